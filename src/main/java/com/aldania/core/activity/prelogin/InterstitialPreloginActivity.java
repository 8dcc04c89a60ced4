/*
 * Pre-login activity that inflates its layout, logs an error and finishes at once in onCreate. Its
 * tap handlers log an analytics event and then branch on remote boolean 3: when it is set they
 * show a loading dialog and hand off to RecaptchaManager or GatewayAPIManager, otherwise they open
 * a web URL. A RESULT_OK result for request codes 10 or 11 sends the user to the login screen.
 */
package com.aldania.core.activity.prelogin;

import app.analytics.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.data.RegistrationWhiteLabelModel;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.network.ServerConfig;
import com.aldania.core.util.LptUtil;

import common.AppDefaults;
import common.AnalyticsTracker;

import logging.AppLogger;

public class InterstitialPreloginActivity extends BaseActivity {
    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginUserActivity forward and clears whatever
     * sits above it; finish() keeps back from returning here.
     */
    @Override
    public final void redirectToLogin() {
        Intent intent = new Intent(this, LoginUserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public final boolean allowsBackNavigation() {
        return false;
    }

    public void gotoWebActivateCard(View v) {
        // The base URL and path are joined with no separator, so the base must supply its own
        // trailing slash.
        String url = ServerConfig.getInstance().getM2Url() + "activate";
        UiActions.openUrl(url);
    }

    /**
     * Shares the same URL and flow as the standard card activation.
     */
    public void gotoWebActivateTurboCard(View v) {
        gotoWebActivateCard(v);
    }

    public void gotoWebCreateUser(View v) {
        AppHelper.logEvent("preLogin.action.createUserTap", null);
        // With remote boolean 3 set, the loading dialog stays up while RecaptchaManager runs the
        // flow; otherwise a fixed URL opens directly.
        if (AppHelper.getRemoteBoolean(3)) {
            showProgressDialog(R.string.loading);
            RecaptchaManager.performOaAction(this);
        } else {
            UiActions.openUrl("https://www.bank.example/app/create-user");
        }
    }

    public void gotoWebGetACard(View v) {
        AppHelper.logEvent("preLogin.action.getACardTap", null);
        if (AppHelper.getRemoteBoolean(3)) {
            showProgressDialog(R.string.loading);
            RegistrationWhiteLabelModel whiteLabelModel = AppHelper.loadWhiteLabelModel();
            // Passes the white-label model's os link; the setup-card handler passes its oa link
            // instead.
            GatewayAPIManager.getInstance().openLink(this, whiteLabelModel.extBrowser, whiteLabelModel.os, null);
        } else {
            String url = ServerConfig.getInstance().getM2Url() + "getacard";
            UiActions.openUrl(url);
        }
    }

    public void gotoWebSetupCard(View v) {
        AppHelper.logEvent("preLogin.action.haveACardTap", null);
        if (AppHelper.getRemoteBoolean(3)) {
            showProgressDialog(R.string.loading);
            RegistrationWhiteLabelModel whiteLabelModel = AppHelper.loadWhiteLabelModel();
            GatewayAPIManager.getInstance().openLink(this, whiteLabelModel.extBrowser, whiteLabelModel.oa, null);
        } else {
            Boolean flag = AppDefaults.defaultFlag;
            Long timestamp = LptUtil.cachedValue;
            // This branch only logs and opens nothing, so the tap has no visible effect.
            AppLogger.logError("Configuration Error: No url to setup a card");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 10 and 11 share one branch; any other code, or a result other than RESULT_OK,
        // leaves the screen as it is.
        switch (requestCode) {
            case 10:
            case 11:
                if (resultCode == RESULT_OK) redirectToLogin();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentLayout(R.layout.activity_interstitial_prelogin, 4);

        String[] keyValues = AnalyticsTracker.values;
        Long timestamp = LptUtil.cachedValue;

        AppLogger.logError("It should not come to InterstitialPreloginActivity");

        // Runs right after the layout is set, so the activity closes in the same onCreate call.
        finish();
    }
}
