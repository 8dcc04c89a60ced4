/*
 * Starts the system camera so it writes a photo into a file created here and shared through a
 * FileProvider content URI. setConfig must be called before launchCamera, because both
 * createImageFile and the URI call read the config's storage choice, subdirectory and authority.
 * Each successful launch stores photoPath and photoUri as shared state, and the getters return
 * them after the result arrives through the launcher. The activity is held weakly and supplies the
 * app-specific directory and the context for the URI.
 */
package com.aldania.conversationsdk.media2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageCapture {

    public CaptureConfig config;
    public Uri photoUri;
    public String photoPath;
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    /**
     * FEATURE_CAMERA_ANY is true for any camera, whether it faces front or back or is external.
     */
    public static boolean hasCamera(Context context) {

        Context appContext = context.getApplicationContext();
        PackageManager pm = appContext.getPackageManager();

        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public void setConfig(CaptureConfig config) {
        this.config = config;
    }

    public ImageCapture(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // With this constructor fragmentRef stays null, so any reader of it must handle null.
        this.fragmentRef = null;
    }

    public ImageCapture(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public void launchCamera(Context context, ActivityResultLauncher<Intent> launcher) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no installed activity handles the capture intent, nothing is created or launched, and
        // photoPath and photoUri keep their earlier values.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {

            // Create the File where the photo should go
            File photoFile = null;
            // Exceptions from file creation are printed and swallowed, and photoFile stays null.
            // createImageFile also returns null when storage is not mounted, and in both cases no
            // launch happens.
            try {
                photoFile = createImageFile();
            } catch (Exception ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // Each successful launch overwrites the path and URI from any earlier capture.
                photoPath = photoFile.getAbsolutePath();

                // The authority must match a declared provider, and FileProvider throws
                // IllegalArgumentException when the file lies outside that provider's configured
                // paths.
                photoUri = FileProvider.getUriForFile(activityRef.get(),
                        config.authority,
                        photoFile);
                // The camera app writes the full-size image to this URI, and the write grant lets
                // it write through the content URI.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // With a null launcher, the file path and URI are still recorded, but no camera
                // starts.
                if (launcher != null) {
                    launcher.launch(takePictureIntent);
                }
            }
        }
    }

    public final File createImageFile() {

        // The name follows JPEG_yyyyMMdd_HHmmss.jpg and uses the device's default locale for
        // formatting.
        String mImageName = "JPEG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        File imageFile = null;
        File baseDir = null;

        // Public storage uses the shared Pictures directory, which is created if missing.
        // Otherwise the activity's app-specific Pictures directory is used.
        if (config.publicStorage) {
            baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
        } else {
            baseDir = activityRef.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        // An optional subdirectory is nested under the chosen base directory and created when
        // absent.
        if (config.subDirectory != null) {
            baseDir = new File(baseDir, config.subDirectory);
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
        }

        imageFile = new File(baseDir, mImageName);
        // The file object only names a path, and the storage state of that path decides whether
        // the caller gets it or null.
        String state = EnvironmentCompat.getStorageState(imageFile);
        if (!Environment.MEDIA_MOUNTED.equals(state))
            return null;

        return imageFile;
    }

    /**
     * Returns null until a launch has succeeded.
     */
    public String getPhotoPath() {
        return photoPath;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

}
