/*
 * Swaps a style span on a SpannableString for a metric-affecting span over the same range with the
 * same flags.
 */
package com.aldania.core.extension.span;

import android.text.SpannableString;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

public final class SpanHelper {

    public static void replaceSpan(@NonNull SpannableString target, @NonNull StyleSpan oldSpan, @NonNull MetricAffectingSpan newSpan) {
        // Range and flags are read before removal, because a removed span no longer reports them;
        // oldSpan must already be attached to target.
        int start = target.getSpanStart(oldSpan);
        int end = target.getSpanEnd(oldSpan);
        int flags = target.getSpanFlags(oldSpan);

        target.removeSpan(oldSpan);
        target.setSpan(newSpan, start, end, flags);
    }
}
