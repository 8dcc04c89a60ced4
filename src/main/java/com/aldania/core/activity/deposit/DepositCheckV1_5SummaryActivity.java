/*
 * Drives the summary step of a check deposit. Tapping the front or back area opens
 * ImageCaptureActivity, and the returned file names are kept in frontImage and backImage, shown as
 * thumbnails and saved across recreation. The submit button sends both names and the entered
 * amount through GatewayAPIManager. Results arrive asynchronously in onServiceResult, which is
 * registered in onCreate and unregistered in onDestroy. On success the files are deleted and a
 * dialog unwinds the activity stack; on failure an error dialog clears one or both images for a
 * retake.
 */
package com.aldania.core.activity.deposit;

import app.analytics.AppHelper;

import android.app.Activity;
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
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.utils.ImageCaptureActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.SubmitDepositCheckRequest;
import com.aldania.core.data.gateway.SubmitDepositCheckV1_5Response;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.GoBankAmountField;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.FullScreenLoadingDialog;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

/**
 * Summary screen of the mobile check deposit ("MRDC") flow: captures the front and back
 * images of a check, takes the amount and submits the deposit.
 */
public class DepositCheckV1_5SummaryActivity extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;
    /**
     * Bundle keys under which the captured image file names survive activity recreation; written
     * in onSaveInstanceState and read back in onCreate.
     */
    private static final String FRONT_IMAGE_CACHE_KEY = "front_image";
    private static final String BACK_IMAGE_CACHE_KEY = "back_image";
    public GoBankAmountField amountField;
    public FullScreenLoadingDialog loadingDialog;
    /**
     * Amount in pennies; pushed into amountField in onCreate and read back from the field only
     * when submit is tapped.
     */
    public long amountPennies = 0L;
    /**
     * File name of the captured front image, or null until one is captured; deleted with
     * deleteFile whenever it is replaced, rejected, submitted or the activity finishes.
     */
    public String frontImage = null;
    public String backImage = null;
    /**
     * Set in onPause so that onResume reloads thumbnails only after a real pause, since onPause
     * drops the bitmaps and onCreate already loads them on first start.
     */
    public boolean paused = false;
    /**
     * Counts retakes of images that had been auto-captured. launchCamera enables auto capture only
     * while this is below 3, so after three such retakes the capture screen is opened with auto
     * capture off.
     */
    public int autoCaptureAttempts = 0;

    // Whether the current front and/or back image was captured automatically. Retaking an
    // auto-captured image counts as an auto capture attempt; after too many attempts auto capture is disabled.
    public boolean frontAutoCaptured = false;
    public boolean backAutoCaptured = false;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_check_summary);

        // Restores only the file names; the files themselves are still on disk because onDestroy
        // deletes them only when the activity is finishing.
        if(savedInstanceState != null)
        {
            frontImage = savedInstanceState.getString(FRONT_IMAGE_CACHE_KEY);
            backImage = savedInstanceState.getString(BACK_IMAGE_CACHE_KEY);
        }

        System.currentTimeMillis();
        // Gateway results reach onServiceResult through this listener; it must be removed again in
        // onDestroy.
        GatewayAPIManager.getInstance().addListener(this);
        titleBar.setTitleFromResource(R.string.deposit_check_summary_header, R.string.submit, true);
        // The title bar's right button is the submit action handled by submitClickListener.
        titleBar.setRightButtonClickListener(submitClickListener);

        TextView faqLink = (TextView) findViewById(R.id.deposit_check_faq_txt);
        // LinkMovementMethod is needed for the clickable span below to receive taps.
        faqLink.setMovementMethod(LinkMovementMethod.getInstance());

        // The FAQ text is built from the first two array entries: index 0 as plain text and index
        // 1 as a link in the primary color that opens the FAQ URL in the in-app WebViewActivity
        // instead of an external browser. The array must hold at least two entries.
        String[] faqArr = getResources().getStringArray(R.array.check_deposit_faq);
        GDSpannableStringBuilder strBuilder = new GDSpannableStringBuilder();
        strBuilder.appendPlain(faqArr[0]);

        final BaseActivity activity = this;
        strBuilder.appendStyled(faqArr[1], new ClickableForegroundColorSpan(
                ContextCompat.getColor(
                        activity, R.color.primary_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("webview_redirect_external_browser", false);
                intent.putExtra("webview_url", activity.getString(R.string.mrdc_faq_url));
                activity.startActivity(intent);
            }
        }, true));
        faqLink.setText(strBuilder);

        amountField = (GoBankAmountField)this.findViewById(R.id.gobank_amount_field);

        amountField.setPennies(amountPennies);

        // If the images have been captured previously.
        if (!LptUtil.isNullOrEmpty(frontImage))
        {
            showCapturedImage(true);
        }
        if (!LptUtil.isNullOrEmpty(backImage))
        {
            showCapturedImage(false);
        }

        // The same tap is used for a first capture and for retaking an existing image of that
        // side.
        findViewById(R.id.layout_front_image).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchCamera(DepositCheckV1_5SummaryActivity.this, true);
                    }
                });
        findViewById(R.id.layout_back_image).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchCamera(DepositCheckV1_5SummaryActivity.this, false);
                    }
                });
        AppHelper.logEvent("mrdc.state.checkDepositShown", null);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(this);

        // Bitmaps are released before the backing files may be deleted below.
        clearImage(findViewById(R.id.img_back));
        clearImage(findViewById(R.id.img_front));

        // Files are removed only when the activity is really finishing; on a configuration change
        // they are kept, so the names saved in onSaveInstanceState still point at existing files.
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

    @Override
    public final void onPause()
    {
        super.onPause();
        paused = true;
        // Dropping the bitmaps while paused frees memory; onResume reloads them from the stored
        // files.
        clearImage(findViewById(R.id.img_back));
        clearImage(findViewById(R.id.img_front));
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        if(paused)
        {
            if (!LptUtil.isNullOrEmpty(frontImage))
                showCapturedImage(true);
            if (!LptUtil.isNullOrEmpty(backImage))
                showCapturedImage(false);
            paused = false;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Null names are skipped, so on restore getString returns null for any side that was never
        // captured.
        if (frontImage != null)
        {
            outState.putString(FRONT_IMAGE_CACHE_KEY, frontImage);
        }
        if (backImage != null)
        {
            outState.putString(BACK_IMAGE_CACHE_KEY, backImage);
        }
    }

    @Override
    public final Dialog createDialog(int id)
    {
        // Dialog ids match the values passed to showDialogById in submitClickListener and
        // onServiceResult.
        switch(id)
        {
            // Images not ready
            case 2204:
                return HoloDialog.showMessageResDialog(this, R.string.deposit_check_image_not_ready);
            // Deposit submitted
            case 1905:
                final HoloDialog submitSuccessDialog = new HoloDialog(this);
                submitSuccessDialog.setIconResource(R.drawable.ic_pop_check_success);
                submitSuccessDialog.setMessageRes(R.string.mrdc_submit_success);
                submitSuccessDialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        submitSuccessDialog.dismiss();
                        BaseActivity activity = DepositCheckV1_5SummaryActivity.this;
                        // The initial-deposit event is logged only while the account data manager
                        // does not yet report a completed initial deposit.
                        if (!CoreServices.getUserDataManager().getAccountDataManager().hasCompletedInitialDeposit())
                        {
                            AppHelper.logEvent("deposit.state.initialDepositCompleted",
                                    AppHelper.createSingleEntryMap("Method", "Check Deposit"));
                        }
                        // Cached rewards and transactions are invalidated and the summary is
                        // flagged for refresh so later screens reflect the deposit; then the stack
                        // is unwound to the root and this screen is closed.
                        CoreServices.getUserDataManager().expireRewardInfo();
                        CoreServices.getUserDataManager().getAccountDataManager().clearTransactionCache();
                        CoreServices.getUserDataManager().shouldRefreshSummary = true;
                        RootActivity.unrollActivityStack(activity, null);
                        activity.close();
                    }
                });
                return submitSuccessDialog;
            default:
                break;
        }
        return null;
    }

    @Override
    public final void onServiceResult(final int eventType, final int errorCode, final Object data)
    {
        final DepositCheckV1_5SummaryActivity activity = this;

        // All handling is posted with runOnUiThread so that dialogs and views are touched on the
        // main thread, whatever thread delivers the callback.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Deposit check submission
                if (eventType == 201)
                {
                    // Only codes 104 and 105 are acted on; any other code for this event type does
                    // nothing here.
                    switch(errorCode)
                    {
                        // Succeeded
                        case 104:
                            // Dismiss "loading" dialog.
                            if (loadingDialog != null && loadingDialog.isShowing())
                            {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            AppHelper.logEvent("mrdc.state.checkDepositSucceeded", null);

                            // Clean up image files.
                            if (frontImage != null)
                            {
                                deleteFile(frontImage);
                                frontImage = null;
                            }
                            if (backImage != null)
                            {
                                deleteFile(backImage);
                                backImage = null;
                            }
                            showDialogById(1905);
                            break;
                        // Failed
                        case 105:
                            // Dismiss "loading" dialog.
                            if (loadingDialog != null && loadingDialog.isShowing())
                            {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            HashMap<String, String> properties = new HashMap<>();
                            // The same payload is cast to GdcResponse for logging and to
                            // SubmitDepositCheckV1_5Response below, so on failure data must be of
                            // the response type.
                            properties.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) data));
                            AppHelper.logEvent("mrdc.state.checkDepositFailed", properties);
                            final SubmitDepositCheckV1_5Response sdr = (SubmitDepositCheckV1_5Response) data;
                            final HoloDialog dialog = LptNetworkErrorMessage.createDepositCheckV15ErrorDialog(sdr, activity);

                            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When the response contains error code 30002, only the back
                                    // image is discarded and the front is kept; for any other
                                    // error both sides are cleared and must be captured again.
                                    if (GdcResponse.findErrorCode(sdr, 30002))
                                    {
                                        clearCapturedImages(activity, true);
                                    }
                                    else
                                    {
                                        clearCapturedImages(activity, false);
                                    }

                                    dialog.dismiss();
                                }
                            });

                            // The error dialog is not shown once the activity is finishing,
                            // because its window would have no live activity to attach to.
                            if (!activity.isFinishing())
                            {
                                dialog.show();
                            }
                            break;
                    }
                }
            }
        });
    }

    public final View.OnClickListener submitClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            AppHelper.logEvent("deposit.action.checkDepositClicked", null);

            if (frontImage == null || backImage == null)
            {
                // Both front and back images must be captured before submitting.
                showDialogById(2204);
                return;
            }

            // The amount is taken from the field at tap time and converted from pennies to Money
            // for the request.
            amountPennies = amountField.getPennies();
            Money submitAmount = Money.fromPennies(amountPennies);
            SubmitDepositCheckRequest request = new SubmitDepositCheckRequest();
            request.deviceid = CoreServices.instance.deviceId;
            request.frontimage = frontImage;
            request.backimage = backImage;
            request.checkamount = submitAmount;

            // Location is not sent; the fields are left empty.
            request.latitude = "";
            request.longitude = "";

            // The loading dialog is built once and reused. Its timeout is disabled, so it stays up
            // until onServiceResult dismisses it on 104 or 105.
            if(loadingDialog == null)
            {
                loadingDialog = new FullScreenLoadingDialog(DepositCheckV1_5SummaryActivity.this);
                loadingDialog.titleView.setVisibility(View.GONE);
                loadingDialog.messageView.setText(getString(R.string.id_scan_progress));
                loadingDialog.timeoutEnabled = false;
            }
            loadingDialog.show();
            // The call returns before the result; the outcome arrives in onServiceResult through
            // the listener registered in onCreate.
            GatewayAPIManager.getInstance().submitDepositCheckV1_5(DepositCheckV1_5SummaryActivity.this, request);
        }
    };

    /**
     * Hides that side's empty placeholder, shows its ImageView, drops any previous bitmap and
     * loads the stored file into it; used on first start, after capture and after resume.
     */
    public final void showCapturedImage(boolean isFrontImage) {
        if (isFrontImage)
        {
            findViewById(R.id.layout_empty_front).setVisibility(View.GONE);
            ImageView imageView = (ImageView) findViewById(R.id.img_front);
            imageView.setVisibility(View.VISIBLE);
            clearImage(findViewById(R.id.img_front));
            LptUtil.loadImage(this, imageView, frontImage, 120000);
        }
        else
        {
            findViewById(R.id.layout_empty_back).setVisibility(View.GONE);
            ImageView imageView = (ImageView) findViewById(R.id.img_back);
            imageView.setVisibility(View.VISIBLE);
            clearImage(findViewById(R.id.img_back));
            LptUtil.loadImage(this, imageView, backImage, 120000);
        }
    }

    /**
     * Used wherever a thumbnail must be dropped; any view that is not an ImageView, including
     * null, is ignored.
     */
    public final void clearImage(View view) {
        if (view != null && view instanceof ImageView)
        {
            ((ImageView)view).setImageBitmap(null);
        }
    }

    /**
     * Static and given the activity explicitly, so it reads and writes that activity's image
     * fields and attempt count rather than relying on an enclosing instance.
     */
    public static void launchCamera(DepositCheckV1_5SummaryActivity activity, boolean isFrontImage)
    {
        // When the build product is google_sdk the camera is not launched and a toast is shown
        // instead.
        if ("google_sdk".equals(Build.PRODUCT))
        {
            Toast.makeText(activity, "Camera feature is missing on simulator", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = new Intent(activity, ImageCaptureActivity.class);
            intent.putExtra("image_capture_type", 1);
            // FLAG_ACTIVITY_CLEAR_TOP is set on the capture intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (isFrontImage)
            {
                if (activity.frontImage != null)
                {
                    intent.putExtra("captured_image_file", activity.frontImage);
                }

                // Example: with autoCaptureAttempts at 2 the extra is true; after a third
                // auto-captured retake it reaches 3 and the capture screen is opened with auto
                // capture disabled.
                intent.putExtra("extra_enable_auto_capture", activity.autoCaptureAttempts < 3);
                intent.putExtra("is_front_image", true);
                // Request code 10 marks a front capture and 20 a back capture; onActivityResult
                // dispatches on these two values.
                activity.startActivityForResult(intent, 10);
            }
            else
            {
                if (activity.backImage != null)
                {
                    intent.putExtra("captured_image_file", activity.backImage);
                }
                intent.putExtra("extra_enable_auto_capture", activity.autoCaptureAttempts < 3);
                intent.putExtra("is_front_image", false);
                activity.startActivityForResult(intent, 20);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
    {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        String path;

        // A canceled capture or a result without an intent leaves the current image and the
        // attempt count untouched.
        if (resultCode == Activity.RESULT_CANCELED)
        {
            return;
        }

        if (resultIntent == null)
        {
            return;
        }

        switch (requestCode)
        {
            // Front image captured
            case 10:
                if (resultCode == Activity.RESULT_OK)
                {
                    // Replacing an image deletes the old file first. If that old image had been
                    // auto-captured, the retake counts as an attempt: an auto-captured front
                    // retaken once moves autoCaptureAttempts from 0 to 1.
                    if (frontImage != null)
                    {
                        deleteFile(frontImage);
                        frontImage = null;

                        if (frontAutoCaptured)
                        {
                            autoCaptureAttempts++;
                        }
                    }
                    // The new image's auto-capture flag is stored so a later retake of it can be
                    // counted.
                    frontAutoCaptured = resultIntent.getBooleanExtra("is_auto_capture", false);
                    path = resultIntent.getStringExtra("captured_image_file");
                    frontImage = path;
                    showCapturedImage(true);
                }

                break;
            // Back image captured
            case 20:
                if (resultCode == Activity.RESULT_OK)
                {
                    // Same replacement and counting rules as the front branch, applied to the back
                    // image and backAutoCaptured.
                    if (backImage != null)
                    {
                        deleteFile(backImage);
                        backImage = null;

                        if (backAutoCaptured)
                        {
                            autoCaptureAttempts++;
                        }
                    }
                    backAutoCaptured = resultIntent.getBooleanExtra("is_auto_capture", false);
                    path = resultIntent.getStringExtra("captured_image_file");
                    backImage = path;
                    showCapturedImage(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets sides to the empty placeholder and deletes their files. The back side is always
     * cleared; the front is cleared only when backOnly is false. It is called from the failure
     * dialog's OK button.
     */
    public static void clearCapturedImages(DepositCheckV1_5SummaryActivity activity, boolean backOnly)
    {
        activity.clearImage(activity.findViewById(R.id.img_back));
        activity.findViewById(R.id.layout_empty_back).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.img_back).setVisibility(View.GONE);

        // The name is set to null after deleting, so submit reports the image as missing until it
        // is recaptured.
        if (activity.backImage != null)
        {
            activity.deleteFile(activity.backImage);
            activity.backImage = null;
        }

        if (!backOnly)
        {
            activity.clearImage(activity.findViewById(R.id.img_front));
            activity.findViewById(R.id.layout_empty_front).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.img_front).setVisibility(View.GONE);

            if (activity.frontImage != null)
            {
                activity.deleteFile(activity.frontImage);
                activity.frontImage = null;
            }
        }
    }
}
