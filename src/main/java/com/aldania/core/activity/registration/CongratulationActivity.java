/*
 * Shows the last registration screen. onCreate sets up the progress line, button label and full
 * name from RegistrationV2Manager, registers with GatewayAPIManager and requests the registration
 * summary behind a progress dialog. The answer comes back through onServiceResult, which moves to
 * the UI thread and hides the dialog. It then either fills balance, card image and fee text from
 * registrationManager.summaryResponse, or logs the failure and shows the generic error dialog. The
 * listener added in onCreate is removed in onDestroy, and the continue tap hands control back to
 * the manager.
 */
package com.aldania.core.activity.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.data.gateway.RegistrationSummaryResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptImageView;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.ProgressLine;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class CongratulationActivity extends BaseActivity {

    public RegistrationV2Manager registrationManager;
    public final GatewayAPIManager gatewayManager = GatewayAPIManager.getInstance();

    /**
     * These views are bound in onCreate before the summary request goes out and are filled in
     * onServiceResult once it succeeds.
     */
    public LptTextView balanceText;
    public LptImageView cardImage;
    public TextView cardArriveStatus;
    public TextView monthlyChargeStatus;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_congratulation, 4);
        this.registrationManager = RegistrationV2Manager.getInstance();
        ProgressLine progressLine = findViewById(R.id.progress_indicator);
        // Winback sign-ups get no progress line; otherwise the values passed depend on whether
        // mobile verification is in the flow, 4 and 5 with it, 3 and 4 without.
        if (this.registrationManager.signUpResponse.iswinback) {
            progressLine.setVisibility(View.GONE);
        } else {
            progressLine.setVisibility(View.VISIBLE);
            if (this.registrationManager.needsMobileVerification()) {
                progressLine.setProgress(this, 4, 5);
            } else {
                progressLine.setProgress(this, 3, 4);
            }
        }
        this.balanceText = findViewById(R.id.txt_balance_value);
        this.cardImage = findViewById(R.id.img_card);
        this.cardArriveStatus = findViewById(R.id.txt_status_card_arrive);
        this.monthlyChargeStatus = findViewById(R.id.txt_status_monthly_charge);

        LptButton continueButton = findViewById(R.id.btn_continue);

        // The check-out-account label needs both a pending post-login and an existing session; if
        // either is missing, the button gets the login label.
        if (registrationManager.postLoginPending && SessionManager.instance.hasSession()) {
            continueButton.setText(getString(R.string.registration_congra_check_out_account));
        } else {
            continueButton.setText(getString(R.string.registration_congra_login_account));
        }

        RegisterCardRequest regRequest = registrationManager.getRegisterCardRequest();
        // Without a register-card request the full-name view is left as the layout defines it.
        if (regRequest != null) {
            String firstName = regRequest.firstname;
            String lastName = regRequest.lastname;
            TextView fullNameText = findViewById(R.id.txt_full_name);
            fullNameText.setText(getString(R.string.registration_congra_user_full_name, firstName, lastName));
            // Lets a long first and last name scroll inside the view.
            fullNameText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        // The listener is registered before the summary request so the result reaches
        // onServiceResult; the progress dialog stays up until that callback hides it.
        gatewayManager.addListener(this);
        showProgressDialog(R.string.loading);
        gatewayManager.getRegistrationSummary(this);
        AppHelper.logEventWithDeviceId("regV2.state.congratulationShown", null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        gatewayManager.removeListener(this);
    }

    @Override
    public final boolean allowsBackNavigation() {
        return false;
    }

    /**
     * Every dialog id, including 1904 shown when the summary fails, maps to the same generic error
     * message.
     */
    @Override
    public final Dialog createDialog(int dialogId) {
        return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
    }

    @Override
    public final void onServiceResult(final int event, final int errorCode, final Object data) {
        // The gateway result is run on the UI thread because the handler changes views.
        CongratulationActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only event 201 is handled; the progress dialog is hidden for any error code
                // under it, even codes the switch ignores.
                if (event == 201) {
                    // hide progress
                    CongratulationActivity.this.hideProgressDialog();
                    switch (errorCode) {
                        case 136:
                            // Case 136 reads the summary the manager has stored, not the data
                            // argument.
                            final RegistrationSummaryResponse summaryResponse = CongratulationActivity.this.registrationManager.summaryResponse;

                            CongratulationActivity.this.balanceText.setText(LptUtil.formatMoney(summaryResponse.availablebalance));
                            // When issuperfunnelperso is set, the card-arrival line and envelope
                            // are hidden; the branches below still set that line's text, but it
                            // stays gone.
                            if (RegistrationV2Manager.getInstance().signUpResponse.issuperfunnelperso){
                                CongratulationActivity.this.cardArriveStatus.setVisibility(View.GONE);
                                CongratulationActivity.this.findViewById(R.id.img_envelope).setVisibility(View.GONE);
                            };
                            // Gold is the default card art; only LanternReward replaces it with
                            // the common image.
                            CongratulationActivity.this.cardImage.setImageDrawable(getResources().getDrawable(R.drawable.card_image_gold));
                            switch (summaryResponse.cardtype) {
                                case LanternReward:
                                    CongratulationActivity.this.cardImage.setImageDrawable(getResources().getDrawable(R.drawable.card_image_common));
                                    // LanternReward picks its arrival text from postLoginPending
                                    // and uses the same fee message as the default branch.
                                    if (registrationManager.postLoginPending) {
                                        CongratulationActivity.this.cardArriveStatus.setText(getString(R.string.registration_congra_card_arrive_default));
                                    } else {
                                        CongratulationActivity.this.cardArriveStatus.setText(getString(R.string.registration_congra_card_arrive_common));
                                    }
                                    CongratulationActivity.this.monthlyChargeStatus.setText(getString(R.string.registration_cip_negative_monthly_fee_tomorrow_or_after_transaction, LptUtil.formatMoney(summaryResponse.monthlyfee)));
                                    break;
                                case Signal:
                                    CongratulationActivity.this.cardArriveStatus.setText(getString(R.string.registration_congra_card_arrive_common));
                                    CongratulationActivity.this.monthlyChargeStatus.setText(getString(R.string.registration_cip_negative_monthly_fee_tomorrow, LptUtil.formatMoney(summaryResponse.monthlyfee)));

                                    break;
                                case Other:
                                    CongratulationActivity.this.cardArriveStatus.setText(getString(R.string.registration_congra_card_arrive_common));
                                    // Other is the only card type that shows the next fee date,
                                    // passed as received in the summary.
                                    CongratulationActivity.this.monthlyChargeStatus.setText(getString(R.string.registration_congra_monthly_fee_date, LptUtil.formatMoney(summaryResponse.monthlyfee), summaryResponse.nextmonthlyfeedate));
                                    break;
                                case GdLite:
                                    CongratulationActivity.this.cardArriveStatus.setText(getString(R.string.registration_congra_card_arrive_common));
                                    // GdLite shows a fixed fee message with no amount.
                                    CongratulationActivity.this.monthlyChargeStatus.setText(getString(R.string.registration_congra_monthly_fee_see_cardholder));
                                    break;
                                default:
                                    CongratulationActivity.this.cardArriveStatus.setText(getString(R.string.registration_congra_card_arrive_common));
                                    CongratulationActivity.this.monthlyChargeStatus.setText(getString(R.string.registration_cip_negative_monthly_fee_tomorrow_or_after_transaction, LptUtil.formatMoney(summaryResponse.monthlyfee)));

                                    break;
                            }

                            break;
                        // On failure the server error codes are logged before dialog 1904 is
                        // shown; data is cast to GdcResponse, so it must be one here.
                        case 137: {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) data));
                            AppHelper.logEventWithDeviceId("regV2.state.getRegSummaryFailed", param);
                            CongratulationActivity.this.showDialogById(1904);
                            break;
                        }
                        default:
                            break;
                    }

                }
            }
        }

        );
    }

    /**
     * Leaves the next step to RegistrationV2Manager.continueRegistration.
     */
    public void onContinueClick(View view) {
        registrationManager.continueRegistration(CongratulationActivity.this);
    }
}
