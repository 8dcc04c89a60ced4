/*
 * Drawable that fills a rounded rectangle, inset from its bounds, with a solid color or a
 * horizontal linear gradient, and casts a shadow under it through the paint's shadow layer. The
 * rectangle and the paint are built lazily on the first draw and then reused. Alpha and color
 * filter set before that draw are kept in pending fields and applied when the paint is created;
 * later calls go straight to the paint.
 */
package com.aldania.core.extension.toast.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CustomShadowBackground extends Drawable {
    @ColorInt
    public final int shadowColor;
    @ColorInt
    public final int color;
    /**
     * Used as a gradient only when it holds more than one color; otherwise color fills the shape.
     */
    @Nullable
    public final int[] gradientColors;

    @Nullable
    public final float[] gradientPositions;
    @Nullable
    public final LinearGradient gradient;
    public final int cornerRadius;
    public final int shadowRadius;
    public final int shadowDx;
    public final int shadowDy;
    @Nullable
    public Paint shadowPaint;
    @Nullable
    public RectF bounds;
    /**
     * -1 means no alpha was set, so the paint keeps its default.
     */
    private int pendingAlpha = -1;
    @Nullable
    private ColorFilter pendingColorFilter;

    public CustomShadowBackground(@ColorInt int color, @Nullable int[] gradientColors, @ColorInt int shadowColor, int cornerRadius, int shadowDx, int shadowDy) {
        this.color = color;
        this.gradientColors = gradientColors;
        this.gradientPositions = null;
        this.shadowColor = shadowColor;
        this.gradient = null;
        this.cornerRadius = cornerRadius;
        // The shadow radius is fixed at 16 pixels and doubles as the inset that leaves room for
        // the shadow.
        this.shadowRadius = 16;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        RectF bounds = this.bounds;
        int dx = this.shadowDx;
        int dy = this.shadowDy;
        int inset = this.shadowRadius;

        // Computed once from the first bounds and offset against the shadow shift; bounds
        // (0,0,200,100) with dx and dy of 0 give (16,16,184,84).
        if (this.bounds == null) {
            Rect rect = getBounds();
            this.bounds = new RectF((float) rect.left + inset - dx, (float) rect.top + inset - dy, (float) rect.right - inset - dx, (float) rect.bottom - inset - dy);
        }

        if (this.shadowPaint == null) {
            this.shadowPaint = new Paint();
            this.shadowPaint.setAntiAlias(true);

            this.shadowPaint.setShadowLayer(inset, dx, dy, this.shadowColor);

            if (this.gradientColors != null && this.gradientColors.length > 1) {
                boolean hasGradientPositions;
                if (this.gradientPositions != null) {
                    // Positions count only when their number matches the colors; this constructor
                    // leaves them null, so gradient stops are spaced evenly.
                    hasGradientPositions = this.gradientPositions.length > 0 && this.gradientPositions.length == this.gradientColors.length;
                } else {
                    hasGradientPositions = false;
                }

                // The gradient spans the rectangle's left to right edges and clamps beyond them.
                this.shadowPaint.setShader(this.gradient == null ? new LinearGradient(this.bounds.left, 0, this.bounds.right, 0, this.gradientColors, hasGradientPositions ? this.gradientPositions : null, Shader.TileMode.CLAMP) : this.gradient);
            } else {
                this.shadowPaint.setColor(color);
            }
            if (this.pendingAlpha >= 0) {
                this.shadowPaint.setAlpha(this.pendingAlpha);
            }
            // A null pending filter leaves the paint without a color filter.
            this.shadowPaint.setColorFilter(this.pendingColorFilter);
        }

        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.shadowPaint);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.pendingColorFilter = colorFilter;
        if (this.shadowPaint != null) {
            this.shadowPaint.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Reports translucent, since the shadow and the rounded corners leave parts of the bounds
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.pendingAlpha = alpha;
        if (this.shadowPaint != null) {
            this.shadowPaint.setAlpha(alpha);
        }
    }
}
