package com.aldania.core.extension.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.aldania.core.LooptApplication;

import java.io.IOException;
import java.util.List;

import logging.AppLogger;

/* A basic Camera preview class */
public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * SurfaceView that configures the given camera and starts its preview once the surface is
     * created.
     */
    public final Camera camera;
    /**
     * Holds 0 until configureParameters reads the format back from the camera.
     */
    public int previewFormat = 0;
    public final int captureType;
    public int displayRotation;

    public CameraPreview(Context context, Camera camera, int captureType) {
        super(context);
        this.camera = camera;
        this.captureType = captureType;
        this.getHolder().addCallback(this);
    }

    /**
     * Chooses preview and picture sizes and applies fixed JPEG, rotation and focus settings. If
     * the parameters cannot be read, it returns without changing anything.
     */
    public final void configureParameters() {
        final Camera.Parameters[] cameraParameter = new Camera.Parameters[1];
        try {
            cameraParameter[0] = camera.getParameters();
        }
        catch (RuntimeException rex) {
                AppLogger.info(rex.getMessage());
                cameraParameter[0] = null;
        }
        Camera.Parameters parameters = cameraParameter[0];
        if(parameters == null) {
            AppLogger.logError("Device error: no camera parameters are available. Proceeding without configuration.");
            return;
        }

        // Set the preview size to one matching the screen size, or else the closest aspect ratio
        WindowManager windowManager = (WindowManager) LooptApplication.instance.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point displayLandscapeSize = new Point();
        display.getRealSize(displayLandscapeSize);
        // Puts the long side in x, so the display compares with camera sizes whatever the current
        // orientation.
        if(displayLandscapeSize.x < displayLandscapeSize.y) { // Assume portrait orientation: swap
            int tmp = displayLandscapeSize.x;
            displayLandscapeSize.x = displayLandscapeSize.y;
            displayLandscapeSize.y = tmp;
        }
        Point previewSize = null;
        int maxRatioError = Integer.MAX_VALUE;

        // These bounds are pixel counts: 1920 × 1080 = 2073600 and 480 × 320 = 153600.
        final int maximumPreviewSize = 2073600; // Biggest we will consider:  1080p
        final int minimumPreviewSize = 153600; // = 320 x 480 // Smallest we will consider

        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // First look for a size that matches the screen exactly
        for(Camera.Size s : supportedPreviewSizes) {
            int potentialImageHeight = s.height;
            int potentialImageWidth = s.width;
            // Despite the name, this is width × height, checked against the pixel-count bounds.
            int potentialImageRatio = potentialImageWidth*potentialImageHeight;
            if(potentialImageRatio < minimumPreviewSize || potentialImageRatio > maximumPreviewSize) {
                continue;
            }
            boolean portraitOrientation = potentialImageWidth < potentialImageHeight;
            // Each candidate is also normalised to landscape before it is compared.
            int landscapeHeight = portraitOrientation? potentialImageWidth: potentialImageHeight;
            int landscapeWidth = portraitOrientation? potentialImageHeight: potentialImageWidth;
            if (landscapeWidth == displayLandscapeSize.x && landscapeHeight == displayLandscapeSize.y) { // Absolute match: use
                previewSize = new Point(potentialImageWidth, potentialImageHeight);
                break;
            }
        }

        if(previewSize == null) { // If no match found, try to get a similar ratio
            for(Camera.Size s : supportedPreviewSizes) {
                int potentialImageHeight = s.height;
                int potentialImageWidth = s.width;
                int potentialImageRatio = potentialImageWidth*potentialImageHeight;
                if(potentialImageRatio < minimumPreviewSize || potentialImageRatio > maximumPreviewSize) {
                    continue;
                }
                boolean portraitOrientation = potentialImageWidth < potentialImageHeight;
                int landscapeHeight = portraitOrientation? potentialImageWidth: potentialImageHeight;
                int landscapeWidth = portraitOrientation? potentialImageHeight: potentialImageWidth;
                // Cross-multiplied aspect test that is zero for equal ratios. For a 1920×1080
                // display and a 1280×720 size, 1920·720 − 1080·1280 = 0.
                int ratioError = Math.abs(displayLandscapeSize.x * landscapeHeight - displayLandscapeSize.y * landscapeWidth); // No need for sqrt; we are just searching for smallest error
                if(ratioError == 0) {
                    previewSize = new Point(potentialImageWidth, potentialImageHeight);
                    break;
                }
                if(ratioError < maxRatioError) {
                    maxRatioError = ratioError;
                    previewSize = new Point(potentialImageWidth, potentialImageHeight); // Keep the "least bad" option in case there's no exact match
                }
            }

            // Reached only when no supported size lies within the pixel-count bounds.
            if(previewSize == null) { // Found no suitable size for the preview: go with phone best-guess value as default
                Camera.Size s = parameters.getPreviewSize();
                previewSize = new Point(s.width, s.height);
                previewSize.toString();
            }
        }

        parameters.setPreviewSize(previewSize.x, previewSize.y);
        previewFormat = parameters.getPreviewFormat();

        // Set the picture size to the optimal size for the capture type, or else the aspect ratio closest to the preview
        maxRatioError = Integer.MAX_VALUE; // Reset for search for picture size
        Point pictureSize = null;
        final int NO_SPECIFIED_SIZE = 0;
        int minimumPictureSize;
        int maximumPictureSize;
        int optimalImageHeight;
        int optimalImageWidth;
        // Type 1 accepts 1920000 to 3145728 pixels with no preferred size. Type 2 needs at least
        // 3145728 pixels and prefers 2048×1536, which is exactly 3145728. Any other type accepts
        // every size.
        switch(captureType) {
            case 1:
                minimumPictureSize = 1920000;
                maximumPictureSize = 3145728;
                optimalImageWidth = NO_SPECIFIED_SIZE;
                optimalImageHeight = NO_SPECIFIED_SIZE;
                break;
            case 2:
                minimumPictureSize = 3145728;
                maximumPictureSize = Integer.MAX_VALUE;
                optimalImageWidth = 2048;
                optimalImageHeight = 1536;
                break;
            default:
                AppLogger.logError("Invalid capture type in CameraPreview");
                minimumPictureSize = 0; // No minimum
                maximumPictureSize = Integer.MAX_VALUE;
                optimalImageWidth = NO_SPECIFIED_SIZE;
                optimalImageHeight = NO_SPECIFIED_SIZE;
                break;

        }
        for(Camera.Size s : parameters.getSupportedPictureSizes()) {
            int potentialImageHeight = s.height;
            int potentialImageWidth = s.width;
            int potentialImageRatio = potentialImageWidth*potentialImageHeight;
            if(potentialImageRatio < minimumPictureSize || potentialImageRatio > maximumPictureSize) {
                continue;
            }
            boolean portraitOrientation = potentialImageWidth < potentialImageHeight;
            int landscapeHeight = portraitOrientation? potentialImageWidth: potentialImageHeight;
            int landscapeWidth = portraitOrientation? potentialImageHeight: potentialImageWidth;
            // With NO_SPECIFIED_SIZE no real size matches, so only the aspect search applies. When
            // a preferred size is given, an equal-aspect size is only kept as a fallback.
            if(landscapeWidth == optimalImageWidth && landscapeHeight == optimalImageHeight) {
                pictureSize = new Point(potentialImageWidth, potentialImageHeight);
                break;
            }
            else { // If no match found, try to get a similar ratio
                // Picture aspect is measured against the chosen preview size, not the display.
                int ratioError = Math.abs(previewSize.x * landscapeHeight - previewSize.y * landscapeWidth); // No need for sqrt; we are just searching for smallest error
                if (ratioError == 0 && optimalImageWidth == NO_SPECIFIED_SIZE) { // Take the first one with the matching aspect ratio
                    pictureSize = new Point(potentialImageWidth, potentialImageHeight);
                    break;
                }
                else if (ratioError < maxRatioError) {
                    maxRatioError = ratioError;
                    pictureSize = new Point(potentialImageWidth, potentialImageHeight); // Keep the "least bad" option in case there's no exact match
                }
            }
        }

        if(pictureSize == null) { // Found no suitable picture size: go with phone best-guess value as default
            Camera.Size s = parameters.getPictureSize();
            pictureSize = new Point(s.width, s.height);
            pictureSize.toString();
        }

        parameters.setPictureSize(pictureSize.x, pictureSize.y);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setRotation(displayRotation);
        parameters.setJpegQuality(100);
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        try {
            // A rejected parameter set is only logged, and the preview is still started
            // afterwards.
            camera.setParameters(parameters);
        } catch (RuntimeException rex) {
            String exceptionMsg = "Failed for camera setParameters" + rex.getMessage();
            AppLogger.info(exceptionMsg);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        try {
            // Configure the orientation
            int rotation = 0;
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            // The rotation comes from the last back-facing camera listed by the system, and stays
            // 0 if there is none.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // A sensor orientation of 90 gives 0 and one of 270 gives 180.
                    rotation = (cameraInfo.orientation + 270) % 360;
                }
            }

            camera.setDisplayOrientation(rotation);
            // Must be set before configureParameters, which passes it to setRotation.
            displayRotation = rotation;

            // Configure camera parameters
            configureParameters();

            // display camera preview
            camera.setPreviewDisplay(holder);
            if (camera != null) {
                try {
                    camera.startPreview();
                } catch (Exception ex) {
                    AppLogger.logError("Error starting camera preview: " + ex.getMessage());
                }
            }
        } catch (IOException e) {
            AppLogger.info("Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }

    public int  getImageFormat() {
        return previewFormat;
    }
}
