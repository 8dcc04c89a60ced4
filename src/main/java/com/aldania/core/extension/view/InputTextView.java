/*
 * Labelled text-input widget: it inflates view_input_text into itself and wraps an EditText with
 * an optional top label, an optional bottom label, a styled content container and an optional
 * right icon. initView reads the settings from XML attributes and attaches the focus, key,
 * editor-action and text-change listeners. When no attributes are given, the views keep their
 * layout defaults and none of these listeners is set. savedKeyListener is shared by initView and
 * setEditable, so the input can be made read-only and later restored. setInputMaxLength keeps a
 * single length filter alongside any other input filters.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.click.ActionClickListener;
import input.InputKeyListener;

public class InputTextView extends ConstraintLayout {

    public static final int DEFAULT_INDEX;

    public final Context context;

    public AppCompatTextView topLabel;

    public AppCompatTextView bottomLabel;

    public EditText editText;

    public ConstraintLayout contentLayout;

    public OnRightIconClickListener rightIconClickListener;

    public AppCompatImageView rightIcon;

    /**
     * True by default when the attribute is absent; false skips all top-label styling.
     */
    public boolean topLabelEnabled;

    public boolean bottomLabelEnabled;

    /**
     * Key listener kept aside while editing is disabled and put back by setEditable(true).
     */
    public KeyListener savedKeyListener;

    /**
     * Background applied at inflation; stays null when no attributes were given.
     */
    private Drawable contentBackground;

    /**
     * True by default when attributes exist; stays false when none are given.
     */
    public boolean clearFocusOnDone;

    public boolean topLabelAlwaysVisible;

    static {
        DEFAULT_INDEX = 0;
    }


    public interface OnRightIconClickListener{
        void onRightIconClicked();
    }

    public InputTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        Log.e("***", "initView");
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflated with this view as parent and attached, so the views found below are children of
        // this layout.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_input_text, this);

        topLabel = contentView.findViewById(R.id.tv_top_label);
        bottomLabel = contentView.findViewById(R.id.tv_bottom_label);
        editText = contentView.findViewById(R.id.edit_text);
        rightIcon = contentView.findViewById(R.id.iv_right_icon);
        contentLayout = contentView.findViewById(R.id.layout_input_content);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.InputTextView);
            topLabelEnabled = array.getBoolean(R.styleable.InputTextView_ilTopLabelEnabled, true);
            if (topLabelEnabled) {
                // Read only when the top label is enabled; otherwise it keeps its false default.
                topLabelAlwaysVisible = array.getBoolean(R.styleable.InputTextView_ilTopLabelAlwaysVisible, true);
                // The 11sp default is converted to pixels here, and the size is then applied in px
                // so it is not scaled twice.
                float topLabelSize = array.getDimension(R.styleable.InputTextView_ilTopLabelTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, context.getResources().getDisplayMetrics()));
                String topLabelText = array.getString(R.styleable.InputTextView_ilTopLabelText);
                topLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, topLabelSize);
                topLabel.setText(topLabelText);

                // A hidden label is GONE and takes no space; it is shown again below when the
                // initial text is non-empty.
                if (topLabelAlwaysVisible) {
                    setTopLabelVisibility(View.VISIBLE);
                } else {
                    setTopLabelVisibility(View.GONE);
                }
            }

            bottomLabelEnabled = array.getBoolean(R.styleable.InputTextView_ilBottomLabelEnabled, true);
            if (bottomLabelEnabled) {
                float bottomLabelTextSize = array.getDimension(R.styleable.InputTextView_ilBottomLabelTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, context.getResources().getDisplayMetrics()));

                String bottomLabelText = array.getString(R.styleable.InputTextView_ilBottomLabelText);

                bottomLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomLabelTextSize);
                bottomLabel.setText(bottomLabelText);
            }

            float textSize = array.getDimension(R.styleable.InputTextView_ilTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.getResources().getDisplayMetrics()));
            // Minimum height of the content container, 48 dp by default.
            float inputHeight = array.getDimension(R.styleable.InputTextView_ilInputHeight, LptUtil.dpToPx(context, 48f));
            String inputText = array.getString(R.styleable.InputTextView_ilText);
            String inputHintText = array.getString(R.styleable.InputTextView_ilHint);
            // 0, the default, means no length limit, because setInputMaxLength ignores values up
            // to 0.
            int maxLength = array.getInt(R.styleable.InputTextView_ilMaxLength, 0);
            int inputType = array.getInt(R.styleable.InputTextView_ilInputType, InputType.TYPE_CLASS_TEXT);
            boolean keyListenerEnabled = array.getBoolean(R.styleable.InputTextView_ilKeyListenerEnabled, true);
            int focusable = array.getBoolean(R.styleable.InputTextView_ilFocusable, true) ? View.FOCUSABLE : View.NOT_FOCUSABLE;
            clearFocusOnDone = array.getBoolean(R.styleable.InputTextView_ilClearFocusOnDone, true);

            Drawable inputLayoutBackground = array.getDrawable(R.styleable.InputTextView_ilInputBackground);
            // Falls back to the shadowed curve shape, so contentBackground is non-null whenever
            // attributes were given.
            if (inputLayoutBackground == null) {
                inputLayoutBackground = ContextCompat.getDrawable(context, R.drawable.shape_curve_content_background_with_shadow);
            }

            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            editText.setInputType(inputType);
            editText.setHint(inputHintText);
            editText.setText(inputText);
            contentLayout.setMinHeight((int) inputHeight);
            contentLayout.setBackground(inputLayoutBackground);
            contentBackground = inputLayoutBackground;

            // setFocusable(int) exists only from API 26, so older devices keep the layout's
            // focusability for this attribute.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                editText.setFocusable(focusable);
            }

            // Forces a Done action so InputDoneActionListener can hide the keyboard whatever the
            // inputType.
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

            setInputMaxLength(maxLength);

            editText.addTextChangedListener(new InputTopLabelWatcher(this));
            if (topLabelEnabled && inputText != null && !inputText.isEmpty()) {
                setTopLabelVisibility(View.VISIBLE);
            }

            editText.setOnFocusChangeListener(new InputTextFocusListener(this));

            editText.setOnKeyListener(new InputKeyListener(this));

            editText.setOnEditorActionListener(new InputDoneActionListener(this));

            // Captured before any change, so setEditable(true) can restore the original listener
            // even when editing starts disabled.
            savedKeyListener = editText.getKeyListener();
            // Disabled editing removes the key listener and focusability; setEditable(true)
            // reverses both.
            if (!keyListenerEnabled) {
                savedKeyListener = editText.getKeyListener();
                editText.setKeyListener(null);
                editText.setFocusable(false);
            }

            Drawable rightImage = array.getDrawable(R.styleable.InputTextView_ilRightImage);
            if (rightImage != null) {
                rightIcon.setVisibility(VISIBLE);
                rightIcon.setImageDrawable(rightImage);
            } else {
                rightIcon.setVisibility(GONE);
            }

            rightIcon.setOnClickListener(new ActionClickListener(this, 23));

            array.recycle();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Detaching resets the container to the background applied at inflation, or to the
        // default shape when none was applied.
        if (contentBackground != null) {
            contentLayout.setBackground(contentBackground);
        } else {
            contentLayout.setBackgroundResource(R.drawable.shape_curve_content_background_with_shadow);
        }
        super.onDetachedFromWindow();
    }

    public void setTopLabelVisibility(int visibility) {
        topLabel.setVisibility(visibility);
    }

    public EditText getOriginEditText() {
        return editText;
    }

    /**
     * Enabling also sets focusableInTouchMode, because setFocusable(false) clears it. Disabling
     * saves the current listener only when one is set, so a second disable does not overwrite the
     * saved listener with null.
     */
    public void setEditable(boolean isEditable) {
        if (isEditable) {
            editText.setKeyListener(savedKeyListener);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        } else {
            if (editText.getKeyListener() != null) {
                savedKeyListener = editText.getKeyListener();
            }
            editText.setKeyListener(null);
            editText.setFocusable(false);
        }
    }

    /**
     * Values up to 0 return early and leave any existing length filter in place.
     */
    public void setInputMaxLength(int maxLength) {
        if (maxLength <= 0) {
            return;
        }

        // Copies the current filters so that only the first LengthFilter is replaced and the
        // others keep their order; the new limit goes at the end. Example: [AllCaps,
        // LengthFilter(10)] with maxLength 5 becomes [AllCaps, LengthFilter(5)].
        List<InputFilter> inputFilters = new ArrayList<>(editText.getFilters().length);
        Collections.addAll(inputFilters, editText.getFilters());

        InputFilter existInputFilter = null;
        for (InputFilter inputFilter : inputFilters) {
            if (inputFilter instanceof InputFilter.LengthFilter) {
                existInputFilter = inputFilter;
                break;
            }
        }

        // If there is an existing length filter, we need to remove it
        if (existInputFilter != null) {
            inputFilters.remove(existInputFilter);
        }

        // Add the new length filter
        inputFilters.add(new InputFilter.LengthFilter(maxLength));

        editText.setFilters(inputFilters.toArray(new InputFilter[0]));
    }

    public void setRightIconClickListener(OnRightIconClickListener rightIconClickListener) {
        this.rightIconClickListener = rightIconClickListener;
    }

    public void setRightIconRes(@DrawableRes int id) {
        rightIcon.setImageResource(id);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setOnTextAfterChangedListener(OnTextAfterChangedListener listener) {

    }

    public void setOnFocusChangedListener(OnFocusChangedListener listener) {

    }

    public interface OnTextAfterChangedListener {

    }

    public interface OnFocusChangedListener {

    }

}
