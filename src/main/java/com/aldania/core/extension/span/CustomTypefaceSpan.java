/*
 * Span that draws and measures its text with a given Typeface, and synthesizes bold or italic when
 * the text's current typeface had a style that the new one lacks.
 */
package com.aldania.core.extension.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private static final float FAKE_BOLD_TEXT_SKEW_X = -0.25f;

    public final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        super("CUSTOM_FAMILY");
        this.typeface = typeface;
    }

    /**
     * fake holds the style bits the old typeface had that td lacks. For example, an old
     * BOLD_ITALIC with a NORMAL td sets both bits, so fake bold and a skew are applied. A null old
     * typeface sets none.
     */
    public static void applyTypeface(Paint paint, Typeface td) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        int fake = oldStyle & ~td.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(FAKE_BOLD_TEXT_SKEW_X);
        }

        paint.setTypeface(td);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTypeface(tp, typeface);
    }

    /**
     * Applying the same change when measuring keeps the measured widths equal to what
     * updateDrawState draws.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
