/*
 * Builds the text colours for conversation rows from the theme's primary and secondary text
 * colours. Where the theme has neither, it keeps black and dark grey.
 */
package com.aldania.conversationsdk.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Text colours of the conversation list rows, taken from the list's theme.
 */
public class DialogsListStyle {
    public int dialogTitleTextColor = Color.BLACK;
    public int dialogMessageTextColor = Color.DKGRAY;

    public static DialogsListStyle parse(Context context, AttributeSet attrs) {
        DialogsListStyle style = new DialogsListStyle();
        // Indexes 0 and 1 below follow this array's order. A colour found in neither the
        // attributes nor the theme keeps its default.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
        try {
            style.dialogTitleTextColor = a.getColor(0, style.dialogTitleTextColor);
            style.dialogMessageTextColor = a.getColor(1, style.dialogMessageTextColor);
        } finally {
            // Recycling in finally releases the TypedArray even when getColor throws.
            a.recycle();
        }
        return style;
    }
}
