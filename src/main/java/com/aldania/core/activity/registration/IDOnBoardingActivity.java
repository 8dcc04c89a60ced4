/*
 * Runs the ID onboarding step: it collects front and back ID image paths, sends them with the
 * registration token, and hands the outcome back to the screen that started it. Image capture
 * comes from the base class, and the submit button turns on once both paths are set.
 * submitIdDocument sends the request through GatewayAPIManager. The reply comes back in
 * onServiceResult, which moves to the UI thread and routes it to onUploadSuccess or
 * onUploadFailure. Both a successful submit and manual entry finish with RESULT_OK, and only the
 * success path attaches the id_onboarding_info extra.
 */
package com.aldania.core.activity.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.IDScanBaseActivity;
import com.aldania.core.data.gateway.SubmitIDOnboardingErrorInfo;
import com.aldania.core.data.gateway.SubmitIDOnboardingRequest;
import com.aldania.core.data.gateway.SubmitIDOnboardingResponse;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.util.LptNetworkErrorMessage;

import java.util.HashMap;

public class IDOnBoardingActivity extends IDScanBaseActivity
{
    /**
     * Assigned in setupImageClickListeners; onActivityResult dereferences it, so that setup must
     * run before any capture result returns.
     */
    public Button submitButton;

    @Override
    public final void setupViews()
    {
        setContentLayout(R.layout.activity_registration_id_onboarding, 4);
    }

    @Override
    public final void onUploadFailure(Object responseObject)
    {
        // Casting null yields null, so a null responseObject passes through here, but a non-null
        // object of another type throws ClassCastException.
        GdcGatewayResponse response = (SubmitIDOnboardingResponse) responseObject;
        HashMap<String, String> props = new HashMap<>();
        // Error codes go into the event only when a response exists; with null input the failure
        // event is logged with an empty map.
        if (responseObject != null)
        {
            props.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(response));
        }
        AppHelper.logEventWithDeviceId("regV2.state.idOnBoardingFailed", props);
        deleteCapturedImages();

        // Stays false unless the response carries flex error info, and whichever value results is
        // what the dialog factory receives.
        boolean retryflag = false;
        if(null != response && null != response.mFlexResponse )
        {
            retryflag = ((SubmitIDOnboardingErrorInfo)response.mFlexResponse).retryflag;
        }

        Dialog dialog = LptNetworkErrorMessage.createIdOnboardingErrorDialog(response, this, retryflag);

        //dialog is to show error msg retrieved
        dialog.show();
    }

    @Override
    public final void onUploadSuccess(Object responseObject)
    {
        // A null success payload is handled as a failure: it logs the failed event and shows the
        // dialog with no response and retry false, but unlike onUploadFailure it keeps the
        // captured images and leaves the screen open.
        if (responseObject == null)
        {
            AppHelper.logEventWithDeviceId("regV2.state.idOnBoardingFailed", null);

            //dialog is to show general error msg
            Dialog dialog = LptNetworkErrorMessage.createIdOnboardingErrorDialog(null, this, false);
            dialog.show();
        }
        else
        {
            AppHelper.logEventWithDeviceId("regV2.state.idOnBoardingSuccess", null);
            deleteCapturedImages();
            // The full response travels back to the caller under id_onboarding_info, and the cast
            // requires a SubmitIDOnboardingResponse.
            Intent data = new Intent();
            data.putExtra("id_onboarding_info", (SubmitIDOnboardingResponse)responseObject);
            this.setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public final void setupImageClickListeners()
    {
        super.setupImageClickListeners();
        this.submitButton = ((Button) this.findViewById(R.id.btn_submit));
        // Both paths must be non-null, so a captured front with no back (frontImagePath set,
        // backImagePath null) leaves the button disabled.
        this.submitButton.setEnabled(this.frontImagePath != null && this.backImagePath != null);
        AppHelper.logEventWithDeviceId("regV2.state.idOnBoardingShown", null);
    }

    @Override
    public final void submitIdDocument()
    {
        showLoadingDialog();
        SubmitIDOnboardingRequest request = new SubmitIDOnboardingRequest();
        request.imagefront = this.frontImagePath;
        request.imageback = this.backImagePath;
        // Reads signUpResponse directly, so the registration manager must already hold a sign-up
        // response before submitting.
        request.registrationkey = RegistrationV2Manager.getInstance().signUpResponse.registrationtoken;
        // The answer arrives asynchronously through onServiceResult below, while the loading
        // dialog shown above stays up.
        GatewayAPIManager.getInstance().submitIdOnboarding(this, request);
    }

    public void onManualEnterClick(View view)
    {
        AppHelper.logEventWithDeviceId("regV2.action.idOnBoardingManualTap", null);
        // Manual entry also reports RESULT_OK but passes no Intent, so the caller receives null
        // data and can tell this apart from a successful submit.
        this.setResult(RESULT_OK);
        finish();
    }

    public void onSubmitClick(View v)
    {
        AppHelper.logEventWithDeviceId("regV2.action.idOnBoardingSubmitTap", null);
        submitIfReady();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-evaluated after every returned activity result, so the button follows the current
        // pair of image paths.
        this.submitButton.setEnabled(this.frontImagePath != null && this.backImagePath != null);
    }

    @Override
    public final void onServiceResult(final int category, final int code, final Object response)
    {
        super.onServiceResult(category,code, response);
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only category 201 with codes 142 and 143 is acted on here; the loading dialog is
                // dismissed and nulled first, so a repeated reply finds it null and skips the
                // dismiss.
                if (category == 201)
                {
                    switch (code)
                    {
                        case 142:
                            if (loadingDialog != null)
                            {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            onUploadSuccess(response);
                            break;
                        case 143:
                            if (loadingDialog != null)
                            {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            onUploadFailure(response);
                            break;
                    }
                }
            }
        });
    }
}
