/*
 * Runs the check deposit summary screen: the user captures front and back check images, enters an
 * amount and submits them through the gateway manager. Submit results arrive in onServiceResult as
 * request types 104 or 105. Type 104 stores the transaction id, funds date and status, then shows
 * a dialog whose buttons call sendUserAction. That follow-up reply comes back as type 140 or 141,
 * and type 140 picks the closing dialog from the stored userAction and submitStatus. The image
 * file names, replaceCount and auto-capture flags are shared between the camera launcher,
 * onActivityResult, the lifecycle methods and the clearing helpers.
 */
package com.aldania.core.activity.deposit;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.ImageCaptureActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.SubmitDepositCheckRequest;
import com.aldania.core.data.gateway.SubmitDepositCheckResponse;
import com.aldania.core.data.gateway.UpdateMRDCRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.DepositCheckSubmitStatusEnum;
import com.aldania.core.data.gdc.enums.MrdcUserActionType;
import com.aldania.core.extension.GoBankAmountField;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.FullScreenLoadingDialog;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.mrdc.UpdateDepositCheckPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class DepositCheckSummaryActivity extends BaseActivity
{
    public static final int DEFAULT_ID = 0;
    /**
     * Names of the stored image files returned by the capture screen; null means that side has not
     * been captured. They are saved across recreation and deleted when replaced, cleared or when
     * the activity finishes.
     */
    public String frontImage = null, backImage = null;
    /**
     * Check amount in pennies; read from the amount field on submit and pushed into it in
     * onCreate, so a fresh screen starts at 0.
     */
    public long pennies = 0;
    /**
     * Created on the first submit and reused; the 104 and 105 result handlers dismiss it and set
     * it back to null.
     */
    public FullScreenLoadingDialog loadingDialog;
    /**
     * Set in onPause so onResume reloads images only after a real pause, not after onCreate has
     * already shown them.
     */
    public boolean paused = false;
    /**
     * Counts retakes that replaced an auto-captured image; openCamera enables auto capture only
     * while this is below 3.
     */
    public int replaceCount = 0;
    /**
     * Whether the current front or back image came from auto capture; read when that image is
     * replaced to decide whether replaceCount grows.
     */
    public boolean frontAutoCapture = false;
    public boolean backAutoCapture = false;

    public GoBankAmountField amountField;
    /**
     * Set from the submit response in the 104 handler and read later by the dialogs and
     * sendUserAction; userAction is set by sendUserAction and read by the 140 handler.
     */
    public String transactionId;
    public String fundsAvailableDate;
    public DepositCheckSubmitStatusEnum submitStatus;
    public MrdcUserActionType userAction;

    /**
     * Builds the dialog for each id passed to showDialogById; any id not listed falls through to
     * return null.
     */
    @Override
    public Dialog createDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            // Shown from the 104 handler when the response status is neither Pending nor Review.
            case 1904:
                return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
            // Shown by the submit listener when either image is still null.
            case 2204:
                return HoloDialog.showMessageResDialog(this, R.string.deposit_check_image_not_ready);
            // Dialog for a Pending submit status; the message is formatted with
            // fundsAvailableDate, so that field must already be set by the 104 handler. Not
            // cancelable, so the user must pick one of the two buttons.
            case 2211:
            {
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setMessage(getString(R.string.deposit_check_success_detail, fundsAvailableDate));
                holoDialog.setCancelable(false);
                holoDialog.setIconResource(R.drawable.ic_pop_check_success);

                // Decline sends the update request; the screen closes only after the 140 result
                // shows the follow-up dialog.
                holoDialog.setNegativeButton(R.string.deposit_check_cancel_deposit, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holoDialog.dismiss();
                        // User Action
                        sendUserAction(DepositCheckSummaryActivity.this, MrdcUserActionType.Decline);
                    }
                });
                holoDialog.setNegativeTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color));

                holoDialog.setPositiveButton(R.string.finish_str, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holoDialog.dismiss();
                        // User Action
                        sendUserAction(DepositCheckSummaryActivity.this, MrdcUserActionType.Accept);
                    }
                });
                holoDialog.positiveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color));

                return holoDialog;
            }
            // Dialog for a Review status; same Accept/Decline pair as the Pending dialog, plus a
            // FAQ link that opens the page at its more-time anchor.
            case 2212:
            {
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setMessageRes(R.string.deposit_check_review_detail);
                holoDialog.setCancelable(false);
                holoDialog.setIconResource(R.drawable.ic_pop_check_success);
                holoDialog.setSecondaryMessageRes(R.string.faq_link);
                TextView secondaryMessage = holoDialog.secondaryMessageView;
                secondaryMessage.setTextColor(getResources().getColor(R.color.primary_color));
                secondaryMessage.setClickable(true);
                secondaryMessage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openFaq(DepositCheckSummaryActivity.this, true);
                    }
                });

                holoDialog.setNegativeButton(R.string.deposit_check_cancel, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holoDialog.dismiss();
                        // User Action
                        sendUserAction(DepositCheckSummaryActivity.this, MrdcUserActionType.Decline);
                    }
                });
                holoDialog.setNegativeTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color));

                holoDialog.setPositiveButton(R.string.continue_str, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holoDialog.dismiss();
                        // User Action
                        sendUserAction(DepositCheckSummaryActivity.this, MrdcUserActionType.Accept);
                    }
                });
                holoDialog.positiveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color));

                return holoDialog;
            }
            // Shown by the 140 handler after a Decline update; OK returns to the deposit main
            // screen and finishes this one.
            case 2213:
            {
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setMessageRes(R.string.deposit_check_cancel_confirm);
                holoDialog.setAlertIcon();
                holoDialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holoDialog.dismiss();
                        launchActivity(DepositMainActivity.class);
                        dismissCurrentDialog();
                        finish();
                    }
                });
                return holoDialog;
            }
            // Shown by the 140 handler after Accept when the status was Pending.
            case 2214:
            {
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setIconResource(R.drawable.ic_pop_check_success);
                holoDialog.setMessageRes(R.string.deposit_check_success_continue_confirm);
                holoDialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holoDialog.dismiss();
                        launchActivity(DepositMainActivity.class);
                        dismissCurrentDialog();
                        finish();
                    }
                });

                return holoDialog;
            }
            // Shown by the 140 handler after Accept for any status other than Pending, which
            // includes Review.
            case 2215:
            {
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setIconResource(R.drawable.ic_pop_check_success);
                holoDialog.setPrimaryAndSecondaryRes(R.string.deposit_check_review_continue_confirm_title,
                        R.string.deposit_check_review_continue_confirm);
                holoDialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holoDialog.dismiss();
                        launchActivity(DepositMainActivity.class);
                        dismissCurrentDialog();
                        finish();
                    }
                });

                return holoDialog;
            }
            default:
                break;
        }
        return dialog;
    }

    /**
     * Static helper that takes the activity explicitly. It shows a progress dialog, records the
     * action for the 140 handler, logs a tap event and sends the update for the stored
     * transactionId. Its reply arrives in onServiceResult under request type 140 or 141, and both
     * handlers hide the progress dialog.
     */
    public static void sendUserAction(DepositCheckSummaryActivity that, MrdcUserActionType actionType)
    {
        that.showProgressDialog(R.string.dialog_sending_msg);
        that.userAction = actionType;
        HashMap<String, String> props = new HashMap<>();
        // Any status other than Pending is logged as "review".
        if (that.submitStatus == DepositCheckSubmitStatusEnum.Pending)
            props.put("context.prop.status", "pending");
        else
            props.put("context.prop.status", "review");
        if (that.userAction == MrdcUserActionType.Accept)
            AppHelper.logEvent("mrdc.action.continueTap", props);
        else
            AppHelper.logEvent("mrdc.action.cancelTap", props);
        UpdateMRDCRequest request = new UpdateMRDCRequest(that.transactionId, actionType);
        DataManager manager = GatewayAPIManager.getInstance();
        manager.sendRequest(that, new UpdateDepositCheckPacket(request), 140, 141);
    }

    /**
     * Builds the FAQ URL from resources; with moretime true the page opens at the "#mrdc_moretime"
     * anchor. The page is shown in the in-app web view, and the extra asks it not to redirect to
     * an external browser.
     */
    public static void openFaq(DepositCheckSummaryActivity that, boolean moretime)
    {
        String url = that.getString(R.string.mrdc_faq_url);
        if (moretime)
            url += "#mrdc_moretime";

        Intent faqIntent = new Intent(that, WebViewActivity.class);
        faqIntent.putExtra("webview_redirect_external_browser", false);
        faqIntent.putExtra("webview_url", url);
        that.startActivity(faqIntent);
    }

    public static void openCamera(DepositCheckSummaryActivity that, boolean isFront)
    {
        // When Build.PRODUCT equals "google_sdk", only a toast is shown and no capture screen
        // opens.
        if( "google_sdk".equals(Build.PRODUCT) )
        {
            Toast.makeText(that, "Camera feature is missing on simulator",Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent cameraIntent = new Intent(that, ImageCaptureActivity.class);
            // CLEAR_TOP reuses an existing capture activity in the back stack instead of stacking
            // another one.
            cameraIntent.putExtra("image_capture_type", 1);
            cameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if(isFront)
            {
                // Passes the existing file name, if any, so the capture screen can start from the
                // current image.
                if(that.frontImage != null)
                    cameraIntent.putExtra("captured_image_file", that.frontImage);
                // Example: three retakes of auto-captured images raise replaceCount from 0 to 3,
                // so 3 < 3 is false and auto capture is turned off.
                cameraIntent.putExtra("extra_enable_auto_capture", that.replaceCount < 3);
                cameraIntent.putExtra("is_front_image", true);
                // Request codes 10 (front) and 20 (back) tell onActivityResult which side the
                // returned image belongs to.
                that.startActivityForResult(cameraIntent, 10);
            }
            else // !isFront
            {
                if (that.backImage != null)
                    cameraIntent.putExtra("captured_image_file", that.backImage);
                cameraIntent.putExtra("extra_enable_auto_capture", that.replaceCount < 3);
                cameraIntent.putExtra("is_front_image", false);
                that.startActivityForResult(cameraIntent, 20);
            }
        }
    }

    /**
     * The back image is always cleared. The front image is cleared too unless hasErrorCode is
     * true, and the 105 handler sets that flag when error code 30361 is present. Each cleared side
     * gets its empty placeholder back, and its file is deleted.
     */
    public static void clearImages(DepositCheckSummaryActivity that, boolean hasErrorCode)
    {
        // Clear the images
        that.clearImageView(that.findViewById(R.id.img_back));
        that.findViewById(R.id.layout_empty_back).setVisibility(View.VISIBLE);
         that.findViewById(R.id.img_back).setVisibility(View.GONE);
        if (that.backImage != null) {
            that.deleteFile(that.backImage);
            that.backImage = null;
        }

        if (!hasErrorCode)
        {
            that.clearImageView(that.findViewById(R.id.img_front));
            that.findViewById(R.id.layout_empty_front).setVisibility(View.VISIBLE);
             that.findViewById(R.id.img_front).setVisibility(View.GONE);
            if (that.frontImage != null) {
                that.deleteFile(that.frontImage);
                that.frontImage = null;
            }
        }
    }

    /**
     * Releases the displayed bitmap. Does nothing for a view that is not an ImageView, including a
     * null result from findViewById.
     */
    public void clearImageView(View view)
    {
        if (!(view instanceof ImageView))
        { return;}
        ((ImageView) view).setImageBitmap(null);
    }

    /**
     * Swaps the placeholder for the image view and drops any old bitmap before loading the file
     * for the chosen side through LptUtil.loadImage.
     */
    public void showImage(boolean frontImage)
    {
        if( frontImage ) {
            findViewById(R.id.layout_empty_front).setVisibility(View.GONE);
            ImageView imageView = (ImageView) findViewById(R.id.img_front);
            imageView.setVisibility(View.VISIBLE);
            clearImageView(findViewById(R.id.img_front));
            LptUtil.loadImage(this, imageView, this.frontImage, 120000);
        }
        else {
            findViewById(R.id.layout_empty_back).setVisibility(View.GONE);
            ImageView imageView = (ImageView) findViewById(R.id.img_back);
            imageView.setVisibility(View.VISIBLE);
            clearImageView(findViewById(R.id.img_back));
            LptUtil.loadImage(this, imageView, backImage, 120000);
        }
    }


    /**
     * A canceled capture or a result without data leaves the current images unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode == RESULT_CANCELED )
            return;

        if( data == null )
        { return; }

        if (requestCode == 10 && resultCode == RESULT_OK)
        {
            // A retake deletes the previous file first. replaceCount rises only if that previous
            // image was auto-captured, so manual retakes never disable auto capture.
            if (frontImage != null)
            {
                deleteFile(frontImage);
                frontImage = null;
                replaceCount = frontAutoCapture ? replaceCount+1 : replaceCount;
            }

            // auto capture in this round
            frontAutoCapture = data.getBooleanExtra("is_auto_capture", false);
            frontImage = data.getStringExtra("captured_image_file");
            showImage(true);

        }
        else if ((requestCode == 20 && resultCode == RESULT_OK) )
        {
            if (backImage != null)
            {
                deleteFile(backImage);
                backImage = null;
                replaceCount = backAutoCapture ? replaceCount+1 : replaceCount;
            }

            // auto capture in this round
            backAutoCapture = data.getBooleanExtra("is_auto_capture", false);
            // If the capture screen returns no file name, backImage becomes null and the submit
            // check will block.
            backImage = data.getStringExtra("captured_image_file");
            showImage(false);

        }
    }

    /**
     * Restores the image file names from saved state before the views are filled. It also
     * registers as a gateway listener so onServiceResult receives the results; onDestroy removes
     * that listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_check_summary);

        if(savedInstanceState != null)
        {
            frontImage = savedInstanceState.getString("front_image");
            backImage = savedInstanceState.getString("back_image");
        }

        long timeStart = System.currentTimeMillis();
        GatewayAPIManager.getInstance().addListener(this);

        titleBar.setTitleFromResource(R.string.deposit_check_summary_header, R.string.submit, true);
        titleBar.setRightButtonClickListener(submitClickListener);

        TextView faqText = (TextView) findViewById(R.id.deposit_check_faq_txt);
        faqText.setMovementMethod(LinkMovementMethod.getInstance());
        // The array must hold at least two strings: the first is plain text and the second becomes
        // the clickable FAQ link.
        String[] faqTextStrList = getResources().getStringArray(R.array.check_deposit_faq);
        GDSpannableStringBuilder faqColorSpan = new GDSpannableStringBuilder();
        faqColorSpan.appendPlain(faqTextStrList[0]);
        faqColorSpan.appendStyled(faqTextStrList[1], new ClickableForegroundColorSpan(
                ContextCompat.getColor(this, R.color.primary_color), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openFaq(DepositCheckSummaryActivity.this, false);
                    }
                }, true));
        // The link works only because LinkMovementMethod was set on this view above.
        faqText.setText(faqColorSpan);

        // set amount field
        amountField = (GoBankAmountField) findViewById(R.id.gobank_amount_field);
        amountField.setPennies(pennies);

        // Show image if there is any
        if( !LptUtil.isNullOrEmpty(frontImage) )
            showImage(true);
        if( !LptUtil.isNullOrEmpty(backImage) )
            showImage(false);

        // Tapping either image area opens the camera for that side, which also serves as a retake
        // when an image exists.
        findViewById(R.id.layout_front_image).setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View v)
            {
                openCamera(DepositCheckSummaryActivity.this, true);
            }
        });

        findViewById(R.id.layout_back_image).setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View v)
            {
                openCamera(DepositCheckSummaryActivity.this, false);
            }
        });

        AppHelper.logEvent("mrdc.state.checkDepositShown", null);
    }

    /**
     * Bitmaps are released on every destroy. Files are deleted only when the activity is
     * finishing, so a recreation such as a rotation keeps them for the names restored in onCreate.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(this);
        clearImageView(findViewById(R.id.img_back));
        clearImageView(findViewById(R.id.img_front));
        if (frontImage != null && isFinishing())
        {
            deleteFile(frontImage);
            frontImage = null;
        }
        if (backImage != null && isFinishing())
        {
            deleteFile(backImage);
            backImage = null;
        }
    }

    /**
     * Releases bitmaps while in the background; onResume reloads them from the stored files.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
        clearImageView(findViewById(R.id.img_back));
        clearImageView(findViewById(R.id.img_front));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (paused)
        {
            // Show image if there is any
            if( !LptUtil.isNullOrEmpty(frontImage) )
                showImage(true);
            if( !LptUtil.isNullOrEmpty(backImage) )
                showImage(false);

            paused = false;
        }
    }

    /**
     * Only non-null names are saved, so a missing key restores as null in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if(frontImage != null)
            outState.putString("front_image", frontImage);
        if(backImage != null)
            outState.putString("back_image", backImage);
    }

    ////////////////////////////////////////////////////////////////

    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Logged on every tap, even one that stops at the missing-image check.
            AppHelper.logEvent("deposit.action.checkDepositClicked", null);

            // Both sides are required; the request is never built with a null image.
            if (frontImage == null || backImage == null)
            {
                DepositCheckSummaryActivity.this.showDialogById(2204);
                return;
            }

            // The amount is read at submit time, so edits up to the tap are included.
            pennies = amountField.getPennies();
            Money amount = Money.fromPennies(pennies);
            SubmitDepositCheckRequest request = new SubmitDepositCheckRequest();
            request.deviceid = CoreServices.instance.deviceId;
            request.frontimage = frontImage;
            request.backimage = backImage;
            request.checkamount = amount;

            // Not cancelable, so the user cannot leave the screen mid-submit. Only the 104 and 105
            // handlers dismiss it.
            if (loadingDialog == null)
            {
                loadingDialog = new FullScreenLoadingDialog(DepositCheckSummaryActivity.this);
                loadingDialog.titleView.setVisibility(View.GONE);
                loadingDialog.messageView.setText(getString(R.string.id_scan_progress));
                loadingDialog.setCancelable(false);
            }
            loadingDialog.show();
            GatewayAPIManager.getInstance().submitDepositCheck(DepositCheckSummaryActivity.this, request);
        }
    };


    /**
     * Gateway callback for every request this activity sent. It runs on the UI thread because it
     * touches dialogs and fields. Only responseState 201 is handled; any other state, or an
     * unlisted request type, is ignored.
     */
    @Override
    public void onServiceResult(final int responseState, final int reqType, final Object data)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if( responseState == 201 ) {
                    int requestType = reqType;
                    switch (requestType) {
                        // Submit failure path: logs the server error codes and shows an error
                        // dialog built from the response. OK clears the images, keeping the front
                        // image when code 30361 is present.
                        case 105: {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            SubmitDepositCheckResponse response = (SubmitDepositCheckResponse) data;
                            HashMap<String, String> props = new HashMap<>();
                            props.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(response));
                            AppHelper.logEvent("mrdc.state.checkDepositFailed", props);
                            final HoloDialog dialog = LptNetworkErrorMessage.createDepositCheckErrorDialog(response, DepositCheckSummaryActivity.this);
                            final boolean hasErrorCode = GdcResponse.findErrorCode(response, 30361);
                            dialog.setPositiveButton(R.string.ok, new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    clearImages(DepositCheckSummaryActivity.this, hasErrorCode);
                                    dialog.dismiss();
                                }
                            });
                            // The dialog is not shown if the activity is already finishing.
                            if( !isFinishing() ) {
                                dialog.show();
                            }
                        }
                        break;
                        // Submit success path: stores the transaction id, funds date and status
                        // that the next dialog and sendUserAction depend on. The status then
                        // chooses the Pending dialog, the Review dialog or the generic error.
                        case 104: {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            SubmitDepositCheckResponse response = (SubmitDepositCheckResponse) data;
                            transactionId = response.transactionid;
                            fundsAvailableDate = response.fundsavailabledate;
                            submitStatus = response.status;

                            HashMap<String, String> props = new HashMap<>();
                            if (response.status == DepositCheckSubmitStatusEnum.Pending) {
                                props.put("context.prop.status", "pending");
                                DepositCheckSummaryActivity.this.showDialogById(2211);
                            } else if (response.status == DepositCheckSubmitStatusEnum.Review) {
                                props.put("context.prop.status", "review");
                                DepositCheckSummaryActivity.this.showDialogById(2212);
                            } else {
                                DepositCheckSummaryActivity.this.showDialogById(1904);
                            }
                            AppHelper.logEvent("mrdc.state.checkDepositSucceeded", props);
                        }
                        break;
                        // Reply to sendUserAction: Decline leads to the cancel confirmation, and
                        // Accept leads to a Pending or non-Pending closing dialog. Each of these
                        // dialogs finishes the screen.
                        case 140: {
                            DepositCheckSummaryActivity.this.hideProgressDialog();
                            if( userAction == MrdcUserActionType.Decline )
                                DepositCheckSummaryActivity.this.showDialogById(2213);
                            else {
                                if (submitStatus == DepositCheckSubmitStatusEnum.Pending)
                                    DepositCheckSummaryActivity.this.showDialogById(2214);
                                else
                                    DepositCheckSummaryActivity.this.showDialogById(2215);
                            }
                        }
                        break;
                        // Other reply to sendUserAction: shows a dialog built from the gateway
                        // response and leaves the screen open.
                        case 141: {
                            DepositCheckSummaryActivity.this.hideProgressDialog();
                            Dialog failedDialog = LptNetworkErrorMessage.createDepositInProgressDialog(DepositCheckSummaryActivity.this,
                                    (GdcResponse) data);
                            if( !isFinishing() ) {
                                failedDialog.show();
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

}
