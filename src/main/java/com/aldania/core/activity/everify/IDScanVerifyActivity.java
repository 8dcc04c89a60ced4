/*
 * Runs the ID document capture screen for the MRDC verification type and adds a Submit button to
 * the title bar that calls the inherited submitIfReady. The base class reports the upload result
 * through onUploadSuccess or onUploadFailure. Each result is logged as an analytics event and then
 * mapped to a dialog id, which createDialog turns into a Dialog. Two dialogs leave this screen:
 * the success dialog resumes the shared feature flow, and the no-retry dialog clears that flow and
 * returns to the deposit home screen.
 */
package com.aldania.core.activity.everify;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.utils.IDScanBaseActivity;
import com.aldania.core.data.gateway.SubmitIDDocumentV2Response;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.DocumentV2Status;
import com.aldania.core.data.gdc.enums.DocumentVerificationType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

import java.util.HashMap;

// An activity to handle MRDC flow with a 'Submit' button.
public class IDScanVerifyActivity extends IDScanBaseActivity
{
    /**
     * Handler for the title bar's right button. It only delegates to the inherited submitIfReady,
     * so any check before uploading lives in the base class.
     */
    public final View.OnClickListener submitClickListener = new View.OnClickListener()
    {
        @Override
        public final void onClick(View v)
        {
            submitIfReady();
        }
    };

    @Override
    public final void setupImageClickListeners()
    {
        // The base setup runs first. The title bar then gets the verify title, uses the submit
        // string as its right button label and attaches submitClickListener to that button.
        super.setupImageClickListeners();

        this.titleBar.setTitleFromResource(
                R.string.id_scan_verify_title, R.string.submit, false);
        this.titleBar.setRightButtonClickListener(this.submitClickListener);
    }

    @Override
    public final void setupViews()
    {
        // Sets the inherited documentType field to MRDC before the capture layout is inflated.
        this.documentType = DocumentVerificationType.MRDC;
        this.setContentView(R.layout.activity_idscan_capturing);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onUploadFailure(Object responseObject)
    {
        // The failure payload is cast to the submit response. getErrorCodesString joins its server
        // error codes into one string, which is logged under the server_errorcode key before the
        // scan error dialog built from the same response is shown.
        final SubmitIDDocumentV2Response response = (SubmitIDDocumentV2Response) responseObject;
        final HashMap<String, String> errorData = new HashMap<>();
        errorData.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(response));
        AppHelper.logEvent("idScan.state.submitFailed", errorData);
        LptNetworkErrorMessage.createScanIdErrorDialog(response, this).show();
    }

    @Override
    public final void onUploadSuccess(Object responseObject)
    {
        // A successful upload can still carry a status other than Verified. The status alone
        // decides both the analytics event and the dialog that follows.
        final DocumentV2Status status = ((SubmitIDDocumentV2Response) responseObject).documentstatus;
        if (status == DocumentV2Status.Verified)
        {
            AppHelper.logEvent("idScan.state.submitAccepted", null);
        }
        else
        {
            // Any status other than Verified is logged as submitFailed, with the status's string
            // form as the error code. A RetryAllowed result therefore counts as a failed submit in
            // analytics.
            final HashMap<String, String> errorData = new HashMap<>();
            errorData.put("context.prop.server_errorcode", status.toString());
            AppHelper.logEvent("idScan.state.submitFailed", errorData);
        }

        // Verified and NoRetryAllowed delete the captured images, while RetryAllowed and
        // IDScanInProcess keep them. Any other status shows dialog 1904, which this class doesn't
        // build, so it comes from the base createDialog.
        switch (status)
        {
            case Verified:
                this.deleteCapturedImages();
                this.showDialogById(2906);
                break;
            case RetryAllowed:
                this.showDialogById(2901);
                break;
            case NoRetryAllowed:
                this.deleteCapturedImages();
                this.showDialogById(2902);
                break;
            case IDScanInProcess:
                this.showDialogById(2904);
                break;
            default:
                this.showDialogById(1904);
                break;
        }
    }

    @Override
    public final Dialog createDialog(int id)
    {
        switch (id)
        {
            // no retry allowed
            case 2902:
                final View.OnClickListener noRetryAllowedOnClickListener = new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View v)
                    {
                        // Drops the feature flow in progress before launching the deposit home
                        // screen. finish then removes this screen from the back stack.
                        CoreServices.instance.featureFlowManager.flow = null;
                        launchActivity(DepositMainActivity.class);
                        finish();
                    }
                };

                // Non-cancelable, so the only way out is the button handled above.
                return HoloDialog.createNonCancelableDialog(this, this.getString(R.string.id_scan_dialog_no_retry_allowed), noRetryAllowedOnClickListener);

            // submit succeeded
            case 2906:
                // The headline is shown bold with a secondary description under it. Continue hands
                // control back to the feature flow manager, passing this activity.
                final HoloDialog submitSuccessDialog = HoloDialog.showOkButtonDialog(this, this.getString(R.string.id_scan_dialog_submit_success), null);
                submitSuccessDialog.setMessageBold(true);

                submitSuccessDialog.setSecondaryMessageRes(R.string.id_scan_dialog_submit_success_description);
                submitSuccessDialog.setPositiveButton(R.string.continue_str, new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View v)
                    {
                        CoreServices.instance.featureFlowManager.resumeFlow(IDScanVerifyActivity.this);
                    }
                });
                return submitSuccessDialog;

            // explanation behind the "why" link
            case 2907:
                final HoloDialog whyLinkDialog = new HoloDialog(this);
                whyLinkDialog.setMessageRes(R.string.id_scan_why_need_detail);
                // Not cancelable, so it only closes through its OK button.
                whyLinkDialog.setCancelable(false);
                whyLinkDialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View view)
                    {
                        whyLinkDialog.dismiss();
                    }
                });
                return whyLinkDialog;
        }

        // Ids not matched above, including 1904, are built by the base class.
        return super.createDialog(id);
    }

    /**
     * Has the public void method taking a View that a layout onClick attribute needs. It shows the
     * explanation dialog 2907.
     */
    public void onWhyLinkClick(View view)
    {
        this.showDialogById(2907);
    }
}
