/*
 * TextView whose constructor reads its inflated text, the URL spans in it and CompatURLSpan's
 * default flags into local values.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoLinkTextView extends TextView {

    /**
     * Delegates with a defStyleAttr of 0, so no default style attribute is applied.
     */
    public AutoLinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CharSequence linkText = this.getText();
        URLSpan[] urlSpans = getUrls();

        int flags = CompatURLSpan.DefaultFlags;
    }

}
