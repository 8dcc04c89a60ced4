/*
 * Composite text field that inflates item_gobank_text_input into itself and wraps a
 * GoBankAutoCompleteTextView with a label, a loading spinner and an info button. The constructor
 * finds the children, applies the XML attributes to them and installs a focus listener. Most other
 * methods forward to the input view, so callers can treat the whole view as a single field. The
 * error icon, spinner and info button share the input's right side: setErrorState,
 * setErrorDrawable and updateSpinner each clear or hide what the others show. In the layout editor
 * the constructor stops early, and the child fields stay null.
 */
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;


import com.solretix.greendot.R;
import com.aldania.core.util.LptUtil;

public class GoBankTextInput extends LinearLayout {
    public LptTextView labelView;

    public GoBankAutoCompleteTextView inputView;

    public View wrapperView;
    public ImageView spinnerView;
    public ImageButton infoButton;

    /**
     * The caller's focus listener. It is kept here rather than on this layout so that it hears the
     * input view's focus changes.
     */
    public View.OnFocusChangeListener focusChangeListener = null;

    public RotateAnimation spinnerAnimation;
    public boolean showInfoIcon;
    /**
     * Set to true only by setErrorState(true); clearErrorState, setErrorDrawable and updateSpinner
     * reset it to false.
     */
    public boolean inError;

    public GoBankTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return;

        initViews(context, attrs);
    }

    public void clearErrorState() {
        inError = false;
        inputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Removes any right-side drawable and restores the info button if the showInfoIcon
        // attribute asked for it.
        infoButton.setVisibility(showInfoIcon ? View.VISIBLE : View.GONE);
        refreshDrawableState();
    }

    public void hideLabel() {
        inputView.setPadding(0, 0, 0, 0);
        labelView.setVisibility(View.GONE);
    }

    public void applyAttributes(Context context, AttributeSet attrs) {
        // Visits only the attributes actually set in XML, so unset ones keep the inflated layout's
        // values. The child views must be found first, which is why initViews calls this after its
        // lookups.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GoBankTextInput);
        // Retrieve the values from the TypedArray and apply them where necessary.
        int N = array.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int index = array.getIndex(i);
            if (index == R.styleable.GoBankTextInput_inputLabel) {
                setLabel(array.getText(index));
            }else if(index == R.styleable.GoBankTextInput_inputLines){
                int numLines = array.getInteger(index, 1);
                // A value of 1 or less leaves the layout's line setting unchanged.
                if(numLines > 1){
                    inputView.setLines(numLines);
                }
            }
            else if(index == R.styleable.GoBankTextInput_inputHint) {
                inputView.setHint(array.getText(index));
            }
            else if(index == R.styleable.GoBankTextInput_inputRawType) {
                inputView.setRawInputType(array.getInt(index, 0));
            }
            else if(index == R.styleable.GoBankTextInput_inputImeOptions) {
                inputView.setImeOptions(array.getInt(index, 1));
            }
            else if(index == R.styleable.GoBankTextInput_inputSingleLine) {
                if(array.getBoolean(index, false)) {
                    inputView.setSingleLine();
                }
            }
            else if(index == R.styleable.GoBankTextInput_inputHideLabel) {
                if(array.getBoolean(index, false)) {
                    hideLabel();
                }
            }
            else if(index == R.styleable.GoBankTextInput_inputShowInfoIcon) {
                showInfoIcon = array.getBoolean(index, false);
            }
            else if(index == R.styleable.GoBankTextInput_inputLabelTextSize) {
                // The size is applied in pixels; the dimension fallback applies only if the
                // attribute has no usable value.
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(index, getContext().getResources().getDimension(R.dimen.text_size_small_medium)));
            }
        }

        array.recycle();
    }

    public void initViews(Context context, AttributeSet attrs) {
        // inflate the layout and look up its child views
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the layout's views children of this view, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.item_gobank_text_input, this, true);

        labelView = (LptTextView) findViewById(R.id.text_label);
        inputView = (GoBankAutoCompleteTextView) findViewById(R.id.text_input);

        wrapperView = findViewById(R.id.layout_wrapper);

        spinnerView = findViewById(R.id.img_right_spinner);
        infoButton = (ImageButton) findViewById(R.id.btn_info_icon);

        applyAttributes(context, attrs);
        setupFocusListener();

        // Applied after the attributes so that showInfoIcon reflects the XML.
        infoButton.setVisibility(showInfoIcon ? VISIBLE : GONE);
    }

    public void setEditableContentDescription(CharSequence label){
        // A null or empty label leaves the previous content description in place.
        if(!LptUtil.isNullOrEmpty(label)){
            inputView.setContentDescription(label);
        }
    }

    /**
     * Any visibility other than GONE, including INVISIBLE, shows the spinner and starts it
     * spinning.
     */
    public final void updateSpinner(int visibility) {
        if (visibility == View.GONE) {
            spinnerView.clearAnimation();
            spinnerView.setVisibility(GONE);
        } else {
            // Built once and reused: a full turn about the view's centre every 1200 ms, at
            // constant speed, repeating without end.
            if (spinnerAnimation == null) {
                LinearInterpolator lin = new LinearInterpolator();
                //degrees, x, y
                spinnerAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                spinnerAnimation.setInterpolator(lin);
                spinnerAnimation.setDuration(1200);
                spinnerAnimation.setRepeatCount(Animation.INFINITE);
                spinnerAnimation.setRepeatMode(Animation.RESTART);
            }

            // Clears the right-side drawable and hides the info button so neither shows beside the
            // spinner; this also resets inError.
            setErrorDrawable(0);

            spinnerView.startAnimation(spinnerAnimation);
            spinnerView.setVisibility(View.VISIBLE);
        }
    }

    public void setErrorDrawable(@DrawableRes int drawableId){
        inError = false;
        // A drawableId of 0 removes the drawable.
        inputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        infoButton.setVisibility(GONE);
        refreshDrawableState();
    }

    public void setErrorState(boolean error) {

        inError = error;
        if (error) {
            // The exclamation icon replaces the spinner and the info button on the right side.
            updateSpinner(View.GONE);
            infoButton.setVisibility(GONE);
            inputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_exclamation_failure, 0);
        } else {
            infoButton.setVisibility(showInfoIcon ? VISIBLE : GONE);
            inputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        refreshDrawableState();
    }

    public void setHint(CharSequence hint) {
        inputView.setHint(hint);
    }

    public void setLabel(CharSequence label) {
        // Non-empty labels go through the add_colon string with the label as its argument; an
        // empty or null label blanks the text view.
        if(LptUtil.isNullOrEmpty(label)){
            labelView.setText("");
        }else{
            labelView.setText(getContext().getString(R.string.add_colon, label));
        }

        setEditableContentDescription(label);
    }

    public void setSecondLineLabel(CharSequence label) {
        // Works like setLabel but shows the text as given, without the add_colon format.
        if(LptUtil.isNullOrEmpty(label)){
            labelView.setText("");
        }else{
            labelView.setText(label);
        }

        setEditableContentDescription(label);
    }

    public void setHint(@StringRes int hintResourceId) {
        inputView.setHint(hintResourceId);
    }

    public void addTextWatcher(TextWatcher watcher) {
        inputView.addTextChangedListener(watcher);
    }

    @Override
    public void clearFocus() {
        // Only the input view gives up focus; this layout's own clearFocus is not run.
        inputView.clearFocus();
    }

    public void removeTextWatcher(TextWatcher watcher) {
        inputView.removeTextChangedListener(watcher);
    }

    public void requestInputFocus() {
        inputView.requestFocus();
    }

    public void setupFocusListener() {
        // The selected state of this layout follows the input's focus. The caller's listener then
        // hears each change with the input view as its source.
        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSelected(hasFocus);
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(inputView, hasFocus);
                }
            }
        });
    }

    public Drawable[] getCompoundDrawables(){
        return inputView.getCompoundDrawables();
    }

    public EditText getEditText() {
        return inputView;
    }

    public Editable getEditableText() {
        return inputView.getEditableText();
    }

    public boolean getErrorState() {
        return inError;
    }

    public CharSequence getHint() {
        return inputView.getHint();
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        return focusChangeListener;
    }

    public int getSelectionStart() {
        return inputView.getSelectionStart();
    }

    public Editable getText() {
        return inputView.getText();
    }

    @Override
    public boolean isEnabled() {
        // Reports and changes the input view's enabled state rather than this layout's.
        return inputView.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        inputView.setEnabled(enabled);
    }

    public void setFilters(InputFilter[] inputFilter) {
        inputView.setFilters(inputFilter);
    }

    public void setInfoIconOnClickListener(View.OnClickListener listener) {
        infoButton.setOnClickListener(listener);
    }

    public void setInputType(int type) {
        inputView.setInputType(type);
    }

    public void setKeyListener(KeyListener keyListener) {
        inputView.setKeyListener(keyListener);
    }

    public void setMaxLines(int maxlines) {
        inputView.setMaxLines(maxlines);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks are handled on the input view, not on this layout.
        inputView.setOnClickListener(listener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Stored rather than set on this layout; setupFocusListener forwards the input's focus
        // changes to it.
        focusChangeListener = listener;
    }

    public void setRawInputType(int type) {
        inputView.setRawInputType(type);
    }

    public void setSelection(int start) {
        inputView.setSelection(start);
    }

    public void setText(CharSequence text) {
        inputView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        inputView.setTextColor(color);
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
        inputView.setTransformationMethod(transformationMethod);
    }
}
