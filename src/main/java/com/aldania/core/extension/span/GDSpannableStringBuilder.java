/*
 * SpannableStringBuilder with helpers that append a string and attach one or more character styles
 * covering exactly the appended text, plus chainable plain and styled appends.
 */
package com.aldania.core.extension.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import androidx.annotation.NonNull;

public final class GDSpannableStringBuilder extends SpannableStringBuilder {

    public void appendSpan(@NonNull String string, @NonNull CharacterStyle mode, int flag) {
        // start is read before appending, so the span runs from the old length to the new one;
        // appending "abc" to 5 characters spans 5 to 8.
        final int start = length();
        super.append(string);

        setSpan(mode, start, length(), flag);
    }

    public void appendSpans(@NonNull String string, @NonNull CharacterStyle[] modes) {
        final int start = length();
        super.append(string);
        final int length = length();

        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        // Every style shares the same range and the exclusive-exclusive flag, so text inserted
        // later at either edge does not take the styles.
        for (CharacterStyle mode : modes) {
            setSpan(mode, start, length, flag);
        }
    }

    @Override
    public SpannableStringBuilder append(CharSequence text) {
        super.append(text);

        return this;
    }

    public GDSpannableStringBuilder appendPlain(@NonNull String string) {
        super.append(string);
        return this;
    }

    public GDSpannableStringBuilder appendStyled(@NonNull String string, @NonNull CharacterStyle mode) {
        appendSpan(string, mode, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
