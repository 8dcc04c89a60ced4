package com.aldania.core.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.LinearLayout;

import com.solretix.greendot.R;

/**
 * A View containing a mask matte.
 */
public final class MaskingLayout extends LinearLayout {

    /**
     * Bitmap of spotlight image.
     */
    public final Bitmap spotlightBitmap;
    /**
     * Drawable of 9Patch black overlay.
     */
    public final NinePatchDrawable overlayDrawable;
    /**
     * Spotlight offset.
     */
    public int spotlightOffsetY = 0;
    /**
     * Spotlight offset.
     */
    public int spotlightOffsetX = 0;
    /**
     * Spotlight's Radius.
     */
    public final int revealRadius;
    /**
     * Center location of spotlight.
     */
    public int[] maskLocation = null;
    /**
     * Paint for mask on.
     */
    public final Paint maskPaint;
    /**
     * Bitmap of mask.
     */
    public Bitmap maskBitmap;
    /**
     * Represent Mask Canvas.
     */
    public Canvas maskCanvas;

    /**
     * Constructor of MaskingLayout View.
     * @param context Service Context
     */
    public MaskingLayout(Context context) {
        super(context);
        // LinearLayout skips onDraw unless this is cleared. Without it the spotlight would never
        // be painted.
        setWillNotDraw(false);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setDither(true);
        // SRC makes spotlight pixels, alpha included, replace the overlay pixels beneath them. The
        // spotlight's transparent parts therefore cut through the dark overlay.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        spotlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_vault_spotlight);
        overlayDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.ui_vault_spotlight_overlay);
        // Half the bitmap size, so maskLocation names the spotlight's center. revealRadius is half
        // the height: a 200 px tall image gives 100.
        spotlightOffsetY = spotlightBitmap.getHeight() / 2;
        spotlightOffsetX = spotlightBitmap.getWidth() / 2;
        revealRadius = spotlightOffsetY;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setMaskLocation has run and onSizeChanged has created the working
        // bitmap.
        if (maskLocation != null && maskCanvas != null) {
            // Cleared every frame so an earlier spotlight position does not linger.
            maskBitmap.eraseColor(Color.TRANSPARENT);
            // Draw background darker
            int width = getWidth(), height = getHeight();
            overlayDrawable.setBounds(0, 0, width, height);
            overlayDrawable.draw(maskCanvas);
            // Draw mask bitmap
            maskCanvas.drawBitmap(spotlightBitmap, (float) (maskLocation[0] - spotlightOffsetX), maskLocation[1] - spotlightOffsetY, maskPaint);
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Create working bitmap and canvas
        if (w == 0 || h == 0) {
            // No bitmap can have a zero dimension; onDraw skips drawing until a real size arrives.
            maskBitmap = null;
            maskCanvas = null;
        } else if (w != oldw || h != oldh) {
            // Recreated only when the size actually changes; it always matches the view's size.
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
        }
    }

    /**
     * Sets the location for mask where is a screen coord for mask center.
     * @param location screen coord containing x and y
     */
    public void setMaskLocation(int[] location) {
        // The values are copied, so the caller may reuse its array. postInvalidate allows the call
        // from a non-UI thread.
        maskLocation = new int[2];
        maskLocation[0] = location[0];
        maskLocation[1] = location[1];
        postInvalidate();
    }

    /**
     * Returns radius of mask out.
     * @return radius of mask out
     */
    public int getRevealRadius() {
        return revealRadius;
    }
}
