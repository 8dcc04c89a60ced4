package com.aldania.core.extension.span;

/**
 * Start, end and flags of a span in a spannable text.
 */
public class SpanInfo {

    public final int start;
    public final int end;
    public final int flags;

    public SpanInfo(int start, int end, int flags) {
        this.start = start;
        this.end = end;
        this.flags = flags;
    }
}
