/*
 * ImageView that takes one dimension from its measure spec and derives the other from the
 * drawable's intrinsic aspect ratio, rounding up; without a drawable it measures as a plain
 * ImageView.
 */
package com.aldania.core.extension.view;

import com.solretix.greendot.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GDResizeableImageView extends ImageView {

    /**
     * Read once in the constructor from the scaleToWidth attribute.
     */
    public final boolean scaleByHeight;

    public GDResizeableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GDResizeableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GDResizeableImageView, 0, 0);
        try {
            // The default false scales by width.
            scaleByHeight = ta.getBoolean(R.styleable.GDResizeableImageView_scaleToWidth, false);
        } finally {
            ta.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            int width;
            int height;

            // Change each component relative to the aspect ratio
            if (!scaleByHeight) {
                width = MeasureSpec.getSize(widthMeasureSpec);
                // A width of 301 with a 200x100 drawable gives 150.5, rounded up to a height of
                // 151.
                height = (int) Math.ceil(width * ((float) d.getIntrinsicHeight() / d.getIntrinsicWidth()));
            } else {
                height = MeasureSpec.getSize(heightMeasureSpec);
                // A height of 100 with a 200x100 drawable gives a width of 200.
                width = (int) Math.ceil(height * ((float) d.getIntrinsicWidth() / d.getIntrinsicHeight()));
            }

            // The spec modes are not consulted, so the derived size is set even when it exceeds
            // the space offered.
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
