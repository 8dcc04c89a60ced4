/*
 * A ListView that asks for the full height of all its items when measured, instead of a bounded
 * scrolling height.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewWithoutScroll extends ListView {
    public ListViewWithoutScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewWithoutScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Measure with the largest possible AT_MOST height so every item is laid out.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size within the 30 bits that MeasureSpec leaves after its two mode
        // bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
