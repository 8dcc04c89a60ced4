/*
 * Shows the confirmation screen after an upgrade, without header or window title, displaying the
 * message PrepaidUpgradeActivity put in the intent extra. Its done button is wired to
 * ActionClickListener with action 9.
 */
package com.aldania.core.activity.daa;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

import app.click.ActionClickListener;

public class PrepaidUpgradeSuccessActivity extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final boolean shouldShowHeader()
    {
        return false;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, so it comes ahead of
        // setContentLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentLayout(R.layout.activity_prepaid_upgrade_success, 4);

        findViewById(R.id.btn_done).setOnClickListener(new ActionClickListener(this, 9));

        // A missing extra gives null, which TextView shows as empty text.
        String successContent = getIntent().getStringExtra("intent_extra_upgrade_success_content");
        TextView contentTextView = findViewById(R.id.tv_content);
        contentTextView.setText(successContent);
    }
}
