/*
 * URLSpan with a null URL, creatable only by subclasses or this package, exposing default flags of
 * 0.
 */
package com.aldania.core.extension.view;

import android.text.style.URLSpan;

public class CompatURLSpan extends URLSpan {
    protected CompatURLSpan() {
        super((String) null);
    }

    public static final int DefaultFlags = 0;
}
