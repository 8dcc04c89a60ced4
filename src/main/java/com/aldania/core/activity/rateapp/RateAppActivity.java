/*
 * Shows a rating prompt that can be left only through one of its three buttons, since the back key
 * is ignored. Each button records the choice in the UserState fetched in onCreate and then closes
 * the screen. Rating also opens the store listing for this app's own package name.
 */
package com.aldania.core.activity.rateapp;

import android.os.Bundle;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.data.UserState;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class RateAppActivity extends BaseActivity
{
    /**
     * Fetched in onCreate, so the click handlers below rely on onCreate having already run.
     */
    public UserState userState;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_rate_app, 4);

        UpgradeFont.setBoldTypeface(this, (LptTextView) findViewById(R.id.text_title));
        UpgradeFont.setNormalTypeface(this, (LptTextView) findViewById(R.id.text_content));
        UpgradeFont.setNormalTypeface(this, (LptButton) findViewById(R.id.btn_no_thanks));
        UpgradeFont.setNormalTypeface(this, (LptButton) findViewById(R.id.btn_later));
        UpgradeFont.setBoldTypeface(this, (LptButton) findViewById(R.id.btn_rate_five_stars));

        userState = CoreServices.getUserState();
    }

    public void onDeclineClick(View view)
    {
        // Declining turns the prompt flag off, unlike the later option, which only records when
        // the prompt was last shown.
        userState.setIfNeedShowRatePrompt(false);
        finish();
    }

    public void onLaterClick(View view)
    {
        userState.setLastRatePromptDate();
        finish();
    }

    public void onRateClick(View view)
    {
        userState.setIfNeedShowRatePrompt(false);
        LptUtil.openAppStore(this, this.getPackageName());
        finish();
    }

    @Override
    public final void onBackPressed()
    {
        // do nothing.
    }
}
