/*
 * Shows the confirmation screen for a bank pull transfer whose details arrive in the launching
 * intent, then submits it. The continue button either opens an MFA activity, whose verification id
 * comes back through onActivityResult, or calls submitSchedule at once. submitSchedule sends one
 * of two gateway packets: an immediate transfer when the transfer is one-time and starts today,
 * otherwise a schedule request. Each packet names a success id and a failure id that
 * onServiceResult dispatches on. A status other than "0" stores the status and re-authentication
 * key in fields and shows dialog 4106, which opens a bank login web view. Its result returns
 * through onActivityResult as request 17 (login) or 18 (relink), and the gateway listener added in
 * onCreate is removed in onDestroy.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.analytics.AppHelper;
import app.title.ViewActionListener;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.ach.ACHTransferDetailData;
import com.aldania.core.data.gateway.ACHInitiateResponse;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.data.gateway.ACHPullTransferRequest;
import com.aldania.core.data.gateway.ACHPullUpdateStatusRequest;
import com.aldania.core.data.gateway.ACHScheduleResponse;
import com.aldania.core.data.gateway.CreateACHScheduleRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.account.packets.ACHPullUpdateStatusPacket;
import com.aldania.core.network.gateway.ach.ACHPullTransferPacket;
import com.aldania.core.network.gateway.ach.CreateACHSchedulePacket;
import com.aldania.core.network.gateway.ach.GetACHPullTransferDetailsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import logging.AppLogger;

/**
 * Uses BaseActivity members seen below (titleBar, showProgressDialog, hideProgressDialog,
 * showDialogById, launchActivity) and is added as a gateway listener so that packet results reach
 * onServiceResult.
 */
public class ACHPullScheduleConfirmationActivity extends BaseActivity
{
    public static final int placeholderCode = 0;

    /**
     * Read from the intent in onCreate and dereferenced everywhere without a null check, so the
     * activity must be started with the "intent_extra_ach_schedule_detail" extra.
     */
    public ACHTransferDetailData transferDetail;
    /**
     * Set only from the result of request 18; navigateToDashboard passes it on to the dashboard
     * when it is not null.
     */
    public ACHPullLinkedAccountsResponse.LinkedAccountItem linkedAccount;
    /**
     * Filled from a response whose status is not "0"; when it is null or empty, the continue
     * button of dialog 4106 only closes the dialog.
     */
    public String reauthPublicKey = "";
    /**
     * Starts as "0" and then holds the last non-"0" status received; "2" selects the relink
     * wording and request 18, and any other value selects the login wording and request 17.
     */
    public String transferStatus = "0";

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ach_pull_schedule_confirmation);
        titleBar.setTitleResource(R.string.ach_pull_transfer_confirm);

        // get passed data
        this.transferDetail =
                getIntent().getParcelableExtra("intent_extra_ach_schedule_detail");

        // Must happen before any packet is sent, or onServiceResult would never be called;
        // onDestroy undoes it.
        GatewayAPIManager.getInstance().addListener(this);

        // Cancel leaves without submitting anything and does not finish this activity itself.
        this.findViewById(R.id.button_ach_schedule_confirm_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppHelper.logEvent("achPull.action.confirmCancelTap", null);
                launchActivity(ACHPullDashboardActivity.class);
            }
        });
        this.findViewById(R.id.button_ach_schedule_confirm_continue).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppHelper.logEvent("achPull.action.confirmContinueTap", null);
                // The remote flag read with key 12 decides whether MFA runs first; the same flag
                // is read again below to show or hide the MFA tip, so the tip matches the path
                // taken.
                final boolean mfaRequired = AppHelper.getRemoteBoolean(12);
                if (mfaRequired) {
                    final Intent intent = new Intent(ACHPullScheduleConfirmationActivity.this, ACHPullMFAActivity.class);
                    // Request code 1 is matched in onActivityResult, which reads "verification_id"
                    // from the returned data and passes it to submitSchedule.
                    startActivityForResult(intent, 1);
                } else {
                    // Without MFA the token is null, so req.verificationid is sent as null.
                    submitSchedule(null);
                }
            }
        });

        Money transAmount = new Money(this.transferDetail.getAmount());

        TextView txtAmount = this.findViewById(R.id.tv_transfer_amount);
        txtAmount.setText(LptUtil.formatMoney(transAmount));

        // Sets both a bold typeface and fake-bold text on the paint, so the amount renders bold
        // either way.
        txtAmount.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        txtAmount.getPaint().setFakeBoldText(true);

        // The formatted primary email is used only inside the MFA tip text.
        final String sessionEmail = LptUtil.formatEmail(CoreServices.getUserDataManager().primaryEmail);

        if(AppHelper.getRemoteBoolean(12)){
            final TextView mfaTextView = findViewById(R.id.text_ach_schedule_confirm_mfa_tip);
            mfaTextView.setText(getString(R.string.ach_pull_schedule_mfa_tip,sessionEmail));
        }else{
            // When MFA is off, the whole MFA container is hidden, not just the tip text.
            findViewById(R.id.linear_ach_pull_schedule_confirmation_mfa).setVisibility(View.GONE);
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_ach_pull_schedule_detail);
        // The detail fragment may be missing from the layout, so the cast and call run only when
        // it is found.
        if (fragment != null)
        {
            final ACHPullTransferDetailFragment transferDetailFragment = (ACHPullTransferDetailFragment)fragment;
            transferDetailFragment.showTransferDetails(this.transferDetail, false);
        }
        // Same test as in submitSchedule, where a one-time transfer starting today is sent as an
        // immediate transfer; the two checks must stay in step or the screen would show a warning
        // that does not match what is sent.
        if (this.transferDetail.getFrequency().equals("One Time") && this.transferDetail.startDateIsToday(this))
        {
            this.findViewById(R.id.text_ach_schedule_confirm_warning).setVisibility(View.GONE);
            // no warning for a one-time transfer that starts today
        }

        // The top warning is always shown and gets the brand name string as its format argument.
        final TextView txtWarning = this.findViewById(R.id.text_ach_schedule_confirm_warning_top);
        txtWarning.setText(getString(R.string.ach_pull_schedule_confirm_warning,
                getString(R.string.brand_name)));

        TextView transferAmountHint = findViewById(R.id.tv_transfer_amount_hint);
        // The hint text takes deliveryTimeFrame from a static field of
        // GetACHPullTransferDetailsPacket, using whatever value it holds when this screen is
        // created.
        transferAmountHint.setText(getString(R.string.ach_pull_detail_transfer_in_progress_hint, GetACHPullTransferDetailsPacket.deliveryTimeFrame));

        AppHelper.logEvent("achPull.state.confirmShown", null);
    }

    @Override
    public final Dialog createDialog(int id)
    {
        // Maps ids to dialogs: 1904 gives a generic error, 4106 asks for bank re-authentication,
        // 4108 reports a relink to a new account, 4107 reports a failed login, and any other id
        // gives null.
        switch(id)
        {
            case 1904:
                return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);

            case 4106: {
                // Reads transferStatus and reauthPublicKey while the dialog is built, so both
                // fields are set before showDialogById(4106) in each result path that shows it.
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setAlertIcon();
                // Status "2" shows a bold title built from the bank name and source card plus a
                // secondary message; any other status shows one login-required message with the
                // bank name.
                if ("2".equals(transferStatus)){
                    dialog.setMessage(getString(R.string.ach_bank_transfer_relink_popup_title,transferDetail.getBankName(),transferDetail.getFromCard()));
                    dialog.setMessageBold(true);
                    dialog.setSecondaryMessage(getString(R.string.ach_bank_transfer_relink_popup_message,transferDetail.getBankName()));
                }else {
                    dialog.setMessage(getString(R.string.ach_bank_transfer_login_require, transferDetail.getBankName()));
                }
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.continue_str,new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The dialog is cancelled first, so it closes even when the early return
                        // below leaves the user on this screen.
                        dialog.cancel();
                        if (LptUtil.isNullOrEmpty(reauthPublicKey)){
                            return;
                        }
                        final Intent intent = new Intent(ACHPullScheduleConfirmationActivity.this, ACHPullWebViewActivity.class);
                        intent.putExtra("intent_extra_ach_pull_plaid_login_token",reauthPublicKey);
                        // For status "2" the web view gets entrance 4 and the account reference
                        // id, and its result returns as request 18. Otherwise it gets entrance 2
                        // and returns as request 17; both carry the re-authentication key as the
                        // login token.
                        if ("2".equals(transferStatus)){
                            intent.putExtra("intent_extra_ach_pull_plaid_entrance",4);
                            intent.putExtra("intent_extra_ach_pull_plaid_transfer_account_id ",transferDetail.getAccountreferenceid());
                            startActivityForResult(intent, 18);
                        }else {

                            intent.putExtra("intent_extra_ach_pull_plaid_entrance",2);
                            startActivityForResult(intent, 17);
                        }
                        AppHelper.logEvent("achPull.action.transferPlaidLogin",null);
                    }
                });
                // Declining re-authentication goes to the dashboard and finishes this activity.
                dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                      AppHelper.logEvent("achPull.action.cancelTransferPlaidLogin", null);
                      navigateToDashboard();
                    }
                });
                return dialog;
            }

            case 4108: {
                final HoloDialog dialog = new HoloDialog(this);
                // Shown after a successful relink that reports a new account (request 18); it
                // cannot be dismissed except through its OK button.
                dialog.setSuccessIcon();
                dialog.setMessageRes(R.string.ach_bank_transfer_relink_successful_title);
                dialog.setSecondaryMessageRes(R.string.ach_bank_transfer_relink_successful_message);
                dialog.setMessageBold(true);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.ok, new ViewActionListener(6, this, dialog));
                return dialog;
            }

            case 4107:
            {
                // Shown when the bank login web view returns without success; its only button goes
                // to the dashboard.
                Dialog confirmationDialog = HoloDialog.createNonCancelableDialog(this,
                        getString(R.string.ach_bank_transfer_login_require_fail,transferDetail.getBankName()),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // go to transfer dashboard.
                                navigateToDashboard();
                            }
                        }
                );
                return confirmationDialog;
            }
            default:
                return null;
        }
    }

    /**
     * Finishes after starting the dashboard so that back does not return to this confirmation. The
     * relinked account, when present, travels with the intent.
     */
    public final void navigateToDashboard()
    {
        Intent intent = new Intent(ACHPullScheduleConfirmationActivity.this, ACHPullDashboardActivity.class);
        if(linkedAccount != null)
            intent.putExtra("intent_extra_ach_pull_add_account_content_result", linkedAccount);
        ACHPullScheduleConfirmationActivity.this.startActivity(intent);
        finish();
    }

    /**
     * pMFAToken is the verification id from the MFA activity, or null when MFA is off. The
     * progress dialog shown here is hidden in onServiceResult whichever result id arrives.
     */
    public final void submitSchedule(final String pMFAToken)
    {
        this.showProgressDialog(R.string.dialog_processing_msg);

        // Copies the account, frequency type, amount, token and memo from the transfer detail into
        // the schedule request.
        CreateACHScheduleRequest req = new CreateACHScheduleRequest();
        req.accountreferenceid = this.transferDetail.getAccountreferenceid();
        req.frequencytype = this.transferDetail.getFrequencytype();
        req.amount = this.transferDetail.getAmount();
        req.verificationid = pMFAToken;
        req.memo = this.transferDetail.getMemo();

        // The end date is optional. It is parsed as US "MMM dd, yyyy" text and re-formatted as
        // "MM-dd-yyyy HH:mm:ss"; text that fails to parse is logged and sent as an empty string,
        // not left null.
        if(this.transferDetail.getEnddate() != null && !this.transferDetail.getEnddate().isEmpty())
        {
            Date endDate;
            try
            {
                endDate = new SimpleDateFormat("MMM dd, yyyy", Locale.US).parse(this.transferDetail.getEnddate());
            }
            catch (ParseException e)
            {
                AppLogger.logError(e.getMessage());
                endDate = null;
            }
            req.enddate = endDate != null ? LptUtil.formatDate(endDate, "MM-dd-yyyy HH:mm:ss") : "";
        }

        // Immediate path: of req, only the amount, account reference id and verification id reach
        // ACHPullTransferPacket. Success arrives as 168 and failure as 169.
        if (this.transferDetail.getFrequency().equals("One Time") && this.transferDetail.startDateIsToday(this))
        {
            req.startdate = LptUtil.formatDate(new Date(),"MM-dd-yyyy HH:mm:ss");

            DataManager apiMgr = GatewayAPIManager.getInstance();
            ACHPullTransferRequest achPassThruSchedule = new ACHPullTransferRequest(new Money(req.amount), req.accountreferenceid, req.verificationid);
            apiMgr.sendPacket(this, new ACHPullTransferPacket(SessionManager.instance, achPassThruSchedule), 168, 169);
        }
        else
        {
            // Scheduled path: a start date that cannot be parsed is logged and sent as an empty
            // string, and the request is still sent.
            Date startDate = null;
            try
            {
                startDate = new SimpleDateFormat("MMM dd, yyyy", Locale.US).parse(this.transferDetail.getStartdate());
            }
            catch (ParseException e)
            {
                AppLogger.logError(e.getMessage());
            }
            req.startdate = startDate != null ? LptUtil.formatDate(startDate,"MM-dd-yyyy HH:mm:ss") : "";

            DataManager apiMgr = GatewayAPIManager.getInstance();
            // Success arrives as 194 and failure as 195.
            apiMgr.sendPacket(this, new CreateACHSchedulePacket(req), 194,
                    195);
        }
    }

    /**
     * Receives gateway results by id. Each case casts result to the type its packet produces, so a
     * packet sent with mismatched ids would throw a ClassCastException. Ids not handled here only
     * hide the progress dialog.
     */
    @Override
    public final void onServiceResult(final int respCat, final int respId, final Object result)
    {
        super.onServiceResult(respCat, respId, result);

        // Dialogs and activity starts must run on the main thread, and this callback may arrive on
        // another thread.
        this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // on UI thread
                hideProgressDialog();
                HashMap<String, String> props;
                switch(respId)
                {
                    // Schedule creation failed. After logging the error codes, the codes are
                    // checked in order and the first match wins: 305443 maps to the cut-off-time
                    // message, 305425 to the 24-hour limit, 305426 to the 30-day limit, and
                    // anything else to the default error. Every choice leads to the dashboard.
                    case 195:
                    {
                        // ACH-schedule
                        GdcResponse achScheduleResp = (GdcResponse)result;
                        props = new HashMap<>();
                        props.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(achScheduleResp));
                        AppHelper.logEvent("achPull.state.scheduleFailed", props);

                        if (GdcResponse.findErrorCode(achScheduleResp, 305443))
                        {
                            HoloDialog.createNonCancelableDialog(ACHPullScheduleConfirmationActivity.this, getString(R.string.ach_pull_schedule_dialog_start_after_cut_off_time),
                                    new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            launchActivity(ACHPullDashboardActivity.class);
                                        }
                                    }
                            );
                        }
                        else if(GdcResponse.findErrorCode(achScheduleResp, 305425))
                        {
                            HoloDialog.createNonCancelableDialog(ACHPullScheduleConfirmationActivity.this,
                                    getString(R.string.ach_pull_transfer_exceeding_rolling_24_hours_limit),
                                    new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            launchActivity(ACHPullDashboardActivity.class);
                                        }
                                    }
                            );
                        }
                        else if(GdcResponse.findErrorCode(achScheduleResp, 305426))
                        {
                            HoloDialog.createNonCancelableDialog(ACHPullScheduleConfirmationActivity.this,
                                    getString(R.string.ach_pull_transfer_exceeding_rolling_30_days_limit),
                                    new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            launchActivity(ACHPullDashboardActivity.class);
                                        }
                                    }
                            );
                        }
                        else
                        {
                            HoloDialog.createNonCancelableDialog(ACHPullScheduleConfirmationActivity.this,
                                    getString(R.string.ach_pull_transfer_default_error),
                                    new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            launchActivity(ACHPullDashboardActivity.class);
                                        }
                                    }
                            );
                        }
                        break;
                    }
                    // Schedule created. Status "0" opens the success screen with the same transfer
                    // detail and does not finish this activity; any other status stores the status
                    // and key, then asks for re-authentication.
                    case 194:
                    {
                        ACHScheduleResponse res = (ACHScheduleResponse) result;
                        if ("0".equals(res.initiateachtransferstatus)) {
                            Intent intent = new Intent(ACHPullScheduleConfirmationActivity.this, ACHPullSuccessActivity.class);
                            intent.putExtra("intent_extra_ach_schedule_detail", transferDetail);
                            startActivity(intent);
                        } else {
                            //show popup re-required link
                            transferStatus = res.initiateachtransferstatus;
                            reauthPublicKey = res.reauthenticationpublickey;
                            showDialogById(4106);
                        }
                        break;
                    }
                    // Immediate transfer failed. errMsg starts as the default error, a null
                    // response switches it to the generic message, and otherwise the first
                    // matching code in the chain below picks the message.
                    case 169:
                    {
                        GdcResponse achInitiateResponse = (GdcResponse)result;
                        props = new HashMap<>();
                        props.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(achInitiateResponse));
                        AppHelper.logEvent("achPull.state.transferFailed", props);
                        String bankName = transferDetail.getBankName();
                        String errMsg = getString(R.string.ach_pull_transfer_default_error);
                        if (GdcResponse.isNullResponse(achInitiateResponse)) {
                            errMsg = getString(R.string.generic_error_msg);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305420)) {
                            errMsg = getString(R.string.ach_pull_transfer_fraud_decline);
                        }else if (GdcResponse.findErrorCode(achInitiateResponse, 305421)) {
                            errMsg = getString(R.string.ach_pull_transfer_balance_check);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305422)) {
                            errMsg = getString(R.string.ach_pull_transfer_insufficient_balance);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305423)) {
                            errMsg = getString(R.string.ach_pull_transfer_account_rating);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305424)) {
                            errMsg = getString(R.string.ach_pull_transfer_account_authentication);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305425)) {
                            errMsg = getString(R.string.ach_pull_transfer_exceeding_rolling_24_hours_limit);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305426)) {
                            errMsg = getString(R.string.ach_pull_transfer_exceeding_rolling_30_days_limit);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305427)) {
                            errMsg = getString(R.string.ach_pull_transfer_exceed_rolling_5_days_limits);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305428)) {
                            errMsg = getString(R.string.ach_pull_transfer_exceed_rolling_100_dollar_limits);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305429)) {
                            errMsg = getString(R.string.ach_pull_transfer_exceed_rolling_5_days_limits);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305431)) {
                            errMsg = getString(R.string.ach_pull_transfer_error_internal_server);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305434)) {
                            // These three messages insert the bank name; 305427 and 305429 above
                            // both map to the same five-day limit message.
                            errMsg = getString(R.string.ach_pull_transfer_error_mfa_not_supported, bankName);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305432)) {
                            errMsg = getString(R.string.ach_pull_transfer_error_invalid_account_id, bankName);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305433)) {
                            errMsg = getString(R.string.ach_pull_transfer_error_no_accounts, bankName);
                        } else if (GdcResponse.findErrorCode(achInitiateResponse, 305435)) {
                            errMsg = getString(R.string.ach_pull_transfer_error_institution_no_responding);
                        }

                        // Whatever message was chosen, the only button leads to the dashboard.
                        HoloDialog.createNonCancelableDialog(ACHPullScheduleConfirmationActivity.this,
                                errMsg,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        launchActivity(ACHPullDashboardActivity.class);
                                    }
                                });
                        break;
                    }
                    // Same handling as 194 for the immediate transfer, with an added success event
                    // on status "0".
                    case 168:{
                        ACHInitiateResponse res = (ACHInitiateResponse) result;
                        if ("0".equals(res.initiateachtransferstatus)) {
                            Intent intent = new Intent(ACHPullScheduleConfirmationActivity.this, ACHPullSuccessActivity.class);
                            intent.putExtra("intent_extra_ach_schedule_detail", transferDetail);
                            startActivity(intent);
                            AppHelper.logEvent("achPull.state.transferSuccess", null);
                        }else {
                            //show popup re-required link
                            transferStatus = res.initiateachtransferstatus;
                            reauthPublicKey = res.reauthenticationpublickey;
                            showDialogById(4106);
                        }
                        break;
                    }
                    // Updating the account status after login failed; the generic error leads to
                    // the dashboard, carrying linkedAccount if it was set.
                    case 191:{
                        GdcResponse res = (GdcResponse) result;
                        props = new HashMap<>();
                        props.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(res));
                        AppHelper.logEvent("achPull.state.updateAccStatusFailed", props);
                        HoloDialog.createNonCancelableDialog(ACHPullScheduleConfirmationActivity.this,
                                getString(R.string.generic_error_msg),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ACHPullScheduleConfirmationActivity.this.navigateToDashboard();
                                    }
                                });
                        break;
                    }
                    // Account status updated after a successful login (request 17); OK restarts
                    // the flow at the amount screen and finishes this one.
                    case 190:{
                        HoloDialog.showOkButtonDialog(ACHPullScheduleConfirmationActivity.this,
                                getString(R.string.ach_bank_transfer_login_successful),new View.OnClickListener()
                                {
                                    public void onClick(View v)
                                    {
                                        // finish confirmation activity and start again from the amount screen
                                        startActivity(new Intent(ACHPullScheduleConfirmationActivity.this, ACHPullTransferAmountActivity.class));
                                        finish();
                                    }
                                }
                        );
                        break;
                    }
                }
            }
        });
    }


    /**
     * Routes child results: 1 is MFA, 17 is bank login, 18 is bank relink. A cancelled MFA, or one
     * returning no data, does nothing and leaves the user here to try again.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null){
            final String mfaToken = data.getStringExtra("verification_id");
            submitSchedule(mfaToken);

        }else if (17 == requestCode && RESULT_OK == resultCode){
            // Success requires both returned data and a true flag, so missing data counts as a
            // failed login.
            final boolean success = data != null && data.getBooleanExtra("intent_extra_ach_pull_plai_success",
                    false);

            if (success){
                // update account status
                this.showProgressDialog(R.string.loading);
                final DataManager apiManager = GatewayAPIManager.getInstance();
                final ACHPullUpdateStatusRequest request = new ACHPullUpdateStatusRequest(transferDetail.getAccountreferenceid());
                apiManager.sendPacket(this,
                        new ACHPullUpdateStatusPacket(SessionManager.instance, request),
                        190,
                        191);

            }else{
                showDialogById(4107);
            }
        }else if (18 == requestCode && RESULT_OK == resultCode){
            final boolean success = data != null && data.getBooleanExtra("intent_extra_ach_pull_plai_success",
                    false);
            if (success){
                // the user may have linked a different account while re-authenticating
                final ACHPullLinkedAccountsResponse.LinkedAccountItem linkedAccount = data.getParcelableExtra("intent_extra_ach_pull_add_account_content_result");
                this.linkedAccount = linkedAccount;
                // A relink to a new account shows dialog 4108; otherwise the same OK dialog as
                // result 190 restarts the flow at the amount screen.
                if (linkedAccount != null && linkedAccount.isRelinkNewAccount){
                    showDialogById(4108);
                }else{
                    HoloDialog.showOkButtonDialog(ACHPullScheduleConfirmationActivity.this,
                            getString(R.string.ach_bank_transfer_login_successful), new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {
                                    // finish confirmation activity and start again from the amount screen
                                    startActivity(new Intent(ACHPullScheduleConfirmationActivity.this, ACHPullTransferAmountActivity.class));
                                    finish();
                                }
                            }
                    );
                }
            }else{
                // Relink did not succeed, so the login-failure dialog is shown, as for request 17.
                showDialogById(4107);
            }
        }
    }

    @Override
    public final void onBackPressed()
    {
        // Logs the back tap before the default back handling closes the screen.
        AppHelper.logEvent("achPull.action.confirmBackTap", null);
        super.onBackPressed();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Pairs with addListener in onCreate so the gateway manager stops calling back into this
        // activity once it is destroyed.
        GatewayAPIManager.getInstance().removeListener(this);
    }

}
