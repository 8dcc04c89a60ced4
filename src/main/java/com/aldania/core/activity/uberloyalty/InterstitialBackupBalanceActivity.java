/*
 * Shows a confirmation screen for enrolling in or leaving a backup balance, reusing the enrollment
 * layout with its title bar and get-started text hidden. The intent's mode extra picks the
 * wording, and the subscription extra is the value sent back. Every way of leaving (cancel icon,
 * OK button, back key) sends a SetInterstitialPacket through the prepaid account manager and shows
 * a progress dialog. The screen closes only when onServiceResult sees request 40 with code 137 or
 * 138. The activity registers with the account manager in onCreate and unregisters in onDestroy.
 */
package com.aldania.core.activity.uberloyalty;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.SetInterstitialPacket;
import com.aldania.core.service.CoreServices;

public class InterstitialBackupBalanceActivity extends BaseActivity {
    public final static int DEFAULT_INT = 0;
    public String subscriptionMode;
    public String subscription;
    public AccountDataManager accountManager;

    public final void updateInterstitialSubscription(){
        showProgressDialog(R.string.dialog_processing_msg);
        UserDataManager userManager = CoreServices.getUserDataManager();
        // Sends the prepaid account id with the subscription extra unchanged; 137 and 138 are the
        // two codes that onServiceResult treats as finishing the screen.
        accountManager.sendPacket(this, new SetInterstitialPacket(accountManager.sessionManager, userManager.getPrepaidAccountId(), subscription), 137, 138);
    }
    @Override
    public final void onServiceResult(int requestId, int responseCode, Object response) {
        super.onServiceResult(requestId, responseCode, response);
        if (requestId == 40) {
            // Either result of the set-interstitial request closes the screen
            switch (responseCode) {
                case 137:
                case 138:
                    // The progress dialog shown by updateInterstitialSubscription is hidden before
                    // finishing so it does not outlive the activity.
                    hideProgressDialog();
                    finish();
                    break;
            }
        }
    }
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollment);
        titleBar.setVisibility(View.GONE);

        subscriptionMode = getIntent().getStringExtra("extra_interstitial_subscription_mode");
        subscription = getIntent().getStringExtra("extra_interstitial_subscription");

        accountManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        accountManager.addListener(this);
        ImageView cancelBtn = findViewById(R.id.iv_cancle_once);

        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(v -> updateInterstitialSubscription());

        Button btnSignUp = findViewById(R.id.btn_sign_up);
        btnSignUp.setText(R.string.ok);
        btnSignUp.setOnClickListener(v -> updateInterstitialSubscription());

        TextView getStarted = findViewById(R.id.tv_get_start);
        TextView subTitle = findViewById(R.id.enroll_detail);
        TextView text = findViewById(R.id.enroll_agreement_policy_txt);

        getStarted.setVisibility(View.GONE);
        // Mode "1" shows the enroll wording and "2" the unenroll wording; any other value closes
        // the screen.
        if(subscriptionMode.equals("1")){
            subTitle.setText(R.string.uber_enroll_back_up_title);
            text.setText(R.string.uber_enroll_back_up_content);
        }else if(subscriptionMode.equals("2")){
            subTitle.setText(R.string.uber_unenroll_back_up_title);
            text.setText(R.string.uber_unenroll_back_up_content);
        }else{
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        // Unregisters before super.onDestroy so no service results reach a destroyed activity.
        accountManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // super is not called, so the back key does not close the screen directly; it sends the
        // update, and the screen finishes once the result arrives.
        updateInterstitialSubscription();
    }

}
