/*
 * Text view that turns its XML-supplied text into a hanging indent: the first line starts at the
 * margin and every following line is shifted right by indentWidth pixels. The indent comes from
 * the hangingIndent dimension attribute, falling back to 15 dp converted by LptUtil.dpToPx. It is
 * applied once in the constructor, as a LeadingMarginSpan over the whole text.
 */
package com.aldania.core.extension.view;

import com.solretix.greendot.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.aldania.core.util.LptUtil;

public class HangingIndentTextView extends AppCompatTextView
{
    /**
     * Holds 15, used as dp, until the constructor replaces it with a pixel value; the int cast
     * when building the span drops any fraction.
     */
    public float indentWidth = 15;

    public HangingIndentTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HangingIndentTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attributes nothing is styled and indentWidth stays at the raw 15.
        if (attrs != null)
        {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HangingIndentTextView);
            if (typedArray != null)
            {
                indentWidth = typedArray.getDimension(R.styleable.HangingIndentTextView_hangingIndent, LptUtil.dpToPx(getContext(), indentWidth));
                // The span is attached only to the text present at construction; text passed to
                // setText later is a new value without this span, so it gets no indent.
                SpannableString spannableString = new SpannableString(getText());
                // First-line margin 0 and rest margin indentWidth make the indent hang; the span
                // covers the text from 0 to its full length.
                spannableString.setSpan(new LeadingMarginSpan.Standard(0, (int)indentWidth), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                setText(spannableString);
                typedArray.recycle();
            }
        }
    }
}
