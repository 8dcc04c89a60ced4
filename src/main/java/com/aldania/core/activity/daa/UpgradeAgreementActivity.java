/*
 * Shows one upgrade agreement as a WebViewActivity screen. Its own layout is set in the
 * setLayoutSafely hook, which puts the title chosen by PrepaidUpgradeActivity in the header and
 * wires the close button. The URL and flags in the launching intent are read by the base class.
 */
package com.aldania.core.activity.daa;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.WebViewActivity;

import app.title.ButtonActionListener;

public class UpgradeAgreementActivity extends WebViewActivity
{
    public static final int DEFAULT_VALUE = 0;

    /**
     * Overrides the base layout hook. It uses the same setContentLayout variant, with 4, as the
     * success screen, and the close button uses action 9 like its done button.
     */
    @Override
    public final void setLayoutSafely()
    {
        setContentLayout(R.layout.activity_upgrade_agreement, 4);

        final String title = getIntent().getStringExtra("intent_extra_upgrade_agreement_title");
        TextView titleTextView = findViewById(R.id.tv_title);
        titleTextView.setText(title);
        findViewById(R.id.btn_close).setOnClickListener(new ButtonActionListener(this, 9));
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
