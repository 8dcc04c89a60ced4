/*
 * Turns the first occurrence of each keyword in a string into a tappable LinkClickSpan and shows
 * the result in a TextView.
 */
package com.aldania.core.activity.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import app.json.MultiCallbackHandler;

public final class SpannableStringUtil {
    /**
     * Marker type with no methods. LinkClickSpan stores the listener under this type but casts it
     * to MultiCallbackHandler.
     */
    public interface SpannableClickListener {
    }

    public static void linkify(TextView view, String content, MultiCallbackHandler listener, String... keywords) {
        if (view == null) {
            return;
        }
        SpannableString ss = new SpannableString(content);
        for (String str : keywords) {
            // Keywords that are absent are skipped. For "Read the ECA terms" with keyword "ECA",
            // start is 9 and end is 12.
            int start = content.indexOf(str);
            if (start < 0) {
                continue;
            }
            int end = start + str.length();
            ss.setSpan(new LinkClickSpan(listener, str, view), content.indexOf(str), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        view.setText(ss);
        // Without LinkMovementMethod, taps would never reach the ClickableSpans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
