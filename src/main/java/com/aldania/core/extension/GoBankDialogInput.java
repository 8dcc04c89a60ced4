package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;


import com.solretix.greendot.R;
import com.aldania.core.util.LptUtil;

/**
 * An input shown as an LptTextView rather than an EditText, where gaining focus is turned into a
 * click on the listener given to setOnClickListener.
 */
public class GoBankDialogInput extends GoBankTextInput
{
    public LptTextView textInput;
    public OnClickListener clickListener;
    public boolean clickOnFocus = true;

    public GoBankDialogInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void hideLabel() {
        textInput.setPadding(0, 0, 0, 0);
        labelView.setVisibility(View.GONE);
    }

    @Override
    public final void clearFocus() {
        textInput.clearFocus();
    }

    @Override
    public final void requestInputFocus() {
        // Clearing clickOnFocus first stops this focus request from firing the click listener. The
        // focus wrapper sets it back to true on that same event.
        clickOnFocus = false;
        textInput.requestFocus();
    }

    @Override
    public final void setupFocusListener() {
        // The selected state follows focus, so the wrapper background can style itself. The event
        // is then passed to the wrapper built in setOnFocusChangeListener, if one is set.
        textInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSelected(hasFocus);
                if (focusChangeListener != null)
                    focusChangeListener.onFocusChange(textInput, hasFocus);
            }
        });
    }

    @Override
    public final void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_gobank_dialog_input, this, true);
        labelView = (LptTextView) findViewById(R.id.text_label);
        textInput = (LptTextView) findViewById(R.id.text_input);
        wrapperView = findViewById(R.id.layout_wrapper);

        textInput.setFocusable(true);
        textInput.setFocusableInTouchMode(true);

        // Runs after textInput is looked up, since every attribute is written straight onto
        // textInput.
        applyAttributes(context, attrs);

        // Install the wrapping focus listener that turns focus gain into a click
        setOnFocusChangeListener(null);
        setupFocusListener();
    }

    /**
     * Apply the custom xml attributes
     * @param context   the context in which the custom tags are unpacked
     * @param attrs     the attributes from xml
     */
    @Override
    public final void applyAttributes(Context context, AttributeSet attrs)
    {
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.GoBankTextInput);

        final int indexCount = attrArray.getIndexCount();
        for (int index = 0; index < indexCount; ++index) {
            int attr = attrArray.getIndex(index);

            if (attr == R.styleable.GoBankTextInput_inputHint) {
                textInput.setHint(attrArray.getText(attr));
            } else if (attr == R.styleable.GoBankTextInput_inputLabel) {
                setLabel(attrArray.getText(attr));
            } else if (attr == R.styleable.GoBankTextInput_inputRawType) {
                // setRawInputType changes only the input type reported to the keyboard and keeps
                // the current key listener.
                textInput.setRawInputType(attrArray.getInt(attr, 0));
            } else if (attr == R.styleable.GoBankTextInput_inputImeOptions) {
                textInput.setImeOptions(attrArray.getInt(attr, EditorInfo.IME_ACTION_NONE));
            } else if (attr == R.styleable.GoBankTextInput_inputSingleLine) {
                if (attrArray.getBoolean(attr, false))
                    textInput.setSingleLine();
            } else if (attr == R.styleable.GoBankTextInput_inputLines) {
                // A value of 1 or less leaves the line count from the layout untouched.
                Integer lines = attrArray.getInteger(attr, 1);
                if (lines > 1)
                    textInput.setLines(lines);
            }
        }
        // The TypedArray must not be read after it is recycled.
        attrArray.recycle();
    }

    @Override
    public final void clearErrorState() {
        inError = false;
        // Clears all four compound drawables, not only the error icon.
        textInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.refreshDrawableState();
    }

    @Override
    public void setErrorState(boolean error) {
        inError = error;
        if (inError) {
            // The error icon takes the right slot and removes any other compound drawable.
            textInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_exclamation_failure, 0);
        } else {
            textInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        this.refreshDrawableState();
    }

    @Override
    public void setHint(@StringRes int hintResId) {
        textInput.setHint(hintResId);
    }

    @Override
    public void setHint(CharSequence hint) {
        textInput.setHint(hint);
    }

    @Override
    public void setErrorDrawable(@DrawableRes int errorRes) {
        inError = false;
        textInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, errorRes, 0);
        this.refreshDrawableState();
    }


    @Override
    public final void addTextWatcher(TextWatcher watcher) {
        textInput.addTextChangedListener(watcher);
    }

    @Override
    public final void removeTextWatcher(TextWatcher watcher) {
        textInput.removeTextChangedListener(watcher);
    }

    /**
     * Returns compound drawables for this text view
     * A compound drawable is a drawable that can be contained inside a TextView, positioned near the text
     */
    @Override
    public Drawable[] getCompoundDrawables() {
        return textInput.getCompoundDrawables();
    }

    /**
     * Not supported: this input has no EditText
     */
    @Override
    public EditText getEditText(){
        // Always throws. Use getText or getInputText instead.
        throw new RuntimeException("I'm using LptTextView, no EditText here!");
    }

    /**
     * Returns the editable text of the TextView
     */
    @Override
    public Editable getEditableText() {
        return textInput.getEditableText();
    }

    /**
     * Returns the hint of the TextView
     */
    @Override
    public CharSequence getHint() {
        return textInput.getHint();
    }

    /**
     * Returns the text
     */
    @Override
    public String getInputText() {
        return textInput.getText().toString();
    }

    /**
     * Return the cursor index
     */
    @Override
    public int getSelectionStart() {
        return textInput.getSelectionStart();
    }

    /**
     * Return the text
     */
    @Override
    public Editable getText() {
        return textInput.getEditableText();
    }

    /**
     * True if the current input is enabled.
     */
    @Override
    public final boolean isEnabled() {
        return textInput.isEnabled();
    }


    @Override
    public void setEditableContentDescription(CharSequence contentDescription)
    {
        // The description is applied only when LptUtil.isNullOrEmpty returns false for it; otherwise the
        // existing description stays.
        if (!LptUtil.isNullOrEmpty(contentDescription))
            textInput.setContentDescription(contentDescription);
    }

    /**
     * Enable or disable the current input.
     */
    @Override
    public void setEnabled(boolean enabled) {
        textInput.setEnabled(enabled);
    }

    /**
     * Sets the InputFilter array on TextView
     * These input filters are used to filter incoming input in TextView
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        textInput.setFilters(filters);
    }

    /**
     * Sets the input type on textview
     */
    @Override
    public void setInputType(int type) {
        textInput.setInputType(type);
    }

    /**
     * Sets the key listener to be used with this TextView
     */
    @Override
    public void setKeyListener(KeyListener input) {
        textInput.setKeyListener(input);
    }

    /**
     * Sets the maximum number of lines to display in the TextView
     */
    @Override
    public void setMaxLines(int maxLines) {
        textInput.setMaxLines(maxLines);
    }

    /**
     * Checks to see if click event should be triggered
     * @param focusListener the listener notified before the click check
     */
    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener focusListener) {
        // The wrapper is only stored here, and fires through the listener set up in
        // setupFocusListener. The caller's listener runs first. The click fires only on a focus
        // gain while clickOnFocus is true. Any other event, including focus loss, sets
        // clickOnFocus back to true, so a suppression from requestInputFocus lasts for one event.
        this.focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null)
                    focusListener.onFocusChange(v, hasFocus);

                if (clickOnFocus && hasFocus && clickListener != null)
                    clickListener.onClick(v);
                else
                    clickOnFocus = true;
            }
        };
    }

    /**
     * Set the ClickListener
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
        // The same listener serves taps on textInput and clicks raised by gaining focus.
        textInput.setOnClickListener(listener);
    }

    /**
     * Sets the raw input type on the textview
     */
    @Override
    public void setRawInputType(int type) {
        textInput.setRawInputType(type);
    }

    @Override
    public void setSelection(int index) {
        // Always throws, so callers must not set the cursor through this input.
        throw new RuntimeException("Don't call me since LptTextView can set Selection");
    }

    /**
     * Sets the text to be displayed in TextView
     */
    @Override
    public void setText(CharSequence text) {
        textInput.setText(text);
    }

    /**
     * Sets the default text color for all states
     */
    @Override
    public void setTextColor(@ColorInt int color) {
        textInput.setTextColor(color);
    }

    @Override
    public void setTransformationMethod(TransformationMethod method) {
        textInput.setTransformationMethod(method);
    }

}
