/*
 * Loads a photo from the path given in the intent and shows it in a touch image view beneath a
 * card-shaped guide frame. Loading downsamples the photo to fit a memory budget and rotates it if
 * asked. While the user zooms, the help text warns when too few source pixels stay visible. On
 * Next, the bitmap's corners are mapped through the view matrix and the frame must lie strictly
 * inside them. If it does, the frame's area is cut out, saved as a JPEG in private storage and
 * passed to the confirm screen. The supplement matrix is scaled down before the check and scaled
 * back on every path that stays on this screen.
 */
package com.aldania.core.activity.customcard;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.GoBankImageViewTouchBase;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.FileOutputStream;

public class CustomCardCustomizeActivity extends BaseActivity {
    public String _mImageFilePath = null;
    public int _mImageRotation = 0;
    public GoBankImageViewTouchBase _mImage;
    public TextView _mHelpText;

    public View _mMiddleView;
    public RegistrationDataManager _mRegistrationDataManager = null;
    public boolean _mRegistrationComplete = false;
    /**
     * Heap budget in megabytes; 16 holds only until onCreate reads the real value from
     * ActivityManager, and the decode budget below subtracts 14 from it.
     */
    public int _mMemoryClass = 16;
    /**
     * Holds the displayed bitmap between onPause and onResume so the view can drop it while
     * hidden; null at all other times.
     */
    private Bitmap _mPausedBitmap = null;
    /**
     * Written by saveCroppedBitmap and read immediately afterwards by the Next handler to choose
     * between moving on and showing an error.
     */
    private boolean _mCropSaved = false;

    @Override
    public final Dialog createDialog(int id)
    {
        // Ids passed to showDialogById on this screen: 1307 when the frame leaves the photo, 1308
        // when the photo is under the 938 by 600 minimum, 1914 to confirm leaving; any other id
        // gets an alert with a blank message.
        switch (id)
        {
            case 1307:
            {
                HoloDialog dlg = new HoloDialog(this);
                dlg.setMessageRes(R.string.registration_card_not_valid_cut);
                dlg.setCancelable(false);
                dlg.setAlertIcon();
                dlg.setPositiveDefaultButton();
                return dlg;
            }
            case 1308:{
                HoloDialog dlg = new HoloDialog(this);
                dlg.setMessageRes(R.string.custom_card_scale_warning_initial);
                dlg.setCancelable(true);
                dlg.setPositiveDefaultButton();
                return dlg;
            }
            case 1914:{
                HoloDialog dialog = new HoloDialog(this);
                dialog.setMessageRes(R.string.dialog_card_view_exit_confirm);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.yes,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    } 
                });
                dialog.setNegativeButton(R.string.no,LptUtil.createDismissListener(dialog));
                return dialog;
            }

        }
        HoloDialog dlg = new HoloDialog(this);
        dlg.setMessageRes(R.string.blank);
        dlg.setCancelable(false);
        dlg.setAlertIcon();
        dlg.setPositiveDefaultButton();
        return dlg;
    }

    @Override
    public final void onBackPressed()
    {
        // Back never leaves directly; the activity finishes only if the user picks yes in dialog
        // 1914, while no just dismisses it.
        showDialogById(1914);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentLayout(R.layout.activity_custom_card_customize,5);
        titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_dark);

        titleBar.setTitleFromResource(R.string.registration_card_your_card
                ,R.string.next
                ,!CoreServices.getUserDataManager().isRegistrationComplete());

        //. Register to the buttons' event
        titleBar.setRightButtonClickListener(_nextClickListener);

        //. Load the values from the intent
        _mImageFilePath = getIntent().getStringExtra("image_file_path");
        // Degrees, later given to Matrix.preRotate; the default 0 skips the rotation step
        // entirely.
        _mImageRotation = getIntent().getIntExtra("image_rotation",0);

        //. Get manager instance
        _mRegistrationDataManager = CoreServices.instance.registrationDataManager;
        _mRegistrationComplete = CoreServices.getUserDataManager().isRegistrationComplete();

        _mHelpText = findViewById(R.id.txt_help);

        View overlayView = findViewById(R.id.overlay_layout);
        _mMiddleView = overlayView.findViewById(R.id.img_middle);

        _mImage = findViewById(R.id.img_input);
        _mImage.setOnScaleImageDimensionsListener(new GoBankImageViewTouchBase.ScaleImageDimensionsListener() {
            @Override
            public void onScaleChanged(float scale) {
                Bitmap imageBitmap = _mImage.getBitmap();
                int width = imageBitmap.getWidth();
                int height = imageBitmap.getHeight();
                // Dividing the bitmap size by the zoom gives the source pixels still in view, e.g.
                // a 1000 by 1500 bitmap at scale 2 leaves 500 by 750, under 600 wide, so the
                // warning style is shown; width is tested against 600 and height against 938.
                if ((width / scale) < 600 || (height / scale) < 938) {
                    _mHelpText.setBackgroundColor(getResources().getColor(R.color.gobank_warning_op80));
                    _mHelpText.setText(R.string.custom_card_scale_warning);
                    _mHelpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                } else {
                    _mHelpText.setBackgroundColor(getResources().getColor(R.color.gobank_black_op80));
                    _mHelpText.setText(R.string.registration_card_custom_help_msg);
                    _mHelpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                }
            }
        });


        // margins are laid out for a 720 pixel wide screen
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // Margins are proportional to a 720 px screen. On a 1080 px screen the scaled margin is
        // 52.5, giving left and right margins of 53 (rounded).
        int measureLeft = 35;
        int measureRight;
        // For example a 1440 px screen gives 1440 / 720 * 35 = 70 on both sides.
        if (widthPixels != 720) {
            float scaledMargin = widthPixels / 720.0f * 35;
            measureLeft = (int) (scaledMargin + 0.5f);
            measureRight = measureLeft;
        } else {
            measureRight = 35;
        }

        View guideLayout = findViewById(R.id.guide_layout);
        // The cast requires guide_layout to sit inside a LinearLayout in the layout resource.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) guideLayout.getLayoutParams();
        lp.leftMargin = measureLeft;
        lp.rightMargin = measureRight;
        guideLayout.setLayoutParams(lp);

        // get memory class of device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        _mMemoryClass = activityManager.getMemoryClass();

        //. Load the image bitmap
        if (_mImageFilePath != null) {
            try {
                //. Get the size of the image
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                // pixels are allocated.
                BitmapFactory.decodeFile(_mImageFilePath, options);

                //. Get the amount of available memory
                long memoryMax = (_mMemoryClass - 14) * 1024 * 1024L;
                long memoryUsableMax = 1920 * 980 * 3;
                if (memoryMax > memoryUsableMax) {
                    memoryMax = memoryUsableMax;
                }

                //. Get the sample size
                options.inSampleSize = 1;
                int width = options.outWidth;
                int height = options.outHeight;
                // Swapping makes width the longer side, so one 938 by 600 check serves portrait
                // and landscape photos; dialog 1308 is only a warning and loading carries on.
                if (height > width) {
                    int tmp = height;
                    height = width;
                    width = tmp;
                }
                if (width < 938 || height < 600) {
                    showDialogById(1308);
                }

                // Two bytes per pixel match the RGB_565 config set below, and each doubling of
                // inSampleSize quarters the pixel count, hence the division by 4. A 4000 by 3000
                // photo against the 5,644,800 byte cap starts near 4.25, drops to 1.06 at sample 2
                // and 0.27 at sample 4, so it decodes as 1000 by 750.
                float memoryRatio = (float) options.outWidth * options.outHeight * 2 / memoryMax;
                while (memoryRatio > 1) {
                    options.inSampleSize *= 2;
                    memoryRatio /= 4;
                }

                //. Get the scaled bitmap
                options.inJustDecodeBounds = false;
                options.inPreferQualityOverSpeed = true;
                options.inDither = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                Bitmap scaledBitmap = BitmapFactory.decodeFile(_mImageFilePath, options);

                //. Set the rotation
                if (_mImageRotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.preRotate(_mImageRotation);
                    // After the full decode, outWidth and outHeight hold the decoded size, so the
                    // whole bitmap is rotated.
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
                }

                _mImage.updateBitmap(scaledBitmap, true);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Unexpected Photo Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (_mImage != null) {
            // The bitmap is detached from the view while paused and kept here so onResume can hand
            // the same object back.
            _mPausedBitmap = _mImage.getBitmap();
            _mImage.setImageBitmap(null);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (_mImage != null && _mPausedBitmap != null) {
            // Cleared once reattached so the field does not keep a reference past the pause it
            // belongs to.
            _mImage.updateBitmap(_mPausedBitmap, false);
            _mPausedBitmap = null;
        }
    }

    public final View.OnClickListener _nextClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // The same name is hard-coded in saveCroppedBitmap; both must match because the
            // confirm screen and the registration manager receive this name.
            String file_cropped = "cropImage.jpg";

            float[] pointTL = new float[2];
            float[] pointTR = new float[2];
            float[] pointBL = new float[2];
            float[] pointBR = new float[2];
            float[] outPointTL = new float[2];
            float[] outPointTR = new float[2];
            float[] outPointBL = new float[2];
            float[] outPointBR = new float[2];
            float[] cropPointTL = new float[2];
            float[] cropPointTR = new float[2];
            float[] cropPointBL = new float[2];
            float[] cropPointBR = new float[2];

            float widthRatio = 1f;
            float layoutMarginDp = 35f;
            float layoutMarginBottomDp = 8f;

            Bitmap bitmap = _mImage.getBitmap();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // The guide frame is laid out for a 720 by 424 middle view, so both margins scale with
            // it; a 1080 by 636 view gives 52.5 side and 12 bottom margins.
            if(720 != _mMiddleView.getWidth()) {
                widthRatio = _mMiddleView.getWidth() / 720f;
                float heightRatio = _mMiddleView.getHeight() / 424f;
                layoutMarginDp *= widthRatio;
                layoutMarginBottomDp *= heightRatio;
            }


            // Corners of the bitmap in its own pixel space, in the order top-left, top-right,
            // bottom-left, bottom-right.
            pointTL[0] = 0;
            pointTL[1] = 0;
            pointTR[0] = bitmapWidth;
            pointTR[1] = 0;
            pointBL[0] = 0;
            pointBL[1] = bitmapHeight;
            pointBR[0] = bitmapWidth;
            pointBR[1] = bitmapHeight;

            // Divides the zoom out of the supplement matrix before the view matrix is read; the
            // same factor is multiplied back at the failure paths so the user's zoom survives a
            // rejected crop.
            _mImage.supplementMatrix.postScale(1/ _mImage.scale, 1/ _mImage.scale);

            float baseScaleThumb = _mImage.getBaseScale();
            // The same matrix maps the corners here and is later passed to Bitmap.createBitmap, so
            // the cut-out comes out in this mapped orientation.
            Matrix m = _mImage.getImageViewMatrix();
            m.mapPoints(outPointTL,pointTL);
            m.mapPoints(outPointTR,pointTR);
            m.mapPoints(outPointBL,pointBL);
            m.mapPoints(outPointBR,pointBR);

            // The crop frame sits between the side margins and runs from the middle view's top
            // down to its bottom minus the bottom margin, all divided by the base scale to match
            // the mapped corners.
            cropPointTL[0] = layoutMarginDp/baseScaleThumb;
            cropPointTL[1] = _mMiddleView.getTop()/baseScaleThumb;
            cropPointTR[0] = (_mMiddleView.getWidth()-layoutMarginDp)/baseScaleThumb;
            cropPointTR[1] = cropPointTL[1];
            cropPointBL[0] = cropPointTL[0];
            cropPointBL[1] = cropPointTL[1] + (_mMiddleView.getHeight()-layoutMarginBottomDp)/baseScaleThumb;
            cropPointBR[0] = cropPointTR[0];
            cropPointBR[1] = cropPointBL[1];

            boolean isCutSuccess = false;
            // Equal x or equal y for the two top corners means the photo is turned by a
            // quarter-turn multiple; each case picks which mapped corner now lies at the upper
            // left.
            if(outPointTL[0] == outPointTR[0] || outPointTL[1] == outPointTR[1])
            {
                if(outPointTL[1] == outPointTR[1])
                {
                    if(outPointTL[0] < outPointTR[0])
                    {
                        // Comparisons are strict, so a frame touching a photo edge is rejected.
                        if(cropPointTL[0] > outPointTL[0] && cropPointTL[1] > outPointTL[1] && cropPointTR[0] < outPointTR[0] && cropPointBL[1] < outPointBL[1]) isCutSuccess = true;
                    }
                    else
                    {
                        if(cropPointTL[0] > outPointBR[0] && cropPointTL[1] > outPointBR[1] && cropPointTR[0] < outPointBL[0] && cropPointBL[1] < outPointTR[1]) isCutSuccess = true;
                    }
                }
                else
                {
                    if(outPointTL[1] < outPointTR[1])
                    {
                        if(cropPointTL[0] > outPointBL[0] && cropPointTL[1] > outPointBL[1] && cropPointTR[0] < outPointTL[0] && cropPointBL[1] < outPointBR[1]) isCutSuccess = true;
                    }
                    else
                    {
                        if(cropPointTL[0] > outPointTR[0] && cropPointTL[1] > outPointTR[1] && cropPointTR[0] < outPointBR[0] && cropPointBL[1] < outPointTL[1]) isCutSuccess = true;
                    }
                }
            } else
            {
                // the image is rotated: every crop corner must lie inside all four image edges
                float slope = (outPointTR[1]-outPointTL[1])/(outPointTR[0]-outPointTL[0]);
                // slope times dy equals dy squared over dx, so this test is true exactly when the
                // mapped top-right lies to the right of top-left.
                if(slope * (outPointTR[1]-outPointTL[1]) > 0)
                {
                    if(slope < 0)
                    {
                        // One crop corner is tested against each image edge; the order of the two
                        // edge points sets the sign in isSameSide, so swapping them would invert
                        // the test.
                        isCutSuccess = isSameSide(outPointTL,outPointTR,cropPointTL)
                                && isSameSide(outPointTL,outPointBL,cropPointBL)
                                && isSameSide(outPointBR,outPointTR,cropPointTR)
                                && isSameSide(outPointBR,outPointBL,cropPointBR);
                    }
                    else
                    {
                        isCutSuccess = isSameSide(outPointTR,outPointTL,cropPointTR)
                                && isSameSide(outPointBL,outPointTL,cropPointTL)
                                && isSameSide(outPointTR,outPointBR,cropPointBR)
                                && isSameSide(outPointBL,outPointBR,cropPointBL);
                    }
                }
                else
                {
                    if(slope > 0)
                    {
                        isCutSuccess = isSameSide(outPointTR,outPointTL,cropPointBL)
                                && isSameSide(outPointBL,outPointTL,cropPointBR)
                                && isSameSide(outPointTR,outPointBR,cropPointTL)
                                && isSameSide(outPointBL,outPointBR,cropPointTR);
                    }
                    else
                    {
                        isCutSuccess = isSameSide(outPointTL,outPointTR,cropPointBR)
                                && isSameSide(outPointTL,outPointBL,cropPointTR)
                                && isSameSide(outPointBR,outPointTR,cropPointBL)
                                && isSameSide(outPointBR,outPointBL,cropPointTL);
                    }
                }
            }

            // Dialog 1307 keeps the user here, so the zoom is put back first.
            if(!isCutSuccess)
            {
                _mImage.supplementMatrix.postScale(_mImage.scale, _mImage.scale);
                showDialogById(1307);
            }else
            {
                // Non-axis-aligned photo: the frame is cut from a rotated region and then trimmed.
                if(outPointTL[0] != outPointTR[0] && outPointTL[1] != outPointTR[1])
                {
                    float valK = (outPointTR[1]-outPointTL[1])/(outPointTR[0]-outPointTL[0]);
                    // y-intercept of the line through two points, e.g. (0,1) and (1,3) give k = 2
                    // and b = (3*0 - 1*1) / (0 - 1) = 1.
                    float valB = (outPointTR[1] * outPointTL[0] - outPointTL[1] * outPointTR[0])/(outPointTL[0] - outPointTR[0]);
                    float top;
                    float bottom;
                    float left;
                    float right;
                    float offsetX;
                    float offsetY;


                    // Same dx > 0 test as in the side check above, choosing which crop corners are
                    // nearest and farthest from the top edge.
                    if(valK * (outPointTR[1]-outPointTL[1]) > 0)
                    {
                        float f = normalizeFactor(valK);

                        if(valK < 0)
                        {
                            // top and bottom are perpendicular distances from the frame's corners
                            // to the photo's top edge; the offsets place the frame inside the
                            // region cut from them.
                            top = distanceToLine(cropPointTL,valK,valB);
                            bottom = distanceToLine(cropPointBR,valK,valB);
                            offsetY = f * (distanceToLine(cropPointTR,valK,valB) - top);
                            offsetX = Math.abs(valK) * (f * (bottom - distanceToLine(cropPointTR,valK,valB)));
                        }
                        else
                        {
                            top = distanceToLine(cropPointTR,valK,valB);
                            bottom = distanceToLine(cropPointBL,valK,valB);
                            offsetY = f * (distanceToLine(cropPointTL,valK,valB) - top);
                            offsetX = Math.abs(valK) * (f * (bottom - distanceToLine(cropPointTL,valK,valB)));
                        }

                        // The left edge runs through the mapped top-left and bottom-left; left and
                        // right are the frame's distances from it.
                        float leftValK = (outPointBL[1]-outPointTL[1])/(outPointBL[0]-outPointTL[0]);
                        float leftValB = (outPointBL[1] * outPointTL[0] - outPointTL[1] * outPointBL[0])/(outPointTL[0] - outPointBL[0]);

                        if(leftValK < 0)
                        {
                            left = distanceToLine(cropPointTL,leftValK,leftValB);
                            right = distanceToLine(cropPointBR,leftValK,leftValB);
                        }
                        else
                        {
                            left = distanceToLine(cropPointBL,leftValK,leftValB);
                            right = distanceToLine(cropPointTR,leftValK,leftValB);
                        }
                    }
                    else
                    {
                        float f = normalizeFactor(valK);
                        if(valK > 0)
                        {
                            top = distanceToLine(cropPointBL,valK,valB);
                            bottom = distanceToLine(cropPointTR,valK,valB);
                            offsetY = f * (bottom - distanceToLine(cropPointTL,valK,valB));
                            offsetX = Math.abs(valK) * (f * (distanceToLine(cropPointTL,valK,valB) - top));
                        }
                        else
                        {
                            top = distanceToLine(cropPointBR, valK, valB);
                            bottom = distanceToLine(cropPointTL, valK, valB);
                            // Both offsets stay 0 only when leftValK is negative; otherwise the
                            // left-edge branch below overwrites them.
                            offsetX = 0;
                            offsetY = 0;
                        }

                        float leftValK = (outPointBL[1]-outPointTL[1])/(outPointBL[0]-outPointTL[0]);
                        float leftValB = (outPointBL[1] * outPointTL[0] - outPointTL[1] * outPointBL[0])/(outPointTL[0] - outPointBL[0]);
                        float leftFactor = normalizeFactor(leftValK);

                        if(leftValK < 0)
                        {
                            left = distanceToLine(cropPointBR,leftValK,leftValB);
                            right = distanceToLine(cropPointTL,leftValK,leftValB);
                        }
                        else
                        {
                            left = distanceToLine(cropPointTR,leftValK,leftValB);
                            right = distanceToLine(cropPointBL,leftValK,leftValB);
                            offsetY = leftFactor * (distanceToLine(cropPointTL,leftValK,leftValB) - left);
                            offsetX = Math.abs(leftValK) * (leftFactor * (right - distanceToLine(cropPointTL,leftValK,leftValB)));
                        }
                    }

                    // Distances are in mapped units and are divided by this scale before being
                    // used as source bitmap coordinates.
                    float mScale = _mImage.getAbsCorrectedScale();
                    // createBitmap applies m to the chosen source rectangle, so the result is
                    // already turned to match the screen.
                    Bitmap bitmapChopped = Bitmap.createBitmap(bitmap, Math.round(left/mScale),Math.round(top/mScale),Math.round((right-left)/mScale),Math.round((bottom-top)/mScale), m, true);


                    Bitmap paddedBitmap = bitmapChopped;

                    int croppedXpos = Math.round(offsetX);
                    int croppedYpos = Math.round(offsetY);
                    // Equal to the frame's mapped width and height, i.e. cropPointTR.x -
                    // cropPointTL.x and cropPointBL.y - cropPointTL.y, rounded.
                    int croppedWidth = Math.round((_mMiddleView.getWidth()-layoutMarginDp-layoutMarginDp)/baseScaleThumb);
                    int croppedHeight = Math.round((_mMiddleView.getHeight()-layoutMarginBottomDp)/baseScaleThumb);

                    Bitmap bitmapCropped = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.RGB_565);
                    Canvas _mCanvas = new Canvas(bitmapCropped);

             /* use source rect and dest rect to crop the image */
                    Rect src = new Rect(croppedXpos, croppedYpos, croppedXpos + croppedWidth, croppedYpos + croppedHeight);
                    Rect dest = new Rect(0, 0, croppedWidth, croppedHeight);

                    _mCanvas.drawBitmap(paddedBitmap, src, dest, null);
                    // The canvas now holds a copy of the pixels, so the larger intermediate bitmap
                    // can be freed before saving.
                    recycle(paddedBitmap);

                    saveCroppedBitmap(bitmapCropped);
                }
                else
                {
                    // Frame size in mapped units; for quarter turns width and height swap because
                    // the source bitmap's axes are turned relative to the screen.
                    float w = cropPointTR[0]-cropPointTL[0];
                    float h = cropPointBL[1]-cropPointTL[1];
                    float cropX = 0;
                    float cropY = 0;
                    float cropWidth = w;
                    float cropHeight = h;

                    if(outPointTL[1] == outPointTR[1])
                    {
                        if(outPointTL[0] < outPointTR[0])
                        {
                            // Offset of the frame from the photo's mapped top-left, e.g. photo at
                            // (10,100) and frame at (40,150) give 30 and 50, which become 60 and
                            // 100 source pixels at scale 0.5.
                            cropX = cropPointTL[0]- outPointTL[0];
                            cropY = cropPointTL[1]- outPointTL[1];
                        }
                        else
                        {
                            cropX = outPointTL[0]- cropPointBR[0];
                            cropY = outPointTL[1]- cropPointBR[1];
                        }
                    }
                    else
                    {
                        if(outPointTL[1] < outPointTR[1])
                        {
                            // On a quarter turn the screen's vertical offset becomes the source x
                            // and the horizontal offset the source y.
                            cropX = cropPointTR[1]- outPointTL[1];
                            cropY = outPointTL[0]- cropPointTR[0];
                            cropWidth = h;
                            cropHeight = w;
                        }
                        else
                        {
                            cropX = outPointTL[1]- cropPointBL[1];
                            cropY = cropPointBL[0]- outPointTL[0];
                            cropWidth = h;
                            cropHeight = w;
                        }
                    }

                    float mScale = _mImage.getAbsCorrectedScale();
                    Bitmap bitmapChopped = Bitmap.createBitmap(bitmap,Math.round(cropX/mScale),Math.round(cropY/mScale),Math.round(cropWidth/mScale),Math.round(cropHeight/mScale), m, true);
                    // save the resulting bitmap to private

                    saveCroppedBitmap(bitmapChopped);
                }
            }

            // Moving on needs both a valid frame and a saved file; the supplement matrix is left
            // scaled down here because the activity finishes.
            if (isCutSuccess && _mCropSaved) {
                _mRegistrationDataManager.postcardImageFile = file_cropped;

                // and start next screen
                Intent intent = new Intent(CustomCardCustomizeActivity.this,
                        CustomCardConfirmActivity.class);

                intent.putExtra("free_card", false);
                intent.putExtra("photo_file", file_cropped);
                // CLEAR_TOP removes any screens above an existing confirm screen in the back
                // stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
            } else if (isCutSuccess) {
                // The frame was valid but writing the JPEG failed, so the zoom is restored and the
                // user can retry.
                _mImage.supplementMatrix.postScale(_mImage.scale, _mImage.scale);
                Toast.makeText(getApplicationContext(), "Unexpected Photo Error", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Writes the line through l1 and l2 as y = kx + b and takes the signed perpendicular distance
     * of p1, negated when l2 lies above l1. For l1 (0,0), l2 (2,2) and p1 (2,0) this gives k 1, b
     * 0 and 2 * 0.707 = 1.41 > 0, so true, while p1 (0,2) gives -1.41 and false. It is only called
     * when no edge is vertical or horizontal.
     */
    public static boolean isSameSide(float[]l1, float[]l2, float[]p1){
        float k = (l2[1]-l1[1])/(l2[0]-l1[0]);
        float b = (l2[1]*l1[0]-l1[1]*l2[0])/(l1[0]-l2[0]);
        float f = normalizeFactor(k);
        float d1 =0 , d2 = 0;
        d1 = (k * p1[0] + b - p1[1])*f;
        if(!(l2[1]-l1[1]<0)){
            d2=d1;
        }else {
            d2=-d1;
        }
        return d2 > 0;
    }

    /**
     * 1 / sqrt(k * k + 1) turns a vertical offset from a line of slope k into a perpendicular
     * distance, e.g. k 0.75 gives 0.8.
     */
    public static float normalizeFactor(float x){
        return (float)Math.sqrt(1/(x*x+1));
    }

    /**
     * Unsigned distance from p to y = kx + b, e.g. point (0,0) against k 0.75, b 5 gives 5 * 0.8 =
     * 4.
     */
    public static float distanceToLine(float[]p,float k, float b){
        float f = normalizeFactor(k);
        return  Math.abs((k * p[0] + b - p[1])*f);
    }

    /**
     * Null-tolerant recycle used for intermediate bitmaps.
     */
    public static void recycle(Bitmap bitmap){
        if(bitmap != null)
            bitmap.recycle();
    }

    /**
     * Writes a quality-90 JPEG to app-private storage, replacing any earlier crop. Errors are
     * printed and leave _mCropSaved false, so the caller stays on this screen. The bitmap must not
     * be used after this call.
     */
    public final void saveCroppedBitmap(Bitmap bit) {
        // Reset first so an earlier successful save cannot let a failed one pass.
        _mCropSaved = false;
        try {
            FileOutputStream fOut = openFileOutput("cropImage.jpg", MODE_PRIVATE);
            // compress returns false when encoding fails; the stream is still closed, and the flag
            // then stays false.
            boolean saved = bit.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
            _mCropSaved = saved;

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Bitmap.createBitmap may return its source unchanged, so the displayed bitmap is kept
            // alive when the crop is that same object.
            if(bit != _mImage.getBitmap()) {
                recycle(bit);
            }
        }
    }

}
