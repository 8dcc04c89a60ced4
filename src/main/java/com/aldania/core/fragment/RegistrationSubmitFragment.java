/*
 * Handles the gateway results of the registration submit step and turns each one into navigation,
 * an error dialog or an analytics event. It has no UI. onCreate registers it with
 * GatewayAPIManager, and onServiceResult moves each result to the UI thread. There, for request
 * 201, it dispatches on the status code covering user creation, card registration and prospect
 * registration. Error dialogs are built in createDialog from the ids passed to showDialog. Dialog
 * 3712 shows the text stored in errorMessage, so that field must be written before
 * showDialog(3712) is called.
 */
package com.aldania.core.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.registration.CongratulationActivity;
import com.aldania.core.activity.registration.CreateUserActivity;
import com.aldania.core.activity.registration.RegisterOOWActivity;
import com.aldania.core.activity.registration.RegistrationFormActivity;
import com.aldania.core.activity.registration.SignupDirectDepositActivity;
import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.CreateUserStatus;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.CreateUserPacket;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

import app.analytics.AppHelper;

public class RegistrationSubmitFragment extends BaseFragment implements
        ILptServiceListener
{
    /**
     * Shared registration state read to choose the next screen, such as registerCardStatus,
     * oowQuiz and the registered or restricted checks.
     */
    public RegistrationV2Manager registrationManager;
    public GatewayAPIManager gatewayApiManager;
    /**
     * Text shown by dialog 3712; written only in the status 125 branch, just before that dialog is
     * requested.
     */
    public String errorMessage;

    /**
     * Logs the event, then reopens the registration form with mobile verification skipped. It
     * finishes the current activity so that back does not return here.
     */
    public static void backToRegistrationForm(RegistrationSubmitFragment fragment)
    {
        AppHelper.logEventWithDeviceId("regV2.action.backToRegFormForErrors", null);
        Intent intent = new Intent(fragment.getActivity(), RegistrationFormActivity.class);
        intent.putExtra("registration_skip_mobile_verification", true);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }

    @Override
    public final Dialog createDialog(int id)
    {
        Context context = getActivity();
        switch (id)
        {
            case 3712:
                // The click dismisses this dialog if it is showing, then returns to the form so
                // the user can correct the fields named in errorMessage.
                return HoloDialog.createNonCancelableDialog(context, errorMessage, new View.OnClickListener(){
                    @Override
                    public final void onClick(View v)
                    {
                        if (dialog != null && dialog.isShowing())
                        {
                            dialog.dismiss();
                        }
                        backToRegistrationForm(RegistrationSubmitFragment.this);
                    }
                } );
            case 3703:
                // User creation failed.
                Dialog createUserDialog = HoloDialog.createNonCancelableDialog(context,
                        context.getString(R.string.registration_form_create_user_error),
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                // Even after a failed user creation, the flow moves on: a
                                // restricted or declined user goes to the CIP negative screen, and
                                // everyone else goes to the congratulation screen.
                                if (registrationManager.isRestrictedOrDeclined()) {
                                    RegistrationV2Manager.goToCipNegative((BaseActivity) getActivity());
                                } else {
                                    BaseActivity activity = (BaseActivity) getActivity();
                                    activity.launchActivity(CongratulationActivity.class);
                                    activity.finish();
                                }
                            }
                        });
                createUserDialog.setCancelable(false);
                return createUserDialog;
            case 3903:
                // user cannot register his or her account.
                return HoloDialog.createNonCancelableDialog(context,
                        context.getString(R.string.registration_winback_generic_error),
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                // Both 3903 and 3711 send the user back to card validation and
                                // differ only in the message shown.
                                RegistrationV2Manager.goToValidateCard((BaseActivity) getActivity());
                            }
                        });
            case 3711:
                return HoloDialog.createNonCancelableDialog(context, context.getString(R.string.generic_error_msg),
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                RegistrationV2Manager.goToValidateCard((BaseActivity) getActivity());
                            }
                        });
        }
        return HoloDialog.showMessageResDialog(context, R.string.generic_error_msg);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registrationManager = RegistrationV2Manager.getInstance();
        gatewayApiManager = GatewayAPIManager.getInstance();
        // Paired with removeListener in onDestroy; without it, no gateway result would reach
        // onServiceResult.
        gatewayApiManager.addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        gatewayApiManager.removeListener(this);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // No view; the fragment exists only to receive results and show dialogs.
        return null;
    }

    @Override
    public final void onServiceResult(final int requestId, final int statusCode, final Object data)
    {
        // The first check avoids calling runOnUiThread on a null activity.
        if ((BaseActivity)getActivity() == null || !isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Checked again because the fragment can be detached between posting the Runnable
                // and its running.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // The progress dialog is dismissed for every result, even for request ids or
                // statuses that nothing below handles.
                dismissProgress();
                if (requestId == 201) {
                    switch (statusCode) {
                        // The HTTP-level success still carries a createuserstatus. Only Success
                        // moves on, to direct-deposit signup or to CIP negative, and every other
                        // value shows dialog 3703 and reports its numeric value.
                        case 114:
                            CreateUserStatus status = ((CreateUserPacket.Response) data).createuserstatus;
                            switch (status) {
                                case Success:
                                    if (RegistrationV2Manager.getInstance().isRestrictedOrDeclined()) {
                                        RegistrationV2Manager.goToCipNegative((BaseActivity) getActivity());
                                    } else {
                                        BaseActivity activity = (BaseActivity) getActivity();
                                        activity.launchActivity(SignupDirectDepositActivity.class);
                                        activity.finish();
                                    }
                                    break;
                                default:
                                    showDialog(3703);
                                    String errorCode = String.valueOf(status.getValue());
                                    RegistrationV2Manager.reportCreateUserFailed(errorCode);
                                    break;
                            }
                            break;
                        // Failure of the create-user call reports all server error codes as one
                        // string; code 50021 is also logged as an already-existing ID.
                        case 115:
                            showDialog(3703);
                            CreateUserPacket.Response resp = (CreateUserPacket.Response) data;
                            String errorCodeStr = GdcResponse.getErrorCodesString(resp);
                            RegistrationV2Manager.reportCreateUserFailed(errorCodeStr);
                            if(GdcResponse.findErrorCode(resp, 50021)){
                                AppHelper.logEventWithDeviceId("regV2.state.createUserExistedID", null);
                            }
                            break;
                        // Builds the field-specific message for a failed card registration. It
                        // starts from the address error message, then checks the listed codes in
                        // order, and the first match replaces it. For example, a response holding
                        // both 40001 and 40012 gets the first-name-too-short text, because 40001
                        // is checked first. Only when no code matches and the address message is
                        // empty do the agreement codes 40030 to 40033 choose the agreement error;
                        // otherwise the blank resource is used.
                        case 125:
                            RegisterCardOOWResponse registerProspectResponse = (RegisterCardOOWResponse) data;
                            FragmentActivity thisActivity = getActivity();
                            String errorMessageLoc = LptNetworkErrorMessage.getAddressErrorMessage(thisActivity, registerProspectResponse);
                            if (GdcResponse.findErrorCode(registerProspectResponse, 40001)) {
                                errorMessageLoc = thisActivity.getString(R.string.registration_first_name_error_too_short);
                            } else if (GdcResponse.findErrorCode(registerProspectResponse, 40002)) {
                                errorMessageLoc = thisActivity.getString(R.string.registration_last_name_error_too_short);
                            } else if (GdcResponse.findErrorCode(registerProspectResponse, 40003)) {
                                errorMessageLoc = thisActivity.getString(R.string.registration_street1_error_invalid);
                            } else if (GdcResponse.findErrorCode(registerProspectResponse, 40004)) {
                                errorMessageLoc = thisActivity.getString(R.string.registration_birth_error_invalid);
                            } else if (GdcResponse.findErrorCode(registerProspectResponse, new int[]{40005, 40015})) {
                                errorMessageLoc = thisActivity.getString(R.string.registration_pin_error_empty);
                            } else if (GdcResponse.findErrorCode(registerProspectResponse, 40012)) {
                                errorMessageLoc = thisActivity.getString(R.string.registration_email_error_invalid);
                            } else if (GdcResponse.findErrorCode(registerProspectResponse, 40013)) {
                                errorMessageLoc = thisActivity.getString(R.string.registration_first_name_error_empty);
                            } else if (GdcResponse.findErrorCode(registerProspectResponse, 40014)) {
                                errorMessageLoc = thisActivity.getString(R.string.registration_last_name_error_empty);
                            } else if (GdcResponse.findErrorCode(registerProspectResponse, new int[]{40017, 40016})) {
                                errorMessageLoc = thisActivity.getString(R.string.registration_ssn_error_invalid);
                            } else if (LptUtil.isNullOrEmpty(errorMessageLoc)){
                                if(GdcResponse.findErrorCode(registerProspectResponse, new int[]{
                                        40030, 40031, 40032, 40033
                                })){
                                    errorMessageLoc = thisActivity.getString(R.string.registration_agreement_error);
                                } else {
                                    errorMessageLoc = thisActivity.getString(R.string.blank);
                                }
                            }
                            errorMessage = errorMessageLoc;
                            // An empty message selects the generic dialog 3711, which leads to
                            // card validation. Any text selects 3712, which shows that text and
                            // returns to the form.
                            if(LptUtil.isNullOrEmpty(errorMessage))
                                showDialog(3711);
                            else
                                showDialog(3712);
                            // The event is logged whichever dialog was chosen, with every server
                            // error code joined into one property.
                            String errorCodeStrLoc = GdcResponse.getErrorCodesString(registerProspectResponse);
                            HashMap<String, String> contextMapLoc = new HashMap<String, String>();
                            contextMapLoc.put("context.prop.server_errorcode", errorCodeStrLoc);
                            AppHelper.logEventWithDeviceId("regV2.state.registerCardFailed", contextMapLoc);
                            break;
                        case 156:
                            // Prospect registration routing: a pending out-of-wallet quiz, or OOW
                            // status, wins first. Then comes a registered card, which leads to
                            // user creation, then a restricted or declined user. Only the
                            // remaining case is treated as an error.
                            if (registrationManager.registerCardStatus ==
                                    RegisterCardStatusEnum.RegisterCard_NotRegistered_OOW
                                    ||
                                    registrationManager.oowQuiz != null) {
                                BaseActivity activity = (BaseActivity) getActivity();
                                activity.launchActivity(RegisterOOWActivity.class);
                                activity.finish();
                            } else {
                                if (registrationManager.isRegistered()) {
                                    BaseActivity activity = (BaseActivity) getActivity();
                                    activity.launchActivity(CreateUserActivity.class);
                                    activity.finish();
                                } else {
                                    if (registrationManager.isRestrictedOrDeclined()) {
                                        RegistrationV2Manager.goToCipNegative((BaseActivity) getActivity());
                                    } else {
                                        //register prospect error
                                        showDialog(3903);
                                        // The logged code is the numeric value of the resolved
                                        // register-card status, not a server error code.
                                        String errorCode = String.valueOf(registrationManager.resolveRegisterCardStatus().getValue());
                                        HashMap<String, String> contextMap = new HashMap<>();
                                        contextMap.put("context.prop.server_errorcode", errorCode);
                                        AppHelper.logEventWithDeviceId("regV2.state.registerProspectFailed", contextMap);
                                    }
                                }
                            }
                            break;
                        case 124:
                            //register card failed
                            if (registrationManager.registerCardStatus ==
                                    RegisterCardStatusEnum.RegisterCard_NotRegistered_OOW ||
                                    registrationManager.oowQuiz != null) {
                                BaseActivity activity = (BaseActivity) getActivity();
                                activity.launchActivity(RegisterOOWActivity.class);
                                activity.finish();
                            } else if (registrationManager.registerCardStatus ==
                                    RegisterCardStatusEnum.RegisterCard_NotRegistered_CIPRetry) {
                                backToRegistrationForm(RegistrationSubmitFragment.this);
                            } else if (registrationManager.isRegistered()) {
                                // Progress is shown before createUser, which is passed this
                                // fragment as its listener, so its answer comes back to
                                // onServiceResult. That call's dismissProgress then clears this
                                // dialog.
                                showProgress(R.string.dialog_submitting);
                                GatewayAPIManager.getInstance().createUser(RegistrationSubmitFragment.this);
                            } else {
                                if (registrationManager.isRestrictedOrDeclined()) {
                                    RegistrationV2Manager.goToCipNegative((BaseActivity) getActivity());
                                } else {
                                    //Register card failed
                                    showDialog(3711);
                                    String errorCode = String.valueOf(registrationManager.resolveRegisterCardStatus().getValue());
                                    HashMap<String, String> contextMap = new HashMap<>();
                                    contextMap.put("context.prop.server_errorcode", errorCode);
                                    AppHelper.logEventWithDeviceId("regV2.state.registerCardFailed", contextMap);
                                }
                            }
                            break;
                        // Prospect registration failed outright: dialog 3903 leads to card
                        // validation, and the server error codes are logged.
                        case 157:
                            showDialog(3903);
                            String failureResp = GdcResponse.getErrorCodesString((RegisterCardOOWResponse) data);
                            HashMap<String, String> contextMap = new HashMap<>();
                            contextMap.put("context.prop.server_errorcode", failureResp);
                            AppHelper.logEventWithDeviceId("regV2.state.registerProspectFailed", contextMap);
                            break;
                    }
                }

            }
        });
    }
}
