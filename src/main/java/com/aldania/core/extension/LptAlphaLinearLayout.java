/*
 * A LinearLayout that draws its own onDraw content through an offscreen layer at a stored alpha
 * from 0 to 255.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LptAlphaLinearLayout extends LinearLayout {

    public int alpha = 255;

    /**
     * An int overload separate from View.setAlpha(float). It only stores the value and requests a
     * redraw.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    public int getAlphaInt() {
        return this.alpha;
    }

    public LptAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, LinearLayout skips onDraw.
        this.setWillNotDraw(false);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Draw into an offscreen layer that applies the configured alpha.
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
    }
}
