/*
 * Every constructor hands its arguments to the platform widget before setting the font, so each
 * inflation path gets the same face, and the focus override then filters and opens the suggestion
 * list without waiting for input.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete field in the app's default Roboto-Light face whose suggestions open as soon as
 * it gains focus with enough text, instead of waiting for the next keystroke.
 */
public class LptInstantAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public LptInstantAutoCompleteTextView(Context context) {
        super(context);
        applyDefaultFont(context);
    }

    public LptInstantAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultFont(context);
    }

    public LptInstantAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultFont(context);
    }

    /**
     * The font is skipped in the layout editor preview, and when loadTypeface returns null the
     * inherited face stays.
     */
    private void applyDefaultFont(Context context) {
        if (!isInEditMode()) {
            Typeface typeface = LptTypefaces.loadTypeface(context, "Roboto-Light");
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The list opens only with an adapter to supply suggestions, text at least as long as the
        // threshold, and a visible window.
        if (focused && getAdapter() != null && enoughToFilter() && getWindowVisibility() == VISIBLE) {
            // Filters on the text already present before showing the drop-down.
            performFiltering(getText(), 0);
            showDropDown();
        }
    }
}
