/*
 * Shows the screen reached when registration ends in a negative identity-check status. The title,
 * status text, detail bullets, button label and which ID-verification buttons appear are chosen
 * from the status that RegistrationV2Manager resolves. onCreate registers the activity as a
 * GatewayAPIManager listener, which onDestroy removes, and may request the registration summary;
 * onServiceResult then fills in the balance and monthly-fee text on the UI thread. The IDV buttons
 * open the ID scan screen or send a verification link by SMS or email, with success or failure
 * reported back through onServiceResult. Continue hands control back to the registration manager.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.RegistrationSummaryResponse;
import com.aldania.core.data.gateway.SendNotificationRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;
import com.aldania.core.extension.BulletPointLayout;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.SendNotificationPacket;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;
import java.util.Map;

public class CIPNegativeActivity extends BaseActivity
{
    /**
     * The balance and fee views start hidden and are shown only after a successful summary result.
     */
    public LptTextView balanceTitle;
    public LptTextView balanceValue;
    public BulletPointLayout monthlyFeeDetail;

    /**
     * Resolved once in onCreate and read by both the display switch and the analytics events.
     */
    public RegisterCardStatusEnum cardStatus;
    /**
     * Computed in onCreate and attached to each IDV link request.
     */
    public String deviceFingerprint;
    public RegistrationV2Manager registrationManager;
    public final GatewayAPIManager gatewayApiManager = GatewayAPIManager.getInstance();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_cip_negative, 4);

        registrationManager = RegistrationV2Manager.getInstance();
        // The status is read only here, so later changes in the manager do not update this screen.
        cardStatus = registrationManager.resolveRegisterCardStatus();

        TextView titleText = findViewById(R.id.txt_title);
        TextView cipNegativeStatus = findViewById(R.id.txt_status_title);
        BulletPointLayout cipNegativeDetail1 = findViewById(R.id.bullet_status_detail1);
        BulletPointLayout cipNegativeDetail2 = findViewById(R.id.bullet_status_detail2);
        Button continueBtn = findViewById(R.id.btn_continue);
        Button idVerificationBtn = findViewById(R.id.btn_idv);
        Button sendIdvTextBtn = findViewById(R.id.btn_text_idv_link);
        Button sendIdvEmailBtn = findViewById(R.id.btn_email_idv_link);

        balanceTitle = findViewById(R.id.txt_balance_title);
        balanceValue= findViewById(R.id.txt_balance_value);
        monthlyFeeDetail = findViewById(R.id.bullet_monthly_fee_detail);

        this.balanceTitle.setVisibility(View.GONE);
        this.balanceValue.setVisibility(View.GONE);
        this.monthlyFeeDetail.setVisibility(View.GONE);

        // default to CIP result
        titleText.setText(R.string.registration_cip_negative_title);
        // The IDV buttons start hidden; only the perso-eligible statuses reveal them.
        idVerificationBtn.setVisibility(View.GONE);
        sendIdvTextBtn.setVisibility(View.GONE);
        sendIdvEmailBtn.setVisibility(View.GONE);

        // A null status gets the same screen as an unlisted one: the status text and both bullets
        // are hidden and the button is labelled OK.
        if(cardStatus != null)
        {
            switch(cardStatus)
            {
                // Decline and review share one text; only the first detail bullet is used and the
                // button reads Continue.
                case RegisterCard_NotRegistered_OFACDecline:
                case RegisterCard_NotRegistered_OFACReview:
                    cipNegativeStatus.setText(R.string.registration_cip_negative_ofac_review);
                    cipNegativeDetail1.getTextView().setText(R.string.registration_cip_negative_ofac_review_detail);
                    cipNegativeDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.continue_str);
                    break;

                // Hard decline shows only the refund status line with an OK button.
                case RegisterCard_NotRegistered_HardDecline:
                    cipNegativeStatus.setText(R.string.registration_cip_negative_refund_card);
                    cipNegativeDetail1.setVisibility(View.GONE);
                    cipNegativeDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.ok);
                    break;

                case RegisterCard_Registered_NPNR:
                    cipNegativeStatus.setText(R.string.registration_cip_negative_npnr);
                    cipNegativeDetail1.getTextView().setText(R.string.registration_cip_negative_npnr_detail);
                    cipNegativeDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.continue_str);

                    break;

                // Manual review is the only case that fills both detail bullets.
                case RegisterCard_NPNRManualReview:
                    cipNegativeStatus.setText(R.string.registration_cip_negative_npnr);
                    cipNegativeDetail1.getTextView().setText(R.string.registration_cip_negative_npnr_manual_review_detail1);
                    cipNegativeDetail2.getTextView().setText(R.string.registration_cip_negative_npnr_manual_review_detail2);
                    continueBtn.setText(R.string.continue_str);
                    break;

                case RegisterCard_NPNRRestricted:
                    cipNegativeStatus.setText(R.string.registration_cip_negative_npnr);
                    cipNegativeDetail1.getTextView().setText(R.string.registration_cip_negative_npnr_restricted_detail);
                    cipNegativeDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.continue_str);
                    break;

                // Both perso-eligible statuses get their own title and reveal the ID-verification
                // and email-link buttons; only the detail text differs between the restricted and
                // unrestricted variants.
                case RegisterCard_NPNRPersoEligible:
                case RegisterCard_NPNRRestrictedPersoEligible:
                    // set title
                    titleText.setText(R.string.registration_cip_negative_npnr_perso_eligible_title);
                    // set status text
                    cipNegativeStatus.setText(R.string.registration_cip_negative_npnr_perso_eligible);
                    // set fail reason
                    if(cardStatus.equals(RegisterCardStatusEnum.RegisterCard_NPNRPersoEligible))
                    {
                        // non-restricted perso eligible
                        cipNegativeDetail1.getTextView().setText(R.string.registration_cip_negative_npnr_perso_eligible_detail);
                    }
                    else
                    {
                        // restricted perso eligible
                        cipNegativeDetail1.getTextView().setText(R.string.registration_cip_negative_npnr_perso_eligible_restricted_detail);
                    }
                    cipNegativeDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.continue_str);

                    // show idv buttons
                    idVerificationBtn.setVisibility(View.VISIBLE);
                    sendIdvEmailBtn.setVisibility(View.VISIBLE);

                    // compare with request SMS opt-in to conditionally render the idv link button
                    if (registrationManager.getRegisterCardRequest().smsoptin && !(LptUtil.isNullOrEmpty(registrationManager.getRegisterCardRequest().cellphone)))
                    {
                        sendIdvTextBtn.setVisibility(View.VISIBLE);
                    }
                    break;

                // Iovation decline, like hard decline, shows only the status line and an OK
                // button.
                case RegisterCard_NotRegistered_IovationDeclined:
                    cipNegativeStatus.setText(R.string.registration_cip_negative_iovation_declined);
                    cipNegativeDetail1.setVisibility(View.GONE);
                    cipNegativeDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.ok);
                    break;

                default:
                    cipNegativeStatus.setVisibility(View.GONE);
                    cipNegativeDetail1.setVisibility(View.GONE);
                    cipNegativeDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.ok);
                    break;
            }
        }
        else
        {
            cipNegativeStatus.setVisibility(View.GONE);
            cipNegativeDetail1.setVisibility(View.GONE);
            cipNegativeDetail2.setVisibility(View.GONE);
            continueBtn.setText(R.string.ok);
        }

        // The fingerprint and listener are set up before any request below, so results from
        // getRegistrationSummary reach onServiceResult.
        deviceFingerprint = LptUtil.getDeviceFingerprint(this);
        gatewayApiManager.registerListener(this);

        // The summary is fetched only while registration is in progress and the status is not a
        // hard, OFAC or Iovation decline, so those screens keep the balance hidden. For example,
        // NPNRRestricted with registration in progress shows a loading dialog and requests the
        // summary.
        boolean skipSummaryRequest = false;

        // no summary request for these states
        if(cardStatus != null)
        {
            switch(cardStatus)
            {
                case RegisterCard_NotRegistered_HardDecline:
                case RegisterCard_NotRegistered_OFACDecline:
                case RegisterCard_NotRegistered_OFACReview:
                case RegisterCard_NotRegistered_IovationDeclined:
                    skipSummaryRequest = true;
                    break;

                default:
                    break;
            }
        }

        if(registrationManager.registrationInProgress && !skipSummaryRequest)
        {
            // The dialog stays up until onServiceResult gets a result for service 201.
            showProgressDialog(R.string.loading);
            gatewayApiManager.getRegistrationSummary(this);
        }

        // analytics
        Map<String, String> logEventProps = new HashMap<>();
        // A null status is logged as the text null rather than leaving the property out.
        logEventProps.put("context.prop.status", String.valueOf(cardStatus != null ? cardStatus.toString() : null));
        AppHelper.logEventWithDeviceId("regV2.state.cipNegativeShown", logEventProps);
    }

        public final boolean isTitleHidden()
    {
        return false;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Unregisters the listener added in onCreate so results stop arriving after the screen is
        // gone.
        gatewayApiManager.unregisterListener(this);
    }

    public void onContinueClick(View v)
    {
        // The next step is left to RegistrationV2Manager, whatever status is shown.
        registrationManager.continueRegistration(this);
    }

    public void onIDVClick(View v)
    {
        // Logs the tap with the status, then replaces this screen with the ID scan screen.
        Map<String, String> logEventProps = new HashMap<>();
        logEventProps.put("context.prop.status", cardStatus.toString());
        AppHelper.logEventWithDeviceId("regV2.action.submitIDTap", logEventProps);

        startActivity(new Intent(this, NPNRIDScanActivity.class));
        finish();
    }

    public void onIDVTextClick(View v) // sends the idv link by text message
    {
        // The progress dialog closes on result 150 or 151.
        showProgressDialog(R.string.dialog_sending_msg);

        Map<String,String> logEventProps = new HashMap<>();

        // send text message
        SendNotificationRequest request = new SendNotificationRequest();
        // Attributes is an inner class, so it is created through the request instance.
        request.attributes = request.new Attributes();
        // The SMS goes to the cellphone from the original register request, the same number
        // checked before the button was shown.
        request.attributes.sms = registrationManager.getRegisterCardRequest().cellphone;
        request.devicefingerprint = deviceFingerprint;
        // GatewayAPIManager is used through its DataManager type to send the packet.
        DataManager manager = GatewayAPIManager.getInstance();
        // The template name is set and the packet sent while holding the manager's lock; request
        // ids 150 and 151 come back to onServiceResult as sent and failed.
        synchronized (manager)
        {
            request.templatename = "idverificationrequired";
            manager.sendPacket(this, new SendNotificationPacket(request), 150, 151);
        }

        // analytics
        logEventProps.put("context.prop.type", "sms");
        AppHelper.logEventWithDeviceId("regV2.action.sendIdvLinkTap", logEventProps);
    }

    public void onIDVEmailClick(View v) // sends the idv link by email
    {
        showProgressDialog(R.string.dialog_sending_msg);

        Map<String, String> logEventProps = new HashMap<>();

        // send email
        SendNotificationRequest request = new SendNotificationRequest();
        request.attributes = request.new Attributes();
        // Same request as the text path, but addressed to the register request's email instead of
        // a phone number.
        request.attributes.email = registrationManager.getRegisterCardRequest().email;
        request.devicefingerprint = deviceFingerprint;
        DataManager manager = GatewayAPIManager.getInstance();
        synchronized (manager)
        {
            request.templatename = "idverificationrequired";
            manager.sendPacket(this, new SendNotificationPacket(request), 150, 151);
        }

        // analytics
        logEventProps.put("context.prop.type", "email");
        AppHelper.logEventWithDeviceId("regV2.action.sendIdvLinkTap", logEventProps);
    }

    /**
     * Ignores the id, so every dialog requested, including 1904 below, shows the generic error
     * message.
     */
    @Override
    public final Dialog createDialog(int id)
    {
        return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
    }

    @Override
    public final void onServiceResult(int serviceId, final int requestId, final Object response)
    {
        // All handling is posted to the UI thread because it touches views and dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only service 201 is handled; results for other service ids are ignored without
                // closing the progress dialog.
                if(serviceId == 201)
                {
                    // The dialog closes first for every request id under service 201.
                    hideProgressDialog(); // close progress dialog

                    Map<String, String> logEventProps;
                    switch(requestId)
                    {
                        // Request 136 reads the summary from RegistrationV2Manager rather than
                        // from response, then shows the available balance and a fee line.
                        case 136:
                            // set balance value
                            balanceValue.setText(LptUtil.formatMoney(registrationManager.summaryResponse.availablebalance));
                            // show the balance
                            balanceTitle.setVisibility(View.VISIBLE);
                            balanceValue.setVisibility(View.VISIBLE);

                            Resources r = getResources();
                            String dateString;

                            RegistrationSummaryResponse summary = registrationManager.summaryResponse;
                            String strAmount = LptUtil.formatMoney(summary.monthlyfee);

                            // The fee sentence depends on card type: GdLite has no amount, Signal
                            // says tomorrow, Other names the next fee date, and any other type
                            // says tomorrow or after a transaction.
                            switch(summary.cardtype)
                            {
                                case GdLite:
                                    dateString = getString(R.string.registration_cip_negative_monthly_lite);
                                    break;
                                case Signal:
                                    dateString = getString(R.string.registration_cip_negative_monthly_fee_tomorrow, strAmount);
                                    break;
                                case Other:
                                    // Other passes both the amount and the next monthly fee date
                                    // into the format string.
                                    dateString = getString(R.string.registration_cip_negative_monthly_fee_date, strAmount, summary.nextmonthlyfeedate);
                                    break;

                                default:
                                    dateString = getString(R.string.registration_cip_negative_monthly_fee_tomorrow_or_after_transaction, strAmount);
                                    break;
                            }

                            // append the fee waiver text
                            String[] rawMonthlyFeeWaivers = r.getStringArray(R.array.registration_cip_negative_monthly_fee_waiver_flag);

                            if(summary.monthlyfeewaiver)
                            {
                                if(rawMonthlyFeeWaivers.length > 1)
                                {
                                    dateString += rawMonthlyFeeWaivers[1];
                                }
                                else
                                {
                                    if(rawMonthlyFeeWaivers.length > 0)
                                    {
                                        dateString += rawMonthlyFeeWaivers[0];
                                    }
                                }
                            }
                            else
                            {
                                if(rawMonthlyFeeWaivers.length > 0)
                                    dateString += rawMonthlyFeeWaivers[0];
                            }

                            // The fee bullet is shown only when the view and its text view exist.
                            if (monthlyFeeDetail != null)
                                if (monthlyFeeDetail.getTextView() != null)
                                {
                                    monthlyFeeDetail.getTextView().setText(dateString);
                                    monthlyFeeDetail.setVisibility(View.VISIBLE);
                                }

                            break;

                        // idv link sent
                        case 150:
                            // Link sent: only the dialog closes and success is logged; the screen
                            // stays as it is.
                            hideProgressDialog();
                            AppHelper.logEventWithDeviceId("regV2.state.sendIdvLinkSuccess", null);
                            break;

                        // idv link failed
                        case 151:
                            hideProgressDialog();
                            logEventProps = new HashMap<String, String>();
                            // The server error codes from response are logged before the generic
                            // error dialog is shown.
                            logEventProps.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) response));
                            AppHelper.logEventWithDeviceId("regV2.state.sendIdvLinkFailed", logEventProps);
                            showDialogById(1904);
                            break;

                        // Summary failure logs the error codes and shows the generic error; the
                        // balance and fee stay hidden.
                        case 137:
                            logEventProps = new HashMap<String, String>();
                            logEventProps.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) response));
                            AppHelper.logEventWithDeviceId("regV2.state.getRegSummaryFailed", logEventProps);
                            showDialogById(1904);
                            break;

                    }
                }
            }
        });
    }
}
