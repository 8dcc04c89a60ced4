/*
 * Shows one cached check image full screen, turned a quarter turn, and closes on any touch. The
 * intent supplies the image type, reference id and paper-check flag, and together these select the
 * cached file path from the account data manager.
 */
package com.aldania.core.activity.dashboard;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class DashBoardTransactionCheckImageActivity extends BaseActivity {
    public ImageView checkImageView;
    public FundingImageTypeEnum imageType = FundingImageTypeEnum.Front;
    public String imageReferenceId = "";
    public boolean paperCheckImage = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentLayout(R.layout.activity_transaction_check_image, 4);
        checkImageView = findViewById(R.id.check_image);
        // Any touch on the image closes the viewer; returning true consumes the event.
        checkImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DashBoardTransactionCheckImageActivity.this.finish();
                return true;
            }
        });

        // A missing type extra falls back to the front image.
        int imageT = this.getIntent().getIntExtra("check_image_type", FundingImageTypeEnum.Front.value());
        imageReferenceId = this.getIntent().getStringExtra("image_reference_id");
        imageType = FundingImageTypeEnum.findByAbbr(imageT);
        paperCheckImage = this.getIntent().getBooleanExtra("paper_check_image", false);

        String imagePath = CoreServices.getUserDataManager().getAccountDataManager()
                .getCachedImagePath(imageReferenceId, imageType, paperCheckImage);
        // Nothing is drawn when the path is null, empty or equal to the failure marker string,
        // which leaves the image view blank.
        if (!LptUtil.isNullOrEmpty(imagePath) && !imagePath.equals("check image fetch failed")) {
            Bitmap bitmap = LptUtil.loadScaledBitmap(this, imagePath, 480000);
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                // Positive degrees turn the image 90 degrees clockwise on screen.
                matrix.postRotate(90);

                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
                // The scaled source is not needed after rotation, so it is recycled to release its
                // pixel memory.
                bitmap.recycle();
                checkImageView.setImageBitmap(rotatedBitmap);
            }
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // Every close, including touch-to-close, replaces the default transition with no enter
        // animation and the help_outro exit animation.
        overridePendingTransition(0, R.anim.help_outro);
    }
}
