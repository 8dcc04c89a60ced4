/*
 * Shows the same sign-up screen as EnrollmentActivity, with its loading, sign-up and result
 * handling, as an interstitial prompt. It overrides the tracking methods to log interstitial event
 * names. After the details are shown it reveals cancel and no-thanks controls, hides one view and
 * changes the sign-up label. Back is disabled, so the user leaves through cancel, no thanks, or a
 * successful sign-up. onCreate also marks on the user data manager that the prompt has been shown.
 */
package com.aldania.core.activity.uberloyalty;

import app.analytics.AppHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.data.UserState;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

public class EnrollmentInterstitialActivity extends EnrollmentActivity
{
    public UserState userState;

    @Override
    public final void trackPresentSucceeded()
    {
        AppHelper.logEvent("uberLoyalty.state.enrollmentInterstitialPresentSucceeded", null);
    }

    @Override
    public final void trackSignUpClicked()
    {
        AppHelper.logEvent("uberLoyalty.action.enrollmentInterstitialSignUpClicked", null);
    }

    @Override
    public final void showEnrollmentDetails()
    {
        // The parent fills in the text first, so the layout changes below are applied on top of it
        // once the result arrives.
        super.showEnrollmentDetails();
        findViewById(R.id.iv_cancle_once).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_no_thanks).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_get_start).setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.btn_sign_up);
        textView.setText(R.string.uber_sign_me_up_another);
    }

    public void cancelOnce(View v) {
        AppHelper.logEvent("uberLoyalty.action.enrollmentInterstitialCancelClicked", null);
        finish();
    }

    public void noThanks(View v) {
        AppHelper.logEvent("uberLoyalty.action.enrollmentInterstitialNoThanksClicked", null);
        // Cancel only closes the screen, while this also stores -1 as the prompt counter before
        // closing.
        userState.setLoginUberPromptCounter(-1);
        finish();
    }

    @Override
    public final void onBackPressed() {
        // User cannot use the back button to leave uber loyalty interstitial
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The parent registers the listener, starts the load and logs the present event, which
        // here calls the overridden interstitial tracking.
        super.onCreate(savedInstanceState);
        titleBar.setVisibility(View.GONE);
        userState = CoreServices.getUserState();
        UserDataManager userDataManager = CoreServices.getUserDataManager();
        // The flag is set every time the screen is created, whether or not the load succeeds.
        userDataManager.hasShownUberPrompt = true;
    }
}
