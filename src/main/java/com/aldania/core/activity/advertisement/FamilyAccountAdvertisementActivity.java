/*
 * Shows a family-account advertisement with three tappable views that all route through one
 * onClick handler. Close only finishes the screen. "No thanks" logs an event, stores -1 as the
 * family ad counter in user state, and finishes. "Get started" logs an event, launches the
 * getting-started screen, then finishes so the ad is not left on the back stack.
 */
package com.aldania.core.activity.advertisement;

import app.analytics.AppHelper;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountGetStartedActivity;
import com.aldania.core.service.CoreServices;

/**
 * Advertisement screen for getting started on a family account.
 */
public class FamilyAccountAdvertisementActivity extends BaseActivity implements View.OnClickListener
{
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_family_account_advertisement, 4);

        findViewById(R.id.image_family_account_ad_close_icon).setOnClickListener(this);
        findViewById(R.id.text_family_account_ad_no_thanks).setOnClickListener(this);
        findViewById(R.id.button_family_account_ad_started).setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Views other than the three registered in onCreate are not matched, so a tap on them does
        // nothing.
        switch (view.getId())
        {
            case R.id.image_family_account_ad_close_icon:
                finish();
                break;

            case R.id.text_family_account_ad_no_thanks:
                AppHelper.logEvent("familyAcct.action.adNoThanksTap", null);
                CoreServices.getUserState().setFamilyAccountAdCounter(-1);
                finish();
                break;

            case R.id.button_family_account_ad_started:
                AppHelper.logEvent("familyAcct.action.adGetStartTap", null);
                launchActivity(FamilyAccountGetStartedActivity.class);
                finish();
                break;
        }
    }
}
