/*
 * LptTextView whose constructor reads the inflated text, the URL spans in it and CompatURLSpan's
 * default flags into local values.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import com.aldania.core.extension.LptTextView;

public class AutoLinkLptTextView extends LptTextView {
    public AutoLinkLptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CharSequence linkTextChar = this.getText();
        URLSpan[] urlSpans = getUrls();
        int flags = CompatURLSpan.DefaultFlags;
    }
}
