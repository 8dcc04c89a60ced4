/*
 * Runs the welcome step of registration and the post-login data fetch that ends it. onCreate picks
 * the welcome text by isSkippable and registers this activity with both managers. The start button
 * shows a progress dialog and then goes one of two ways. If userManager.cacheTime is nonzero, it
 * first sends a claim packet, and onServiceResult takes the claimed amount off cacheTime. Whether
 * that claim succeeds or fails, the flow continues into startPostLoginDataFetch. Otherwise it
 * calls startPostLoginDataFetch at once. That headless fragment's success either opens
 * SettingsPWYWActivity or marks registration complete and finishes it. The countdown's finish also
 * ends registration, and the back key is ignored.
 */
package com.aldania.core.activity.ga.registration;

import app.analytics.AppHelper;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solretix.greendot.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.settings.SettingsPWYWActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.ClaimAllPendingP2PTransferResponse;
import com.aldania.core.fragment.GetPostLoginDataFragment;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.registration.packets.ClaimAllPendingP2PTransferPacket;
import com.aldania.core.service.CoreServices;
import android.content.Intent;

import logging.AppLogger;

public class GARegistrationWelcomeActivity extends RegistrationBaseActivity {

    /**
     * Both managers come from CoreServices. The activity registers itself on each in onCreate and
     * removes itself in onDestroy, so listener calls stop once it is destroyed.
     */
    public final RegistrationDataManager registrationManager = CoreServices.instance.registrationDataManager;
    public final UserDataManager userManager = CoreServices.getUserDataManager();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_ga_registration_welcome, 4);

        userManager.addListener(this);
        registrationManager.addListener(this);
        // Field initializers run before onCreate, so welcomeCountDownListener is already built
        // when it is assigned here.
        countDownListener = welcomeCountDownListener;

        TextView textView = findViewById(R.id.txt_msg);
        String messageInfo = TextUtils.htmlEncode(userManager.primaryEmail);
        // The skippable branch shows two fixed messages and makes txt_msg2 visible; otherwise
        // txt_msg2 keeps its layout visibility.
        if(registrationManager.isSkippable) {
            textView.setText(Html.fromHtml(getString(R.string.registration_online_welcome_msg1)));
            String messageInfo2 = getString(R.string.registration_online_welcome_msg2);

            TextView txtMsg2 = findViewById(R.id.txt_msg2);
            txtMsg2.setVisibility(View.VISIBLE);
            txtMsg2.setText(Html.fromHtml(messageInfo2));
        } else {
            textView.setText(Html.fromHtml(getString(R.string.registration_welcome_msg, messageInfo)));
        }

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The progress dialog stays up until the fetch fragment's callback hides it on
                // success or failure.
                showProgressDialog(R.string.dialog_loading_msg);
                // A nonzero cacheTime is treated as an amount still to claim. The codes 34 and 35
                // passed here come back as result codes in onServiceResult.
                if (userManager.cacheTime != 0) {
                    registrationManager.sendPacket(GARegistrationWelcomeActivity.this, new ClaimAllPendingP2PTransferPacket(registrationManager.sessionManager), 34, 35);
                } else {
                    startPostLoginDataFetch(GARegistrationWelcomeActivity.this);
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        userManager.removeListener(this);
        registrationManager.removeListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppHelper.logEvent("registration.state.welcomePresented", null);
    }

        /**
         * Always false, so this step cannot be skipped.
         */
        public final boolean canSkipStep()
    {
        return false;
    }

    /**
     * An empty body makes the back key do nothing on this screen.
     */
    @Override
    public final void onBackPressed() {}

    public final OnCountDownListener welcomeCountDownListener = new OnCountDownListener()
    {
        @Override
        public void onTick() {}

        @Override
        public void onFinish() {
            // Unlike the fetch success path, which passes null, this path passes the registration
            // manager to finishRegistration.
            RootActivity.unrollActivityStack(GARegistrationWelcomeActivity.this, null);
            finishRegistration(registrationManager, false);
        }
    };

    @Override
    public final void onServiceResult(final int requestType, final int resultCode, final Object data) {
        // The handler touches dialogs and commits a fragment transaction, so it is posted to the
        // UI thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (requestType == 11) {
                    if (resultCode == 34) {
                        // Deduct the claimed amount from the pending total, never going below zero
                        final long claimedTotalAmount = ((ClaimAllPendingP2PTransferResponse)data).ClaimedTotalAmount.toPennies();
                        userManager.cacheTime -= claimedTotalAmount;
                        if (userManager.cacheTime < 0) {
                            userManager.cacheTime = 0;
                        }
                        // Worked example: with cacheTime 500 and 700 claimed, the result is -200,
                        // clamped to 0, and nothing is logged. With 300 claimed, 200 remains,
                        // which is logged, but the fetch still runs.
                        if (userManager.cacheTime > 0) {
                            AppHelper.logException("P2P not all claimed", new IllegalStateException("ERROR_CLAIM_PENDING_P2P_TRANSFER_FAILED"));
                        }
                        startPostLoginDataFetch(GARegistrationWelcomeActivity.this);
                    } else if (resultCode == 35) {
                        AppLogger.logWarning("Claim pending P2P transfer failed!");
                        AppHelper.logException("API call failed", new IllegalStateException("ERROR_CLAIM_PENDING_P2P_TRANSFER_FAILED"));
                        startPostLoginDataFetch(GARegistrationWelcomeActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Static with an explicit activity, so the callbacks below refer to the instance passed in.
     */
    public static void startPostLoginDataFetch(final  GARegistrationWelcomeActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        GetPostLoginDataFragment getPostLoginDataFragment = new GetPostLoginDataFragment();
        getPostLoginDataFragment.errorResId = 110001;
        getPostLoginDataFragment.fallbackErrorResId = 121100;
        getPostLoginDataFragment.finishCallback = new GetPostLoginDataFragment.onFinishCallback() {
            public void onSuccess()
            {
                activity.hideProgressDialog();
                UserState userState = CoreServices.getUserState();
                // Both counters are updated before the branch, so both paths count this login.
                userState.countLoginAd();
                userState.countLoginUberPrompt();
                if(activity.userManager.isFeatureEnabled("Membership.Initial")) {
                    activity.hideProgressDialog();
                    Intent intent = new Intent(activity, SettingsPWYWActivity.class);
                    // CLEAR_TOP means that if SettingsPWYWActivity is already in the task, the
                    // activities above it are removed instead of a second copy being stacked. This
                    // activity itself is not finished here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                } else {
                    activity.hideProgressDialog();
                    CoreServices.getUserState().setJustCompletedRegistration(true);
                    RootActivity.unrollActivityStack(activity, null);
                    activity.finishRegistration(null, false);
                }
            }
            // Failure only hides the progress dialog. The user stays on the welcome screen and can
            // tap start again, which repeats the claim if cacheTime is still nonzero.
            public void onFailure(int retCode) {
                activity.hideProgressDialog();
            }
        };

        // The fragment is added by tag with no container view, so it runs without any UI of its
        // own.
        transaction.add(getPostLoginDataFragment, "get_post_login_data_fragment");
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state. For example, a claim result that arrives after onSaveInstanceState still starts
        // the fetch.
        transaction.commitAllowingStateLoss();
    }
}
