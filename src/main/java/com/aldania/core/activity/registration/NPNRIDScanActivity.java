/*
 * Runs the ID capture and submission step of the NPNR registration path, with the document type
 * set to EligibleForPersoUpgrade. setupViews caches the registration manager and the resolved card
 * status, and logSubmitStatus uses them to decide whether to log submit analytics. Continue stays
 * disabled until onActivityResult sees both image paths, then calls the base submitIfReady.
 * onUploadSuccess branches on the returned DocumentStatus, either moving on to
 * SignupDirectDepositActivity or showing a status dialog. Pressing back opens CIPNegativeActivity
 * instead of returning to the previous screen.
 */
package com.aldania.core.activity.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.IDScanBaseActivity;
import com.aldania.core.data.gateway.SubmitIDDocumentResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.DocumentStatus;
import com.aldania.core.data.gdc.enums.DocumentVerificationType;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.util.LptNetworkErrorMessage;

import java.util.HashMap;

public class NPNRIDScanActivity extends IDScanBaseActivity
{
	public View continueButton;
    public RegistrationV2Manager registrationManager;
    /**
     * Resolved once in setupViews and reused for the log property; logSubmitStatus also resolves a
     * fresh status for its second check.
     */
    public RegisterCardStatusEnum cardStatus;

	@Override
	public final void setupViews()
	{
		documentType = DocumentVerificationType.EligibleForPersoUpgrade;
		setContentLayout(R.layout.activity_registration_idscan_capturing, 4);
        this.registrationManager = RegistrationV2Manager.getInstance();
        cardStatus = this.registrationManager.resolveRegisterCardStatus();
	}

	@Override
	public final void setupImageClickListeners()
	{
		super.setupImageClickListeners();
		this.continueButton = this.findViewById(R.id.btn_continue);
		// Starts disabled even if the base class already holds paths; only onActivityResult
		// enables it.
		this.continueButton.setEnabled(false);
	}

	@Override
	public final boolean isSecureScreen()
	{
		return true;
	}

	public void onContinueClick(View v)
	{
		submitIfReady();
	}

    /**
     * A status of 100 logs success and 101 logs failure; any other value logs nothing even when
     * the card condition holds.
     */
    public final void logSubmitStatus(int status) {

        HashMap<String, String> props = new HashMap<>();

        // Logging happens if the cached status is NPNRPersoEligible or a freshly resolved status
        // is NPNRRestrictedPersoEligible; the property always records the cached cardStatus.
        if ((cardStatus == RegisterCardStatusEnum.RegisterCard_NPNRPersoEligible) || (
                registrationManager.resolveRegisterCardStatus() ==
                    RegisterCardStatusEnum.RegisterCard_NPNRRestrictedPersoEligible)) {
            props.put("context.prop.status", cardStatus.toString());
            if (status == 100) {
                AppHelper.logEventWithDeviceId("regV2.state.submitIDSuccess", props);
            } else if (status  == 101) {
                AppHelper.logEventWithDeviceId("regV2.state.submitIDFailed", props);
            }
	    }
    }

	@Override
	public final void onUploadSuccess(Object responseObject)
	{
        logSubmitStatus(100);
		SubmitIDDocumentResponse response = (SubmitIDDocumentResponse) responseObject;
        DocumentStatus status = response.documentstatus;

        // Only Verified counts as accepted, and every other status is logged as submitFailed with
        // the status name as the error code.
        if (status == DocumentStatus.Verified) {
            AppHelper.logEvent("idScan.state.submitAccepted", null);
        } else {
            HashMap<String, String> props = new HashMap<>();
            props.put("context.prop.server_errorcode", status.toString());
            AppHelper.logEvent("idScan.state.submitFailed", props);
        }

		// Verified and NoRetryAllowed delete the captured images, while the retry, review and
		// invalid-image cases keep them. Only Verified leaves this screen, and an unlisted status
		// shows dialog 1904.
		switch (status)
		{
			case Verified:
				deleteCapturedImages();
                RegistrationV2Manager.getInstance();
				launchActivity(SignupDirectDepositActivity.class);
				finish();
				break;
			case NoRetryAllowed:
				deleteCapturedImages();
				showDialogById(2902);
				break;
			case RetryAllowed:
				showDialogById(2901);
				break;
			case ManualReview:
				showDialogById(2903);
				break;
			case IDScanInProcess:
				showDialogById(2904);
				break;
			case FrontImageInvalid: // fallthrough
			case BackImageInvalid:
				showDialogById(2905);
				break;
			default:
				showDialogById(1904);
				break;
		}
	}

    @Override
    public final void onUploadFailure(Object responseObject)
    {
        // Unlike the NoRetryAllowed branch, the failure path keeps the captured images and shows
        // the error dialog built from the response.
        logSubmitStatus(101);
        SubmitIDDocumentResponse response = (SubmitIDDocumentResponse) responseObject;

        HashMap<String, String> props = new HashMap<>();
        props.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(response));
        AppHelper.logEvent("idScan.state.submitFailed", props);

        Dialog dialog = LptNetworkErrorMessage.createScanIdErrorDialog(response, this);
        dialog.show();
    }

	@Override
	public final Dialog createDialog(int id)
	{
		// Only 2902 is built here, as a non-cancelable dialog whose button hands control to
		// finishNpnrScan; every other id, including 2901 and 2903 to 2905, goes to the superclass.
		switch (id)
		{
			case 2902:
				return HoloDialog.createNonCancelableDialog(this, this.getString(R.string.id_scan_dialog_no_retry_allowed), new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
                        RegistrationV2Manager.getInstance().finishNpnrScan(NPNRIDScanActivity.this);
                    }
				});
		}

		return super.createDialog(id);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Uses the same rule as the initial setup: enabled only when both front and back paths are
		// non-null.
		this.continueButton.setEnabled(this.frontImagePath != null && this.backImagePath != null);
	}

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppHelper.logEventWithDeviceId("regV2.state.idvNegShown", null);
    }

	@Override
	public final void onBackPressed()
	{
		// Replaces the default back behaviour, so leaving this screen always goes to
		// CIPNegativeActivity and never back through the stack.
		launchActivity(CIPNegativeActivity.class);
		this.finish();
	}
}
