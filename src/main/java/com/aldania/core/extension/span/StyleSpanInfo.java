/*
 * Carries a style value alongside the start, end and flags held by SpanInfo.
 */
package com.aldania.core.extension.span;

public final class StyleSpanInfo extends SpanInfo {

    public final int style;

    public StyleSpanInfo(int start, int end, int flags, int style) {
        super(start, end, flags);

        this.style = style;
    }
}
