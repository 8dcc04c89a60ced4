/*
 * Runs a camera capture screen for check images and ID scans, and returns the name of a saved JPEG
 * to the caller. onResume opens the camera and sizes the live preview; preview frames go to a
 * single-thread executor, and when a detected rectangle falls within size and position bounds the
 * shot starts by itself. A shot goes from autofocus to takePicture to pictureCallback, which
 * rotates, scales, compresses and writes the image to app-private storage. Three CaptureState
 * objects share the activity's fields and replace each other through the state field, and the
 * buttons and callbacks call show, retake or advance on whichever one is current. When the caller
 * passes an existing file, ReviewState shows it and no camera is opened.
 */
package com.aldania.core.activity.utils;

import app.analytics.AppHelper;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.camera.CameraPreview;
import com.aldania.core.extension.camera.DetectRectangleUtil;
import com.aldania.core.extension.view.ViewGroupIntercept;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.opencv.android.b_2;
import org.opencv.core.Rect;

import logging.AppLogger;

/**
 * The activity is its own Camera.PreviewCallback, so frames reach onPreviewFrame whenever
 * setPreviewCallback(this) is in effect.
 */
public class ImageCaptureActivity extends BaseActivity implements Camera.PreviewCallback
{
    public static final int DIALOG_ALERT = 0;

    //Buttons
    public ViewGroup captureLayout;
    /**
     * Both this and captureLayout must be ViewGroupIntercept instances, because the states cast
     * them to toggle the intercept flag; the capture layout's flag is set once a shot starts, and
     * the auto-capture path reads it to avoid starting a second shot.
     */
    public ViewGroup previewLayout;

    //Controls
    public TextView headerTitle;
    public TextView headerSubtitle;
    public ImageView inputImage;

    //Camera
    public String capturedImageFile = null;
    /**
     * File name written by pictureCallback; retake and onPause delete it, and PreviewState.advance
     * sets it to null after putting it in the result, so the file handed back is not deleted.
     */
    public String savedImageFile = null;
    public CameraPreview cameraPreview;
    public FrameLayout cameraContainer;
    public Camera camera;

    /**
     * Current state; the button handlers and camera callbacks all act through it.
     */
    public CaptureState state;

    /**
     * Starts from the intent extra, which defaults to true; it is set to false when the library
     * call in onCreate or the detector fails, after which onPreviewFrame stops scheduling
     * detection.
     */
    public boolean autoCaptureEnabled;

    /**
     * Frame handed to the detector; it is written on the preview callback thread and read on the
     * executor thread.
     */
    public byte[] previewData;
    public Camera.Size previewSize;
    /**
     * Stays 0 until onResume reads it from the preview; auto capture runs only when it equals
     * NV21.
     */
    public int previewFormat = 0;
    /**
     * True when the detector started the shot; pictureCallback then returns the image at once
     * instead of asking the user, and the flag is also sent back in the result.
     */
    public boolean autoCaptured = false;
    /**
     * One worker with an unbounded queue, but onPreviewFrame submits only when no task is active,
     * so frames that arrive during a detection are skipped instead of queued.
     */
    public final ThreadPoolExecutor detectExecutor = new ThreadPoolExecutor(1, 1, 0,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Defaults to 1; 2 and 1 pick the idScan and mrdc event names, and only type 2 is scaled down
     * and kept at quality 90.
     */
    public int captureType;
    @Override
    public final void onCreate(Bundle onSavedInstantState)
    {
        super.onCreate(onSavedInstantState);
        // requestWindowFeature must come before the layout is set, because Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentLayout(R.layout.activity_image_capture, 4);
        autoCaptureEnabled = getIntent().getBooleanExtra("extra_enable_auto_capture", true);
        // If this call throws any exception or an UnsatisfiedLinkError, auto capture is turned off
        // for this activity and the error is logged; manual capture still works.
        try {
            b_2.a();
        } catch (Exception | UnsatisfiedLinkError t) {
            autoCaptureEnabled = false;
            AppHelper.logException(t.getMessage(), t);
        }
        capturedImageFile = getIntent().getStringExtra("captured_image_file");
        captureType = getIntent().getIntExtra("image_capture_type", 1);
        if (2 == captureType) {
            AppHelper.logEvent("idScan.state.cameraPresentSucceeded", null);
        } else if (1 == captureType) {
            AppHelper.logEvent("mrdc.state.cameraPresentSucceeded", null);
        } 
        // With no file from the caller the screen captures live; otherwise it reviews the given
        // file.
        if(capturedImageFile == null)
        {
            state = new CapturingState();
        }
        else
        {
            state = new ReviewState();
        }

        inputImage = findViewById(R.id.img_input);
        cameraContainer = findViewById(R.id.camera_preview);
        headerTitle = findViewById(R.id.txt_header_title);
        headerSubtitle = findViewById(R.id.txt_header_subtitle);
        captureLayout = findViewById(R.id.layout_capture);
        previewLayout = findViewById(R.id.layout_preview);
        // The permission is only requested here; if it is still missing when onResume runs,
        // opening the camera fails, camera stays null and the capture layout shows without a
        // preview.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1501);
        }

    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Above API level O, landscape is locked again here to undo the portrait request made in
        // onPause.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The camera is opened only while capturing and only when not already open, but
        // state.show() at the end runs on every resume.
        if(state instanceof CapturingState && camera == null)
        {
            Camera openedCamera = null;
            try
            {
                // Any failure is swallowed; a null camera leaves no preview, and
                // CapturingState.advance then does nothing.
                openedCamera = Camera.open();
            }
            catch (Exception ignored)
            {

            }
            camera = openedCamera;
            if(camera == null)
            {
                AppLogger.log("No camera to use, may be because no permission granted");
            }
            else
            {
                cameraPreview = new CameraPreview(this, camera, captureType);
                // Clears any preview view left from an earlier resume before a new one is added.
                cameraContainer.removeAllViews();
                cameraPreview.configureParameters();
                final FrameLayout layout = findViewById(R.id.layout_camera_frame);
                final ViewTreeObserver observer = layout.getViewTreeObserver();
                // The frame's height is 0 before layout, so sizing waits for the first layout
                // pass, and the listener removes itself so it runs once.
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        final int preferredHeight = layout.getHeight();
                        if (camera != null && camera.getParameters() != null) {
                            Camera.Size primitiveSize = camera.getParameters().getPreviewSize();
                            Point size = new Point(primitiveSize.width, primitiveSize.height);
                            // Swaps so x is the longer side; a 480x640 size becomes 640x480, and
                            // with a frame height of 900 the preview gets 900*640/480 = 1200 px
                            // wide.
                            if (size.x < size.y)
                            {
                                int tmp = size.x;
                                size.x = size.y;
                                size.y = tmp;
                            }
                            // Stored so a later ReviewState can give its image view the same
                            // aspect ratio.
                            CoreServices.getUserState().setAccuratePreviewSize(size);
                            FrameLayout.LayoutParams cameraLayout = new FrameLayout.LayoutParams(preferredHeight * size.x / size.y, preferredHeight);
                            // The parent check keeps the preview from being added twice if layout
                            // runs again.
                            if (cameraPreview.getParent() == null)
                            {
                                cameraContainer.addView(cameraPreview, cameraLayout);
                            }
                        }
                    }
                });
                // Read here for the detector's percentage bounds.
                previewSize = camera.getParameters().getPreviewSize();
                camera.setPreviewCallback(this);
                previewFormat = cameraPreview.getImageFormat();
                // A non-NV21 format is only logged; onPreviewFrame then returns early, so auto
                // capture is off while manual capture still works.
                if (ImageFormat.NV21 != previewFormat) {
                    RuntimeException exception = new RuntimeException("Can't auto capture:" + previewFormat);
                    AppHelper.logException("Can't auto capture", exception);
                }
            }
        }
        state.show();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // In review no camera is open and nothing is pending, so pausing keeps the state as it is.
        if (state instanceof ReviewState)
        {
            return;
        }
        // Otherwise the flow resets to capturing, any unconfirmed saved file is deleted and the
        // camera is released, so the next onResume reopens it.
        state = new CapturingState();
        if (null != savedImageFile) {
            deleteFile(savedImageFile);
        }
        releaseCamera();
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // Preview Callback for auto capture
    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped unless auto capture is on and the preview format is NV21.
        if (!autoCaptureEnabled || ImageFormat.NV21 != previewFormat) {
            return;
        }
        if (0 != detectExecutor.getActiveCount()) {
            return;
        }
        // The detector reads this field and not a parameter, so it works on whichever frame was
        // stored last.
        previewData = data;
        detectExecutor.execute(detectRunnable);
    }
    /**
     * Takes the picture whether or not focus succeeded; a RuntimeException releases the camera and
     * shows dialog 2203 built in createDialog.
     */
    public final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            try {
                ImageCaptureActivity.this.camera.takePicture(null, null,
                        pictureCallback);
            } catch (RuntimeException ex) {
                releaseCamera();
                AppHelper.logException(ex.getMessage(), ex);
                showDialogById(2203);
            }
        }
    };

    public final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        public void onPictureTaken(byte[] data, Camera camera) {
            // The preview stays frozen on the shot until PreviewState.retake restarts it.
            ImageCaptureActivity.this.camera.stopPreview();

            int quality = 90;

            // RGB_565 uses 2 bytes per pixel where ARGB_8888 uses 4, and the soft reference lets
            // the collector clear the bitmap under memory pressure, which is why each step checks
            // get() for null.
            SoftReference<Bitmap> bitmapCapture = new SoftReference<Bitmap>(BitmapFactory.decodeByteArray(data, 0, data.length, new BitmapFactory.Options()
            {{inPreferredConfig = Bitmap.Config.RGB_565;}}));
            // rotate portrait captures by 90 degrees
            if(bitmapCapture.get() != null && bitmapCapture.get().getHeight() > bitmapCapture.get().getWidth()) {
                Bitmap original = bitmapCapture.get();
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
                // createBitmap can return the same object when nothing changes, so the source is
                // recycled only when a new bitmap was made.
                if (rotated != original) {
                    original.recycle();
                }
                bitmapCapture = new SoftReference<Bitmap>(rotated);
            }
            // resize ID scans to a maximum width of 2048, keeping the aspect ratio
            if (bitmapCapture.get() != null && 2 == captureType) {
                Bitmap source = bitmapCapture.get();
                int width = source.getWidth();
                int height = source.getHeight();
                if (width > 2048) {
                    // The ratio is kept to 6 decimals; a 3264x2448 capture gives 0.75 and is
                    // scaled to 2048x1536.
                    double ratio = new BigDecimal(height).divide(new BigDecimal(width), 6, BigDecimal.ROUND_HALF_UP).doubleValue();
                    Bitmap scaled = Bitmap.createScaledBitmap(source, 2048,
                            new BigDecimal(2048).multiply(new BigDecimal(ratio)).intValue(), false);
                    if (scaled != source) {
                        source.recycle();
                    }
                    source = scaled;
                }
                bitmapCapture = new SoftReference<Bitmap>(source);
            } else {
                // Captures that are not type 2 are written at quality 30; this branch also runs
                // when the bitmap was cleared, and the write below is then skipped.
                quality = 30;
            }
            if (bitmapCapture.get() != null) {

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                bitmapCapture.get().compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                byte[] saveBuff = outputStream.toByteArray();

                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                // The name comes from a string resource formatted with the timestamp and the final
                // width and height, and the file goes into app-private storage.
                savedImageFile = getString(R.string.capture_image_file_name, timeStamp, bitmapCapture.get().getWidth(), bitmapCapture.get().getHeight());
                boolean written = false;
                FileOutputStream fo = null;
                try {
                    fo = openFileOutput(savedImageFile, Context.MODE_PRIVATE);
                    fo.write(saveBuff);
                    written = true;
                } catch (FileNotFoundException e) {
                    AppHelper.logException(e.getMessage(), e);
                } catch (IOException e) {
                    AppHelper.logException(e.getMessage(), e);
                } finally {
                    if (fo != null) {
                        try {
                            fo.close();
                        } catch (IOException e) {
                            // A failed close counts as a failed write, because the data may not
                            // have been flushed.
                            written = false;
                            AppHelper.logException(e.getMessage(), e);
                        }
                    }
                }

                // Only the JPEG bytes are needed after compressing, so the bitmap is freed at
                // once.
                bitmapCapture.get().recycle();
                bitmapCapture.clear();
                if (!written) {
                    // The file is missing or incomplete, so it is dropped and capturing restarts.
                    new PreviewState().retake();
                    return;
                }
            }

            // if select use this photo then review else back to preview
            state = new PreviewState();
            if (autoCaptured) {
                state.advance();
                // auto capture success event log
                if (2 == captureType) {
                    AppHelper.logEvent("idScan.state.autoCaptureSuccess", null);
                } else if (1 == captureType) {
                    AppHelper.logEvent("mrdc.state.autoCaptureSuccess", null);
                }
            } else {
                state.show();
            }
        }

    };

    /**
     * Runs on the executor thread; a detection failure turns auto capture off for the rest of the
     * activity.
     */
    public final Runnable detectRunnable = new Runnable()
    {
        @SuppressWarnings("ReassignedVariable")
        @Override
        public void run()
        {
            Rect rotatedRectangle = null;
            try
            {
                rotatedRectangle = DetectRectangleUtil.detectRectangle(previewData, camera);
            }
            catch (Exception | UnsatisfiedLinkError ex)
            {
                autoCaptureEnabled = false;
                AppHelper.logException(ex.getMessage(), ex);
            }
            boolean valid = false;
            if (null != previewSize && null != rotatedRectangle && null != previewSize)
            {
                // For a 640x480 preview the width must lie between 224 and 608 and the height
                // between 168 and 456; a rectangle with both sides under 336 (70% of the height,
                // used for both sides) is rejected, and otherwise x must lie between 19.2 and 256
                // and y between 14.4 and 192, so x=40, y=30, 560x400 passes.
                valid = true;
                // width and height between 35% and 95% of the preview
                valid &= rotatedRectangle.width > previewSize.width * 0.35
                        && rotatedRectangle.width < previewSize.width * 0.95;
                valid &= rotatedRectangle.height > previewSize.height * 0.35
                        && rotatedRectangle.height < previewSize.height * 0.95;
                // if rectA and rectB are both very small, means not need auto capture
                if (rotatedRectangle.width < previewSize.height * 0.7
                        && rotatedRectangle.height < previewSize.height * 0.7)
                {
                    valid = false;
                }
                else
                {
                    valid &= rotatedRectangle.x > previewSize.width * 0.03
                            && rotatedRectangle.x < previewSize.width * 0.4;
                    valid &= rotatedRectangle.y > previewSize.height * 0.03
                            && rotatedRectangle.y < previewSize.height * 0.4;
                }
            }
            if(valid)
            {
                // The camera and the state are touched on the UI thread, and the check is made
                // again there because the user may have started a shot, or the camera may have
                // been released, since the frame was taken.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(null != camera && !((ViewGroupIntercept)captureLayout).isInterceptChild())
                        {
                            // do not detect any more
                            camera.setPreviewCallback(null);
                            // Set before advance so pictureCallback skips the manual review step.
                            autoCaptured = true;
                            state.advance();
                        }
                    }
                });
            }
        }
    };

    /**
     * Each state says what the screen shows and what the retake and use actions do at that point.
     */
    public interface CaptureState
    {
        void show();
        void retake();
        void advance();
    }

    /**
     * Live camera state: retake closes the activity and advance starts autofocus and then the
     * shot.
     */
    public final class CapturingState implements CaptureState
    {

        @Override
        public void show()
        {
            captureLayout.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
            ((ViewGroupIntercept)captureLayout).setInterceptChild(false);
            updateCaptureViews(ImageCaptureActivity.this, true);
        }

        @Override
        public void retake()
        {
            // Reached from the cancel button while capturing; it closes the activity without
            // setting a result here.
            finish();
        }

        @Override
        public void advance()
        {
            // Without the camera permission, advance only logs and the screen stays as it is.
            if (ContextCompat.checkSelfPermission(ImageCaptureActivity.this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                AppLogger.log("No permission to take picture");
                return;
            }
            if(null != camera)
            {
                ((ViewGroupIntercept)captureLayout).setInterceptChild(true);
                // The intercept flag is set first, so the detector's UI-thread check will not
                // start a second shot.
                try {
                    camera.autoFocus(autoFocusCallback);
                } catch (RuntimeException ex) {
                    releaseCamera();
                    AppHelper.logException(ex.getMessage(), ex);
                    showDialogById(2203);
                }
            }
        }
    }

    /**
     * Shown after a manual shot: retake throws the image away and restarts the live preview,
     * advance returns it to the caller.
     */
    public final class PreviewState implements CaptureState
    {

        @Override
        public void show()
        {
            captureLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            ((ViewGroupIntercept)previewLayout).setInterceptChild(false);
            updateCaptureViews(ImageCaptureActivity.this, false);
        }

        @Override
        public void retake()
        {
            if (null != savedImageFile) {
                deleteFile(savedImageFile);
            }
            camera.cancelAutoFocus();
            // The preview callback was removed when the shot started, so it is registered again to
            // resume auto detection.
            camera.setPreviewCallback(ImageCaptureActivity.this);
            cameraPreview.configureParameters();
            Camera previewCamera = cameraPreview.camera;
            if (previewCamera != null) {
                try {
                    previewCamera.startPreview();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // The new capturing state is shown so the capture layout and header text come back.
            state = new CapturingState();
            state.show();
        }

        /**
         * Returns the file name and the auto flag with RESULT_OK; the field is cleared so onPause
         * does not delete the file being handed back.
         */
        @Override
        public void advance()
        {
            ((ViewGroupIntercept)previewLayout).setInterceptChild(true);
            String imageFileName = savedImageFile;
            Intent data = new Intent();
            data.putExtra("captured_image_file", savedImageFile);
            data.putExtra("is_auto_capture", autoCaptured);
            setResult(RESULT_OK, data);
            savedImageFile = null;
            finish();
        }
    }

    /**
     * Shows a file the caller passed in; no camera is opened in this state, and onPause leaves it
     * untouched.
     */
    public final class ReviewState implements CaptureState
    {

        @Override
        public void show()
        {
            updateCaptureViews(ImageCaptureActivity.this, false);
            // resize the image view to the preview's aspect ratio based on parent layout
            final FrameLayout layout = findViewById(R.id.layout_camera_frame);
            final ViewTreeObserver observer = layout.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final int preferredHeight = layout.getHeight();
                    // Uses the size stored by an earlier capture's onResume; if there is none, the
                    // image view keeps its layout size.
                    final Point size = CoreServices.getUserState().getAccuratePreviewSize();
                    if (size != null)
                    {
                        FrameLayout.LayoutParams cameraLayout = (FrameLayout.LayoutParams) outer().inputImage.getLayoutParams();
                        cameraLayout.height = preferredHeight;
                        cameraLayout.width = preferredHeight * size.x / size.y;
                        outer().inputImage.setLayoutParams(cameraLayout);
                    }
                }
            });
            LptUtil.loadImage(ImageCaptureActivity.this, inputImage, capturedImageFile, 480000);
            captureLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            ((ViewGroupIntercept)previewLayout).setInterceptChild(false);
            findViewById(R.id.layout_camera_frame).
                    setBackgroundColor(getResources().getColor(R.color.background_dark));
        }

        @Override
        public void retake()
        {
            // The new activity gets no captured_image_file extra, so it starts in capturing state;
            // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on, so the new
            // capture's result goes to the original caller.
            Intent intent = new Intent(ImageCaptureActivity.this, ImageCaptureActivity.class);
            intent.putExtra("image_capture_type", captureType);
            intent.putExtra("is_front_image", getIntent().getBooleanExtra("is_front_image", true));
            intent.putExtra("extra_enable_auto_capture", autoCaptureEnabled);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }

        @Override
        public void advance()
        {
            // Confirming a reviewed image only closes the screen, with no result set here.
            finish();
        }

        ImageCaptureActivity outer() {
            return ImageCaptureActivity.this;
        }
    }

    /**
     * With captureState true the header names the front or back of the check, and the subtitle
     * depends on the capture type and the side; otherwise it asks whether to use the image and
     * hides the subtitle.
     */
    public static void updateCaptureViews(ImageCaptureActivity activity, boolean captureState)
    {
        if(captureState)
        {
            boolean isFrontImage = activity.getIntent().getBooleanExtra("is_front_image", true);
            activity.headerSubtitle.setVisibility(View.VISIBLE);
            if (isFrontImage) {
                activity.headerTitle.setText(R.string.deposit_front_of_check);
            } else {
                activity.headerTitle.setText(R.string.deposit_back_of_check);
            }
            if (2 == activity.captureType) {
                activity.headerSubtitle.setText(R.string.id_scan_details);
            } else {
                if (isFrontImage) {
                    activity.headerSubtitle.setText(R.string.deposit_check_details);
                } else {
                    activity.headerSubtitle.setText(R.string.deposit_back_of_check_details);
                }
            }
        }
        else
        {
            activity.headerTitle.setText(R.string.deposit_use_this_image);
            activity.headerSubtitle.setVisibility(View.GONE);
        }

    }

    /**
     * Each button handler defers to the current state, so the same button acts differently per
     * state.
     */
    public void onClickUse(View view)
    {
        state.advance();
    }

    public void onClickRetake(View view)
    {
        state.retake();
    }

    public void onClickCancel(View view)
    {
        // Cancel goes through retake, so while capturing it closes the activity and in review it
        // starts a new capture; the event is logged after that.
        state.retake();
        if (2 == captureType) {
            AppHelper.logEvent("idScan.action.captureCancelClicked", null);
        } else if (1 == captureType) {
            AppHelper.logEvent("mrdc.action.captureCancelClicked", null);
        }
    }

    public void onClickCamera(View view) {
        // A manual shot clears the auto flag and unregisters the preview callback, so the detector
        // cannot start a second shot.
        autoCaptured = false;
        if (null != camera) {
            camera.setPreviewCallback(null);
        }
        state.advance();
        if (2 == captureType) {
            AppHelper.logEvent("idScan.action.captureTakeClicked", null);
        } else if (1 == captureType) {
            AppHelper.logEvent("mrdc.action.captureTakeClicked", null);
        }
    }

    @Override
    public final Dialog createDialog(int id)
    {
        // Only id 2203 builds a dialog, a non-cancelable error alert with an OK button; other ids
        // get null.
        switch (id)
        {
            case 2203:
                HoloDialog alert = new HoloDialog(this);
                alert.setAlertIcon();
                alert.setMessageRes(R.string.deposit_camera_runtime_exception);
                alert.setCancelable(false);
                alert.setPositiveButton(R.string.ok, LptUtil.dialogButtonListener(this, alert));
                return alert;
            default:
                return null;
        }
    }

    @Override
    public void onDestroy()
    {
        // shutdown does not interrupt a detection already running, which can still post its
        // UI-thread step, but it accepts no new tasks.
        detectExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Stops the preview, detaches the surface callback and clears the frame callback, then nulls
     * the field before release, so code that checks camera for null sees it gone; any exception is
     * swallowed.
     */
    public final void releaseCamera()
    {
        try {
            if (camera != null) {
                camera.stopPreview();
                cameraPreview.getHolder().removeCallback(cameraPreview);
                cameraPreview = null;
                camera.setPreviewCallback(null);
                Camera tempCamera = camera;
                camera = null;
                tempCamera.release();
            }
        } catch (Exception ex) {
        }
    }
}
