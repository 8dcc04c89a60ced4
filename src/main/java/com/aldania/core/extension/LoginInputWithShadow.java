/*
 * Inflates its own layout into this FrameLayout and configures the inner label, EditText and
 * padded container from XML attributes. Each attribute is optional: absent ones keep their
 * defaults or the layout's values, and with no attributes at all nothing is configured. Callers
 * reach the input through editText or getOriginEditText, which return the same view.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import com.solretix.greendot.R;

import dialogs.ChoiceDialogs;

/**
 * Wraps a labelled EditText inside a padded container, set up from its LoginInputWithShadow
 * attributes.
 */
public class LoginInputWithShadow extends FrameLayout {
    public EditText editText;

    public LoginInputWithShadow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_login_input_with_shadow,
                this);
        editText = rootView.findViewById(R.id.edit__login_input_with_shadow);
        TextView textLabel = rootView.findViewById(R.id.text_login_input_with_shadow_label);
        LinearLayout layoutInputContent = rootView.findViewById(R.id.layout_login_input_content);
        // Without attributes, the label, filters, input type and padding stay as the inflated
        // layout defines them.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LoginInputWithShadow);
            boolean showLabel = ta.getBoolean(R.styleable.LoginInputWithShadow_fieldShowLabel, false);
            String label = ta.getString(R.styleable.LoginInputWithShadow_fieldLabel);
            // The label shows only if fieldShowLabel is true and the text is non-empty. Otherwise
            // it is hidden, even when label text was given.
            if (showLabel && label != null && !label.isEmpty()) {
                textLabel.setVisibility(VISIBLE);
                textLabel.setText(label);
            } else {
                textLabel.setVisibility(GONE);
            }
            int maxLength = ta.getInt(R.styleable.LoginInputWithShadow_fieldMaxLength, -1);
            // The default of -1, and 0, add no limit. A positive value replaces any filters the
            // layout set with a single length filter.
            if (maxLength > 0) {
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
                editText.setFilters(new InputFilter[]{lengthFilter});
            }
            String hint = ta.getString(R.styleable.LoginInputWithShadow_fieldHint);
            if (hint != null) {
                editText.setHint(hint);
            }
            // Even when fieldInputType is absent, this sets TYPE_NULL.
            int inputType = ta.getInt(R.styleable.LoginInputWithShadow_fieldInputType, InputType.TYPE_NULL);
            editText.setInputType(inputType);
            String digitsStr = ta.getString(R.styleable.LoginInputWithShadow_fieldDigits);
            // Set after the input type because setKeyListener also updates the input type, so the
            // digit list wins. Calling setInputType afterwards would replace this listener.
            if (!TextUtils.isEmpty(digitsStr)) {
                DigitsKeyListener listener = DigitsKeyListener.getInstance(digitsStr);
                editText.setKeyListener(listener);
            }
            // Defaults are 12 dp left and right and 8 dp top and bottom, each converted by dpToPx.
            // getDimension returns pixels as a float, and the cast drops the fraction.
            int shadowPaddingLeft = (int) ta.getDimension(R.styleable.LoginInputWithShadow_fieldShadowPaddingLeft,
                    ChoiceDialogs.dpToPx(getContext(), 12f));
            int shadowPaddingRight = (int) ta.getDimension(R.styleable.LoginInputWithShadow_fieldShadowPaddingRight,
                    ChoiceDialogs.dpToPx(getContext(), 12f));
            int shadowPaddingTop = (int) ta.getDimension(R.styleable.LoginInputWithShadow_fieldShadowPaddingTop,
                    ChoiceDialogs.dpToPx(getContext(), 8f));
            int shadowPaddingBottom = (int) ta.getDimension(R.styleable.LoginInputWithShadow_fieldShadowPaddingBottom,
                    ChoiceDialogs.dpToPx(getContext(), 8f));
            layoutInputContent.setPadding(shadowPaddingLeft, shadowPaddingTop, shadowPaddingRight, shadowPaddingBottom);
            // Recycled only after every attribute has been read.
            ta.recycle();
        }
    }

    public EditText getOriginEditText() {
        return editText;
    }
}
