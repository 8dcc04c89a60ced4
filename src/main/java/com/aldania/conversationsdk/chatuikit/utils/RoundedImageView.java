/*
 * ImageView that clips what it draws to a rounded rectangle; corners default to 8dp, and
 * setCorners changes them. The clip path is rebuilt on each draw from the view's current size, so
 * it follows any resizing.
 */
package com.aldania.conversationsdk.chatuikit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that clips its content to rounded corners (8dp unless set), as the chat image
 * bubbles show pictures.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /** Radii in pixels: left-top, right-top, right-bottom, left-bottom. */
    private final float[] radii = new float[8];

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts dp to pixels: at density 2.0, the default radius is 16px.
        float radius = 8 * context.getResources().getDisplayMetrics().density;
        setCorners(radius, radius, radius, radius);
    }

    /**
     * Radii are in pixels; invalidate redraws the view with the new corners.
     */
    public void setCorners(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        radii[0] = radii[1] = leftTop;
        radii[2] = radii[3] = rightTop;
        radii[4] = radii[5] = rightBottom;
        radii[6] = radii[7] = leftBottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // addRoundRect reads an x and a y radius for each corner, which is why setCorners fills
        // both slots of a corner with the same value.
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // Saving and restoring keeps the clip from affecting anything drawn after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
