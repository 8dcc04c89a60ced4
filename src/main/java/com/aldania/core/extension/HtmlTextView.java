/*
 * A TextView whose text is a format string: one color argument is filled in, and the result is
 * rendered as HTML. The color comes from the htmlLinkColor attribute at construction and is reused
 * by setHtmlText.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;


import com.solretix.greendot.R;

import java.util.Locale;

public class HtmlTextView extends TextView {

    public final int textColor;

    /**
     * The text is treated as a format string. The styleable link color, or primary_color if
     * unset, fills its single argument.
     */
    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray textStyled = context.obtainStyledAttributes(attrs, R.styleable.HtmlTextView);
        textColor = textStyled.getColor(R.styleable.HtmlTextView_htmlLinkColor, context.getResources().getColor(R.color.primary_color));
        setFormatTextColor(textColor);
        textStyled.recycle();
    }

    private void setFormatTextColor(int color) {
        CharSequence htmlText = getText();
        // Formats with Locale.US so digits stay ASCII. A literal percent sign in the text must be
        // written as %% or String.format throws.
        setText(Html.fromHtml(String.format(Locale.US, htmlText.toString(), color)));
    }

    public void setHtmlText(String html) {
        setText(Html.fromHtml(String.format(Locale.US, html,
                textColor)));
    }
}
