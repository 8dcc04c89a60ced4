/*
 * Base screen for capturing the front and back of an ID document and uploading them. Tapping
 * either image area launches ImageCaptureActivity with request code 10 (front) or 20 (back).
 * onActivityResult stores the returned file path, deletes the file it replaces, and shows a
 * preview. When an auto-captured image is replaced, retryCount goes up, and once it reaches 3 auto
 * capture is turned off. submitIfReady sends both paths through GatewayAPIManager only when both
 * exist. Result 100 or 101 for service 201 closes the loading dialog and goes to the subclass's
 * onUploadSuccess or onUploadFailure. Captured files are deleted when the screen is destroyed.
 */
package com.aldania.core.activity.utils;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.registration.NPNRIDScanActivity;
import com.aldania.core.data.gateway.SubmitIDDocumentRequest;
import com.aldania.core.data.gdc.enums.DocumentVerificationType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.FullScreenLoadingDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.util.LptUtil;

public abstract class IDScanBaseActivity extends BaseActivity {

    /**
     * Sent as the request's verificationtype; subclasses may set a different type before
     * submitting.
     */
    public DocumentVerificationType documentType = DocumentVerificationType.MRDC;

    /**
     * Path of each captured image, null until the capture screen returns one; the screen deletes
     * these files when it replaces them or is destroyed.
     */
    public String frontImagePath = null;
    public String backImagePath = null;
    public FullScreenLoadingDialog loadingDialog;
    /**
     * Records whether the current image on each side came from auto capture, so replacing it
     * counts as a retry.
     */
    public boolean isAutoBack = false;
    public boolean isAutoFront = false;
    /**
     * Counts replacements of auto-captured images on either side; 3 or more disables auto capture
     * in startImageCapture.
     */
    public int retryCount = 0;

    /**
     * Runs in onCreate before the click listeners are attached, so layout_front_image and
     * layout_back_image must exist by the time it returns.
     */
    public void setupViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        setupImageClickListeners();

        // Add listener for API returns
        GatewayAPIManager.getInstance().addListener(this);
    }

    @Override
    public final void onDestroy() {
        // Stops listening first, so no upload result arrives while the views and files are being
        // torn down.
        GatewayAPIManager.getInstance().removeListener(this);

        // Previews are cleared before their image files are deleted below.
        View imgBack = findViewById(R.id.img_back);
        if (imgBack instanceof ImageView) {
            ((ImageView) imgBack).setImageBitmap(null);
        }
        View imgFront = findViewById(R.id.img_front);
        if (imgFront instanceof ImageView) {
            ((ImageView) imgFront).setImageBitmap(null);
        }
        deleteCapturedImages();

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //user press the back button but not finish Image Capture
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        //User finished image capture but there is no data
        if (data == null) {
            return;
        }

        // Request codes match startImageCapture: 10 is the front image, 20 the back.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    String oldImagePath = frontImagePath;
                    // Retaking an image deletes the old file; if the old one was auto-captured, it
                    // counts as a retry. Example: an auto-captured front is retaken, so retryCount
                    // goes from 0 to 1.
                    if (oldImagePath != null) {
                        deleteFile(oldImagePath);
                        frontImagePath = null;
                        if (isAutoFront){
                            retryCount++;
                        }
                    }
                    // The flag is updated only after the retry check, so the check sees the image
                    // being replaced, not the new one.
                    isAutoFront = data.getBooleanExtra("is_auto_capture", false);
                    frontImagePath = data.getStringExtra("captured_image_file");
                    showCapturedImage(true);
                }
                break;

            case 20:
                if (resultCode == RESULT_OK) {
                    String oldImagePath = backImagePath;
                    if (oldImagePath != null) {
                        deleteFile(oldImagePath);
                        backImagePath = null;
                        if (isAutoBack){
                            retryCount ++;
                        }
                    }
                    isAutoBack = data.getBooleanExtra("is_auto_capture", false);
                    backImagePath = data.getStringExtra("captured_image_file");
                    showCapturedImage(false);
                }
                break;
        }
    }

    /**
     * Nulling the paths means a repeated call skips them, and submitIfReady will ask for new
     * images.
     */
    public final void deleteCapturedImages() {
        if (frontImagePath != null) {
            deleteFile(frontImagePath);
            frontImagePath = null;
        }
        if (backImagePath != null) {
            deleteFile(backImagePath);
            backImagePath = null;
        }
    }

    public final void showCapturedImage(boolean isFront) {
        if (isFront) {
            // The empty placeholder is hidden and the image view shown; the old bitmap is cleared
            // before the new file is loaded into it.
            findViewById(R.id.layout_empty_front).setVisibility(View.GONE);
            ImageView imgFront = (ImageView) findViewById(R.id.img_front);
            imgFront.setVisibility(View.VISIBLE);
            View frontView = findViewById(R.id.img_front);
            if (frontView instanceof ImageView) {
                ((ImageView) frontView).setImageBitmap(null);
            }
            LptUtil.loadImage(this, imgFront, frontImagePath, 120000);
        } else {
            findViewById(R.id.layout_empty_back).setVisibility(View.GONE);
            ImageView imgBack = (ImageView) findViewById(R.id.img_back);
            imgBack.setVisibility(View.VISIBLE);
            View backView = findViewById(R.id.img_back);
            if (backView instanceof ImageView) {
                ((ImageView) backView).setImageBitmap(null);
            }
            LptUtil.loadImage(this, imgBack, backImagePath, 120000);
        }
    }

    public void setupImageClickListeners() {
        findViewById(R.id.layout_front_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                startImageCapture(IDScanBaseActivity.this, true);
            }
        });
        findViewById(R.id.layout_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                startImageCapture(IDScanBaseActivity.this, false);
            }
        });
        // Logged each time the listeners are set up, which happens once per onCreate.
        AppHelper.logEvent("idScan.state.capturePresentSucceeded", null);
    }

    public static void startImageCapture(IDScanBaseActivity activity, boolean isFront) {
        // On an emulator whose product is "google_sdk", a toast is shown and no capture screen
        // starts.
        if ("google_sdk".equals(Build.PRODUCT)) {
            Toast.makeText(activity, "Camera feature is missing on simulator", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, ImageCaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("image_capture_type", 2);
            boolean showAutoCapture;

            if (isFront) {
                // Any existing path for this side is passed along as captured_image_file.
                if (activity.frontImagePath != null) {
                    intent.putExtra("captured_image_file", activity.frontImagePath);
                }
                // Auto capture stays on while retryCount is below 3. Example: after three replaced
                // auto captures, retryCount is 3 and the extra is false for both sides.
                if (activity.retryCount < 3) {
                    showAutoCapture = true;
                } else {
                    showAutoCapture = false;
                }

                intent.putExtra("extra_enable_auto_capture", showAutoCapture);
                intent.putExtra("is_front_image", true);
                activity.startActivityForResult(intent, 10);
            } else {
                if (activity.backImagePath != null) {
                    intent.putExtra("captured_image_file", activity.backImagePath);
                }
                if (activity.retryCount < 3) {
                    showAutoCapture = true;
                } else {
                    showAutoCapture = false;
                }

                intent.putExtra("extra_enable_auto_capture", showAutoCapture);
                intent.putExtra("is_front_image", false);
                activity.startActivityForResult(intent, 20);
            }
        }
    }

    @Override
    public Dialog createDialog(int id) {
        switch (id) {
            case 2204:
                return HoloDialog.showMessageResDialog(this, R.string.id_scan_image_not_ready);
            case 2906:
                return HoloDialog.showOkButtonDialog(this, getString(R.string.id_scan_dialog_submit_success),
                                                     null);
            case 2902:
                return HoloDialog.showMessageResDialog(this, R.string.id_scan_dialog_no_retry_allowed);
            case 2901:
                return HoloDialog.showMessageDialog(this, R.string.retry,
                                                    getString(R.string.id_scan_dialog_retry_allowed));
            case 2905:
                return HoloDialog.showMessageResDialog(this, R.string.id_scan_dialog_image_not_good);
            default:
                return HoloDialog.showMessageResDialog(this, R.string.id_scan_dialog_default_error);
        }
    }

    public final void showLoadingDialog() {
        // The dialog is built once and reused until an upload result sets it back to null.
        if (loadingDialog == null) {
            loadingDialog = new FullScreenLoadingDialog(this);
            loadingDialog.titleView.setVisibility(View.GONE);
            loadingDialog.messageView.setText(this.getString(R.string.id_scan_progress));
            // With the timeout off, the dialog stays up until onServiceResult dismisses it.
            loadingDialog.timeoutEnabled = false;
        }
        loadingDialog.show();
    }

    public final void submitIfReady() {
        // Both sides must be captured; otherwise the image-not-ready dialog is shown and nothing
        // is sent.
        if (frontImagePath == null || backImagePath == null) {
            showDialogById(2204);
        } else {
            submitIdDocument();
        }
    }

    public void submitIdDocument() {
        showLoadingDialog();
        AppHelper.logEvent("idScan.action.submitAttempted", null);
        SubmitIDDocumentRequest request = new SubmitIDDocumentRequest();

        // Only NPNRIDScanActivity and its subclasses submit without authentication.
        boolean requiresAuth = !(this instanceof NPNRIDScanActivity);

        request.frontimage = frontImagePath;
        request.backimage = backImagePath;
        // The country code is always "USA", whatever document was captured.
        request.countrycode = "USA";
        request.verificationtype = this.documentType;
        GatewayAPIManager.getInstance().submitIdDocument(this, request, requiresAuth);
    }

    @Override
    public void onServiceResult(final int serviceId, final int resultCode, final Object response) {
        super.onServiceResult(serviceId, resultCode, response);

        // The result is handled on the UI thread because it dismisses a dialog and calls the
        // subclass hooks, which may touch views.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Only service 201 is handled: 100 means success and 101 failure, and any other
                // code leaves the loading dialog showing.
                if (serviceId == 201) {
                    switch (resultCode) {
                        case 100:
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            onUploadSuccess(response);
                            break;

                        case 101:
                            if (loadingDialog != null) {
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

    /**
     * Called on the UI thread after the loading dialog is dismissed, with the response passed on
     * unchanged.
     */
    public abstract void onUploadSuccess(Object response);

    public abstract void onUploadFailure(Object response);

}
