/*
 * Shows the user's residential address and phone number, collects an agreement checkbox and an SMS
 * opt-in checkbox, and submits the dependent-account request that the launching screen passed in
 * through an intent extra. onCreate registers the activity as a gateway listener and wires the
 * checkboxes. onSubmit validates the agreement and sends the packet with reply codes 182 and 183.
 * onServiceResult turns the reply into either a dialog or a result returned through
 * finishWithResult. The request, the checkbox flags and the managers are shared fields read by the
 * listeners and by the static helpers. onDestroy removes the listener that onCreate added.
 */
package com.aldania.core.activity.familyaccount;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.AddDependentAccountRequest;
import com.aldania.core.data.gateway.AddDependentAccountResponse;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.gateway.familyaccount.AddDependentAccountPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class FamilyAccountSubmitActivity extends BaseActivity
{
    public TextView addressLine1, addressLine2, addressLine3, zipView, phoneView, agreementParagraph;
    public LinearLayout agreementOptLayout;
    /**
     * Comes from the launching intent. onSubmit fills in its consent flags, and finishWithResult
     * hands it back to the caller.
     */
    public AddDependentAccountRequest signUpRequest;
    public AddressFields address;
    public UserDataManager userDataManager;
    public GatewayAPIManager gatewayManager;
    public String phoneNumber;
    public ToolTipLayout tooltipLayout;
    public CheckBox agreementCheckBox, smsCheckBox;
    public ToolTipLayoutHelper tooltipHelper;
    /**
     * Mirror the two checkboxes. Both stay false until the user toggles one, and onSubmit and
     * refreshSubmitState read them instead of the views.
     */
    public boolean agreementChecked = false, smsOptIn = false;

    // Gateway API Response
    @Override
    public final void onServiceResult(int requestType, int responseCode, Object object)
    {
        // The base class handles the result first; the handling here only adds screen-specific
        // behaviour on top.
        super.onServiceResult(requestType, responseCode, object);

        final int requestId = requestType;
        final int resultId = responseCode;
        final Object response_data = object;
        // The callback may arrive off the UI thread, so every view and dialog change is posted to
        // the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // add dependent account
                if(requestId == 201)
                {
                    // request succeeded
                    if(resultId == 182)
                    {
                        // Each branch closes the progress dialog that onSubmit opened before it
                        // shows a dialog or finishes.
                        hideProgressDialog();
                        AppHelper.logEvent("familyAcct.state.addAccountSuccess", null);
                        AddDependentAccountResponse result = (AddDependentAccountResponse)response_data;
                        // A missing payload or missing status falls back to dialog 4411.
                        // createDialog has no case for 4411, so it builds the generic error
                        // dialog.
                        if (result == null || result.registrationstatus == null)
                        {
                            showDialogById(4411);
                        }
                        else
                        {
                            switch (result.registrationstatus)
                            {
                                case RegisterCard_Registered:
                                    showDialogById(4404);
                                    break;
                                // A CIP retry keeps any new registration token in the sign-up
                                // screen's static field. It then returns RESULT_OK with the retry
                                // flag false, while the under-age case below passes true.
                                case RegisterCard_NotRegistered_CIPRetry:
                                    // An empty token leaves the field as onSubmit set it, which is
                                    // the empty string.
                                    if (!TextUtils.isEmpty(result.registrationtoken))
                                    {
                                        FamilyAccountSignUpActivity.registrationToken = result.registrationtoken;
                                    }
                                    finishWithResult(FamilyAccountSubmitActivity.this, false);
                                    break;
                                case RegisterCard_NotRegistered_UnderAge:
                                    if (!TextUtils.isEmpty(result.registrationtoken))
                                    {
                                        FamilyAccountSignUpActivity.registrationToken = result.registrationtoken;
                                    }
                                    finishWithResult(FamilyAccountSubmitActivity.this, true);
                                    break;
                                // Any other status, including ones added to the enum later, gets
                                // the generic error dialog.
                                default:
                                    showDialogById(4411);
                                    break;
                            }
                        }
                    }
                    else if(resultId == 183)
                    {
                        hideProgressDialog();
                        // Failure payloads are read as GdcResponse. The error codes are tested in
                        // this order and the first match wins.
                        GdcResponse result = (GdcResponse) response_data;
                        if (GdcResponse.isNullResponse(result))
                        {
                            showDialogById(4411);
                        }
                        else if (GdcResponse.findErrorCode(result, 48016))
                        {
                            // Server code 48016 is treated like the under-age status (flag true),
                            // and 48017 like the CIP retry status (flag false).
                            finishWithResult(FamilyAccountSubmitActivity.this, true);
                        }
                        else if (GdcResponse.findErrorCode(result, 48017))
                        {
                            finishWithResult(FamilyAccountSubmitActivity.this, false);
                        }
                        else if (GdcResponse.findErrorCode(result, 48012))
                        {
                            showDialogById(4407);
                        }
                        else if (GdcResponse.findErrorCode(result, 48019))
                        {
                            showDialogById(4408);
                        }
                        else if (GdcResponse.findErrorCode(result, 48014))
                        {
                            // createDialog has no case for 4410, so this code also ends up with
                            // the generic error message.
                            showDialogById(4410);
                        }
                        else
                        {
                            showDialogById(4411);
                        }
                        // The failure event is logged after every failure branch, including the
                        // null response, together with the server's error codes.
                        HashMap<String, String> prop = new HashMap<String, String>();
                        prop.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(result));
                        AppHelper.logEvent("familyAcct.state.addAccountFailed", prop);
                    }
                }
            }
        });
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Android requires the window feature request to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_family_account_submit);

        // The right title-bar button finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        titleBar.setTitleFromResource(R.string.family_accounts_title, R.string.cancel, true);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addressLine1 = findViewById(R.id.tv_ad1);
        addressLine2 = findViewById(R.id.tv_ad2);
        addressLine3 = findViewById(R.id.tv_ad3);
        zipView = findViewById(R.id.tv_zip);
        agreementParagraph = findViewById(R.id.tv_registration_agreement_para);
        agreementOptLayout = findViewById(R.id.registration_agreement_opt);
        phoneView = findViewById(R.id.tv_pn);
        LptButton btnSubmit = findViewById(R.id.btn_registration_form_continue);
        // The button is always enabled; validation happens only in onSubmit.
        btnSubmit.setEnabled(true);
        agreementCheckBox = findViewById(R.id.cb_agreement);
        smsCheckBox = findViewById(R.id.cb_sms);

        tooltipLayout = findViewById(R.id.registration_tooltip_layout);
        tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);
        // Maps the agreement checkbox to its tooltip message. refreshSubmitState and onSubmit look
        // this message up later.
        tooltipHelper.errorResources.put(agreementCheckBox, R.string.family_accounts_submit_check_tip);
        userDataManager = CoreServices.getUserDataManager();
        gatewayManager = GatewayAPIManager.getInstance();
        // The listener is added before the null check below, so onDestroy still has a registration
        // to remove when the activity finishes early.
        gatewayManager.addListener(this);

        Intent intent = getIntent();
        signUpRequest = (AddDependentAccountRequest)intent.getSerializableExtra("intent_extra_family_account_sign_up_request");
        // With no request there is nothing to submit. The method returns before any listener or
        // text is set up.
        if(signUpRequest == null)
        {
            finish();
            return;
        }

        // Each toggle updates the mirrored flag and then re-evaluates the tooltip right away.
        agreementCheckBox.setOnCheckedChangeListener((buttonCompoundView, isChecked) -> {
            agreementChecked = agreementCheckBox.isChecked();
            refreshSubmitState(this);
        });

        smsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            smsOptIn = smsCheckBox.isChecked();
            refreshSubmitState(this);
        });

        address = userDataManager.getResidentialAddress();
        // The number is stripped of its formatting here and formatted again for display.
        phoneNumber = LptUtil.stripFormatting(userDataManager.cellPhone);
        // A null address leaves the four address views with their layout defaults.
        if (address != null)
        {
            addressLine1.setText(address.LineOne + address.LineTwo);
            addressLine2.setText(address.City);
            addressLine3.setText(address.State);
            zipView.setText(address.Zip);
        }

        if (LptUtil.isNullOrEmpty(phoneNumber))
        {
            phoneView.setText(R.string.settings_option_phone_not_provided);
        }
        else
        {
            phoneView.setText(LptUtil.formatPhoneNumber(phoneNumber));
        }

        // The agreement text and checkboxes appear only when the devices are not authorized.
        // Otherwise the option layout is hidden, and the agreement check is skipped in onSubmit as
        // well.
        if(!userDataManager.isDevicesAuthorized)
        {
            String text = getResources().getString(R.string.family_accounts_submit_checkbox1_content);
            Spannable content = new SpannableString(text);

            text = getResources().getString(R.string.family_accounts_submit_checkbox1_link);
            Spannable link= new SpannableString(text);

            // On a tap, the handler scans the cached agreement list for the first entry of the
            // matching agreement type and opens its URL in WebViewActivity. An empty cache or no
            // matching entry does nothing.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // WebView
                    String url = null;
                    GDArray<AccountAgreementFields> accountAgreementFields = (GDArray<AccountAgreementFields>) AccountAgreementGetPacket.cache.get();
                    if (accountAgreementFields != null && accountAgreementFields.size() > 0) {
                        for (AccountAgreementFields agreementFields : accountAgreementFields) {
                            if (agreementFields.AgreementType == AgreementTypeEnum.WalmartAgreement) {
                                url = agreementFields.AgreementURL;
                                break;
                            }
                        }

                        if (url != null) {
                            Intent intent = new Intent(FamilyAccountSubmitActivity.this, WebViewActivity.class);
                            intent.putExtra("webview_url", url);
                            intent.putExtra("webview_right_button_text", R.string.done);
                            intent.putExtra("webview_redirect_external_browser", false);
                            intent.putExtra("webview_google_doc_pdf", true);
                            intent.putExtra("intent_extra_is_session_required", false);
                            FamilyAccountSubmitActivity.this.startActivity(intent);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link in the primary colour without an underline.
                    ds.setColor(getResources().getColor(R.color.primary_color));
                    ds.setUnderlineText(false);
                }
            };
            // The span covers only the link text. That text is appended after the plain content,
            // so only the tail of the paragraph is clickable.
            link.setSpan(clickableSpan, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementParagraph.append(content);
            agreementParagraph.append(link);
            // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
            agreementParagraph.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else
        {
            // hide other options
            agreementOptLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Removes the listener that onCreate registered, so gateway replies stop reaching a
        // destroyed activity.
        gatewayManager.removeListener(this);
    }

    @Override
    public final Dialog createDialog(int id)
    {
        // Builds the dialogs requested through showDialogById. The ids 4410 and 4411 fall to the
        // default case.
        switch(id)
        {
            case 4404:
                View.OnClickListener btnOkListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Both buttons expire the cached reward info before returning to the root
                        // screen.
                        userDataManager.expireRewardInfo();
                        // move to main page
                        RootActivity.unrollActivityStack(FamilyAccountSubmitActivity.this, null);
                    }
                };

                HoloDialog dialog = HoloDialog.showOkButtonDialog(this, getString(R.string.congratulations), btnOkListener);
                dialog.setSecondaryMessageRes(R.string.family_accounts_submit_success_msg);
                // Replaces the OK button's label with Done but keeps the same listener.
                dialog.setPositiveButton(R.string.done, btnOkListener);
                return dialog;
            case 4407:
                return createErrorDialog(R.string.family_accounts_submit_err_msg_hard_decline, false);
            case 4408:
                return createErrorDialog(R.string.family_accounts_submit_err_msg_coppa_decline, false);
            default:
                return createErrorDialog(R.string.family_accounts_submit_err_default, false);
        }
    }

    /**
     * Builds a non-cancelable error dialog. When finishOnly is false, OK unrolls to the root
     * screen and then opens the family-account home screen if the user already has at least one
     * dependent.
     */
    public final HoloDialog createErrorDialog(int strRes, boolean finishOnly)
    {
        View.OnClickListener btnOkListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (finishOnly)
                    finish();
                else
                {
                    RootActivity.unrollActivityStack(FamilyAccountSubmitActivity.this, null);
                    if (CoreServices.getUserDataManager().getDependentAccountCount() > 0)
                    {
                        launchActivity(FamilyAccountHomeActivity.class);
                    }
                }
            }
        };

        HoloDialog dialog = HoloDialog.createNonCancelableDialog(this, getString(strRes), btnOkListener);
        return dialog;
    }

    /**
     * Reuses the launching intent as the result, adding the retry flag and the possibly updated
     * request. The parameter is true for the under-age status and for server code 48016.
     */
    public static void finishWithResult(FamilyAccountSubmitActivity activity, boolean underage)
    {
        Intent intent = activity.getIntent();
        intent.putExtra("intent_extra_family_account_cip_retry", underage);
        intent.putExtra("intent_extra_family_account_sign_up_request", activity.signUpRequest);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Reports an error only when the agreement is unchecked and the devices are not authorized. In
     * that case it shows the checkbox tooltip; in every other case it hides the tooltip.
     */
    public static void refreshSubmitState(FamilyAccountSubmitActivity activity)
    {
        boolean error = false;
        if(!activity.agreementChecked)
        {
            if(!activity.userDataManager.isDevicesAuthorized)
                error = true;
        }

        if(error)
            activity.tooltipLayout.showError(activity.agreementCheckBox, activity.tooltipHelper.errorResources.get(activity.agreementCheckBox));
        else
            activity.tooltipLayout.hide();
    }

    /**
     * Repeats the agreement check from refreshSubmitState. Nothing is sent while that check fails.
     */
    public void onSubmit(View view)
    {
        boolean error = false;
        if(!agreementChecked)
        {
            if(!userDataManager.isDevicesAuthorized)
                error = true;
        }

        if(error)
            tooltipLayout.showError(agreementCheckBox, tooltipHelper.errorResources.get(agreementCheckBox));
        else
        {
            showProgressDialog(R.string.loading);
            signUpRequest.smsoptin = smsOptIn;
            // The cha flag follows the agreement checkbox, while eca, emailoptin and privacypolicy
            // are always sent as true.
            signUpRequest.cha = agreementChecked;
            signUpRequest.eca = true;
            signUpRequest.emailoptin = true;
            signUpRequest.privacypolicy = true;

            // Clears the shared token before sending, so any token seen afterwards comes from this
            // reply.
            FamilyAccountSignUpActivity.registrationToken = "";
            AppHelper.logEvent("familyAcct.action.addAccountTried", null);
            DataManager manager = GatewayAPIManager.getInstance();
            // The codes 182 and 183 are the success and failure result codes that onServiceResult
            // tests for.
            manager.sendPacket(FamilyAccountSubmitActivity.this, new AddDependentAccountPacket(signUpRequest), 182, 183);
        }
    }
}
