/*
 * Clickable text span that paints its range in a fixed color, with or without underline, and hands
 * each click to the supplied listener.
 */
package com.aldania.core.extension.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public final class ClickableForegroundColorSpan extends ClickableSpan {

    public final int color;
    public final View.OnClickListener clickListener;
    public final boolean underlined;

    public ClickableForegroundColorSpan(@ColorInt int color, @NonNull View.OnClickListener clickListener, boolean underlined) {
        this.color = color;
        this.clickListener = clickListener;
        this.underlined = underlined;
    }

    /**
     * Replaces ClickableSpan's default link styling without calling super, so the color and the
     * underline come only from the constructor values.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underlined);
    }

    @Override
    public void onClick(@NonNull View widget) {
        clickListener.onClick(widget);
    }
}
