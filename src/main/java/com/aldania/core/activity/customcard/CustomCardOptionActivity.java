/*
 * Lets the user supply a photo for a custom card, either by taking one with the camera or by
 * picking one from the device's images, and passes an accepted photo's file path and orientation
 * to CustomCardCustomizeActivity. The camera and gallery listeners first check runtime
 * permissions; when some are missing, onRequestPermissionsResult checks them again and starts the
 * camera or gallery launcher. Both launchers are registered in onStart and deliver into
 * handleImageResult. That method resolves the image to a file path, checks its pixel size and file
 * size, and shows an error dialog through createDialog when a check fails. captureUri and
 * usingFilePath are shared between the camera launch and its result, and they are saved and
 * restored with the instance state. onCreate also shows the custom card price, taken from the
 * price cache, from a network request answered in onServiceResult, or from a fallback amount.
 */
package com.aldania.core.activity.customcard;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.MonthFeeResponse;
import com.aldania.core.extension.CustomPriceTitleBar;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.GenericImageManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.network.user.packets.CustomCardPricePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CustomCardOptionActivity extends BaseActivity {
    /**
     * Dialog ids passed to showDialogById and mapped to dialogs in createDialog.
     */
    private static final int CODE_TAKE_PHOTO_FAILED = 4;
    private static final int CODE_PICK_PHOTO_FAILED = 5;
    private static final int CODE_PICK_PHOTO_SMALL_FILE = 6;
    private static final int CODE_FILE_PATH_NULL = 1;
    /**
     * Request codes for ActivityCompat.requestPermissions; onRequestPermissionsResult matches them
     * to resume the action that needed the permissions.
     */
    private static final int CAMERA = 101;
    private static final int STORAGE = 102;

    /**
     * Set when the camera writes to a fixed file instead of a MediaStore entry. It decides how
     * handleImageResult finds the picture and whether a cancelled capture deletes captureUri.
     */
    public boolean usingFilePath = false;
    /**
     * Destination passed to the camera as EXTRA_OUTPUT. It is kept as a field and in the saved
     * instance state because the result arrives later and the picture is read back through this
     * URI.
     */
    public Uri captureUri;
    public UserDataManager userDataManager = null;
    public AccountDataManager accountDataManager;

    public static final int defaultRequestCode = 0;

    /**
     * Launcher for the system photo picker.
     */
    public ActivityResultLauncher<Intent> pickImageLauncher = null;

    /**
     * Launcher for the system camera app.
     */
    public ActivityResultLauncher<Intent> captureImageLauncher = null;

    /**
     * Resolves the captured or picked image to a file path and orientation. The image is accepted
     * only if it is at least 200 by 313 pixels and at least 100 KB; the first check that fails
     * picks the error dialog, and success starts CustomCardCustomizeActivity.
     */
    public final void handleImageResult(int requestCode, @Nullable Intent data) {
        Cursor mCursor = null;
        // Only the file path and the stored orientation in degrees are read from the media row.
        final String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION};

        // 10: image captured by the camera, 11: image picked from the gallery
        if (requestCode == 10) {
            // A file-based capture has no MediaStore row to query, so no cursor is opened.
            if (!usingFilePath) {
                Objects.toString(captureUri);
                // The camera's result intent is not used here, because the picture was written to
                // captureUri and that URI is queried for its path.
                mCursor = getContentResolver().query(captureUri, columns, null, null, null);
            }
        } else if (requestCode == 11) {
            // A result with no intent ends here without showing any dialog.
            if (data == null) return;
            Uri photoUri = data.getData();
            if (photoUri != null) {
                mCursor = getContentResolver().query(photoUri, columns, null, null, null);
            }
        }
        // Rotation stays 0 when the fixed file path is used, because no orientation is read for
        // it.
        int floatPhotoRotation = 0;
        String picturePath = null;
        // usingFilePath is checked before the cursor, so while it is set the fixed file path wins.
        if (usingFilePath) {
            picturePath = "/emmc/GDTCard.jpg";
        } else if (mCursor != null) {
            int photoPathIndex = mCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            int photoRotationIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
            // Only the first row is read, and the cursor is closed here once both values are
            // taken.
            mCursor.moveToFirst();
            picturePath = mCursor.getString(photoPathIndex);
            floatPhotoRotation = mCursor.getInt(photoRotationIndex);
            mCursor.close();
        }
        // Reached when no cursor was opened or the row held no path.
        if (picturePath == null) {
            showDialogById(CODE_FILE_PATH_NULL);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header into options, so the size can be checked without allocating
        // the bitmap. If decoding fails, outWidth and outHeight are -1 and the size check below
        // rejects the file.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);

        final int htmlTagSize = 200;
        // Example: a 1280 by 960 photo passes; a 180 by 400 photo fails on width against
        // htmlTagSize (200) and shows the small-photo dialog.
        if (options.outWidth < htmlTagSize || options.outHeight < 313) {
            showDialogById(CODE_PICK_PHOTO_FAILED);
        } else {
            File attachedFile = new File(picturePath);
            // make sure the file is at least 100 KB
            final int minFileSize = 100 * 1024;
            // Example: a 1280 by 960 photo of 80 KB (81920 bytes) passes the pixel check but fails
            // here against 102400 bytes.
            if (attachedFile.length() < minFileSize) {
                showDialogById(CODE_PICK_PHOTO_SMALL_FILE);
            } else {
                Intent customIntent = new Intent(this, CustomCardCustomizeActivity.class);
                customIntent.putExtra("image_file_path", picturePath);
                customIntent.putExtra("image_rotation", floatPhotoRotation);
                customIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(customIntent);
            }
        }
    }

    /**
     * Creates an empty MediaStore image entry for the camera to write into and launches the camera
     * through captureImageLauncher. It falls back to a file URI when the insert returns null on
     * one specific device manufacturer and model.
     */
    public final void launchCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "GDTCard.jpg");
        captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Objects.toString(captureUri);
        boolean isHtc = "HTC".equals(Build.MANUFACTURER) && "ADR6300".equals(Build.MODEL);
        // Only that device gets the fallback; on any other device a null captureUri is passed to
        // the camera unchanged.
        if (captureUri == null && isHtc) {
            // Set before the camera launches so that the result handler and the saved state know
            // the picture is in the fixed file.
            usingFilePath = true;
            captureUri = Uri.fromFile(new File("/emmc/", "GDTCard.jpg"));
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        // captureImageLauncher is created in onStart, so this must run after onStart.
        captureImageLauncher.launch(intent);
    }

    /**
     * Uses the system photo picker from API 33 (TIRAMISU) on, and ACTION_PICK over external images
     * with an image MIME type on older versions. The result reaches handleImageResult as request
     * 11.
     */
    public final void launchGallery() {
        final Intent photoIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            photoIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        } else {
            photoIntent = new Intent(Intent.ACTION_PICK);
            photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        // Like launchCamera, this needs pickImageLauncher from onStart.
        pickImageLauncher.launch(photoIntent);
    }

    @Override
    public final Dialog createDialog(int id) {
        int errStr = R.string.blank;
        switch (id) {
            case CODE_FILE_PATH_NULL:
                errStr = R.string.dialog_card_file_path_null;
                break;
            case CODE_TAKE_PHOTO_FAILED:
                return LptProgressDialog.showProgress(this, "", getString(R.string.dialog_card_upload_photo), true);
            case CODE_PICK_PHOTO_FAILED:
                errStr = R.string.dialog_card_small_photo;
                break;
            case CODE_PICK_PHOTO_SMALL_FILE:
                errStr = R.string.dialog_card_small_photo_file_size;
                break;
        }
        HoloDialog errDialog = new HoloDialog(this);
        errDialog.setMessageRes(errStr);
        errDialog.setIconResource(R.drawable.ic_alert_photo);
        errDialog.setCancelable(false);
        errDialog.setPositiveDefaultButton();
        return errDialog;
    }

    /**
     * Collects every missing permission so that one request covers both. The camera opens at once
     * only when nothing is missing; otherwise onRequestPermissionsResult continues with request
     * code CAMERA.
     */
    public final View.OnClickListener cameraClickListener = v -> {
        List<String> requiredPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            requiredPermissions.add(Manifest.permission.CAMERA);
        }
        if (!LptUtil.hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (requiredPermissions.isEmpty()) {
            launchCamera();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    requiredPermissions.toArray(new String[0]),
                    CAMERA
            );
        }
    };

    /**
     * Both no-no message views share this listener, which opens the guidelines page.
     */
    public final View.OnClickListener guidelinesClickListener = this::startGuidelinesActivity;

    /**
     * Requests READ_EXTERNAL_STORAGE when LptUtil.hasStoragePermission is false; in that case the
     * gallery opens from onRequestPermissionsResult after the user answers.
     */
    public final View.OnClickListener galleryClickListener = v -> {
        if (!LptUtil.hasStoragePermission()) {
            ActivityCompat.requestPermissions(
                    CustomCardOptionActivity.this,
                    new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE);
        } else {
            launchGallery();
        }
    };

    /**
     * Fills a reusable option row. The layout with id layoutId must contain img_icon and txt_name,
     * and the whole row, not only the icon, becomes the click target.
     */
    public final void setupOptionView(int layoutId,
                                      int iconResId,
                                      int textResId,
                                      View.OnClickListener listener) {
        View layout = findViewById(layoutId);
        ImageView icon = layout.findViewById(R.id.img_icon);
        TextView name = layout.findViewById(R.id.txt_name);
        icon.setImageResource(iconResId);
        name.setText(textResId);
        layout.setOnClickListener(listener);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentLayout(R.layout.activity_custom_card_option, 2);
        titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_dark);

        // Restores the camera destination and mode after recreation, so that a capture result
        // delivered to the new instance can still be read back.
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("captured_image_uri");
            usingFilePath = savedInstanceState.getBoolean("using_file_path");
        }

        userDataManager = CoreServices.getUserDataManager();
        accountDataManager = userDataManager.getPrepaidAccountDataManager();
        // When needsCardSetup is false, the title gets the Done variant and the price comes only
        // from the cache, falling back to 9.00 without any request.
        if (!userDataManager.needsCardSetup()) {
            titleBar.setTitleResourceWithDone(R.string.registration_card_customize_card, false, false);
            // if the price is cached already, then we have a decent idea right now
            GdcCache priceCache = CustomCardPricePacket.cache;
            if (!priceCache.shouldFetch()) {
                ((CustomPriceTitleBar) titleBar).setCustomCardPrice(
                        ((MonthFeeResponse) priceCache.get()).FeeAmount);
            } else {
                ((CustomPriceTitleBar) titleBar).setCustomCardPrice(new Money("9.00"));
            }
        } else {
            titleBar.setTitleResource(R.string.settings_design_your_card);
            // check if cached
            GdcCache priceCache = CustomCardPricePacket.cache;
            if (!priceCache.shouldFetch()) {
                MonthFeeResponse price = (MonthFeeResponse) priceCache.get();
                ((CustomPriceTitleBar) titleBar).setCustomCardPrice(price.FeeAmount);
            } else {
                // The progress dialog stays up until onServiceResult receives the price result.
                showProgressDialog(R.string.dialog_loading_msg);
                // result codes: 58 on success, 59 on failure
                accountDataManager.sendRequest(this,
                        new CustomCardPricePacket(accountDataManager.sessionManager, accountDataManager.accountId),
                        58, 59, priceCache);
            }
            // The standard-card views are hidden only in this branch.
            findViewById(R.id.default_standard_card).setVisibility(View.GONE);
            findViewById(R.id.default_standard_card1).setVisibility(View.GONE);
        }

        PackageManager packageManager = getPackageManager();
        // Devices without a camera get no take-photo row, so cameraClickListener is never attached
        // there.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            setupOptionView(R.id.layout_take_photo,
                    R.drawable.ic_take_photo,
                    R.string.registration_card_take_photo,
                    cameraClickListener);
        } else {
            findViewById(R.id.layout_take_photo).setVisibility(View.GONE);
        }
        setupOptionView(R.id.layout_choose_photo,
                R.drawable.ic_choose_photo,
                R.string.registration_card_choose_photo,
                galleryClickListener);

        TextView txtNoNoMessage = findViewById(R.id.txt_no_no_msg);
        TextView txtNoNoMessage1 = findViewById(R.id.txt_no_no_msg1);
        // The array must have at least three entries: leading plain text, a part drawn in the
        // primary color, and trailing plain text.
        String readNoNoMsg = this.getResources().getStringArray(R.array.custom_card_read_no_nos_arr)[0];
        String linkNoNoMsg = this.getResources().getStringArray(R.array.custom_card_read_no_nos_arr)[1];
        String readNoNoMsg2 = this.getResources().getStringArray(R.array.custom_card_read_no_nos_arr)[2];
        GDSpannableStringBuilder gdSpannableStringBuilder = new GDSpannableStringBuilder();
        gdSpannableStringBuilder.appendPlain(readNoNoMsg);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading onto text appended after the
        // colored part.
        gdSpannableStringBuilder.appendSpan(linkNoNoMsg,
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_color)),
                SpannedString.SPAN_EXCLUSIVE_EXCLUSIVE);
        gdSpannableStringBuilder.appendPlain(readNoNoMsg2);
        // Both views show the same spanned text, and both open the guidelines when tapped.
        txtNoNoMessage.setText(gdSpannableStringBuilder);
        txtNoNoMessage1.setText(gdSpannableStringBuilder);
        txtNoNoMessage.setOnClickListener(guidelinesClickListener);
        txtNoNoMessage1.setOnClickListener(guidelinesClickListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        GenericImageManager.INSTANCE.clearCache();

        // Launchers are created only in onStart, so they can still be null if the activity is
        // destroyed without having started.
        if (pickImageLauncher != null) {
            pickImageLauncher.unregister();
        }
        if (captureImageLauncher != null) {
            captureImageLauncher.unregister();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (permissions.length == 0) {
            return;
        }

        switch (requestCode) {
            // The camera launches only when both the camera permission and LptUtil's storage
            // permission are granted.
            case CAMERA:
                // Permission granted
                if (ContextCompat.checkSelfPermission(
                                this, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED &&
                        LptUtil.hasStoragePermission()) {
                    launchCamera();
                }
                break;
            case STORAGE:
                // Permission Granted
                if (LptUtil.hasStoragePermission()) {
                    launchGallery();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a restart during the camera round-trip keeps the destination and mode;
        // onCreate reads them back.
        outState.putParcelable("captured_image_uri", captureUri);
        outState.putBoolean("using_file_path", usingFilePath);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Listeners are added here and removed in onStop, so this activity is registered with both
        // managers only between onStart and onStop.
        userDataManager.addListener(this);
        accountDataManager.addListener(this);

        // The null checks keep each launcher registered once, even though onStart runs every time
        // the screen returns.
        if (pickImageLauncher == null) {
            pickImageLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> handleImageResult(11, result.getData()));
        }

        if (captureImageLauncher == null) {
            captureImageLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // A successful capture is read back from captureUri. On cancel or failure,
                        // the empty MediaStore entry made by launchCamera is deleted, unless
                        // fixed-file mode was used.
                        if (result.getResultCode() == RESULT_OK) {
                            handleImageResult(10, result.getData());
                        } else if (!usingFilePath && captureUri != null) {
                            getContentResolver().delete(captureUri, null, null);
                        }
                    });
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        userDataManager.removeListener(this);
        accountDataManager.removeListener(this);
    }

    /**
     * Takes a View so that it can serve as guidelinesClickListener.
     */
    public void startGuidelinesActivity(View view) {
        String supportUrl = this.getString(R.string.faq_debitcard_image);
        LptUtil.openUrl(this, supportUrl, true);
    }

    @Override
    public final void onServiceResult(final int type, final int code, final Object data) {
        runOnUiThread(() -> {
            // 40: price request result; 58: succeeded, 59: failed
            if (type == 40) {
                hideProgressDialog();
                if (code == 58) {
                    MonthFeeResponse response = (MonthFeeResponse) data;
                    ((CustomPriceTitleBar) titleBar).setCustomCardPrice(response.FeeAmount);
                } else if (code == 59) {
                    ((CustomPriceTitleBar) titleBar).setCustomCardPrice(new Money("9.00"));
                }
            }
        });
    }

    /**
     * Hides the photo no-no overlay; the View parameter lets it act as a click handler.
     */
    public void onDismissOverlayClick(View v) {
        findViewById(R.id.photo_no_no_overlay).setVisibility(View.GONE);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
