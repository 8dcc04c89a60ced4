/*
 * Wraps an input field in a layout that shows a live character count and label, caps the input
 * length and keeps an enclosing scroll view scrolled to the bottom while typing. onFinishInflate
 * finds the label, count and edit text by id and registers this class as the field's text watcher,
 * focus listener and touch handler. Each text change updates the count from the theme's format
 * string and notifies an optional ProgressListener; focus changes are passed on to an optional
 * outer listener. Scrolling works only after one of the scroll-view setters has stored a
 * container.
 */
package com.aldania.conversationsdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.callback.ProgressListener;
import com.aldania.conversationsdk.theme.iface.ITheme;

import java.util.ArrayList;
import java.util.List;

public class InputLimitConstraintLayout extends ConstraintLayout implements TextWatcher, View.OnFocusChangeListener
{
    /**
     * Starts at Integer.MAX_VALUE, so until setInputMaxLength is called the count shows that value
     * as the limit and no length filter is added.
     */
    public int maxLength;
    public EditText editText;
    public TextView countView;
    public TextView labelView;
    public ProgressListener textWatcherListener = null;
    /**
     * Optional outer listener; onFocusChange forwards to it because this class occupies the
     * field's own focus-listener slot.
     */
    public View.OnFocusChangeListener focusListener;

    //auto scrolling
    public FrameLayout scrollContainer = null;
    public final Context context;

    public InputLimitConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.maxLength = Integer.MAX_VALUE;
        this.context = context;
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        labelView = this.findViewById(R.id.inputLimitLabelView);
        countView = this.findViewById(R.id.inputLimitCountView);
        editText = this.findViewById(R.id.inputLimitEditTextView);
        // Wiring happens only when the layout holds a view with the edit-text id; without it no
        // listener fires and setInputMaxLength does nothing.
        if (editText != null)
        {
            editText.addTextChangedListener(this);
            editText.setOnFocusChangeListener(this);
            editText.setOnTouchListener(this::handleTouch);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (focusListener != null)
        {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Runs on every edit before the text changes and queues a scroll to the bottom 100 ms
        // later.
        scheduleAutoScroll(true, 100L);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        if (text == null)
        {
            return;
        }

        int length = text.length();

        String lengthStr = "";
        ITheme theme = ConversationSDKProviderDelegate.getThemeLiveData().getValue();
        // Without a theme value the count text stays empty.
        if (context != null && theme != null)
        {
            // The shown count is capped at maxLength: with a limit of 50 and 60 characters
            // present, the format receives 50 and 50.
            if (length <= maxLength)
            {
                lengthStr = String.format(theme.getStrings().getInputCountFormat(), length, maxLength);
            }
            else
            {
                lengthStr = String.format(theme.getStrings().getInputCountFormat(), maxLength, maxLength);
            }
        }

        // Empty text hides the label and count and reports false with length 0; any text shows
        // both and reports true with the length.
        if (!TextUtils.isEmpty(text))
        {
            if(labelView != null)
                labelView.setVisibility(View.VISIBLE);
            if(countView != null)
            {
                countView.setVisibility(View.VISIBLE);
                countView.setText(lengthStr);
            }
            if(textWatcherListener != null)
                textWatcherListener.onProgressChanged(true, length);
        }
        else
        {
            if(labelView != null)
                labelView.setVisibility(View.GONE);
            if(countView != null)
                countView.setVisibility(View.GONE);
            if(textWatcherListener != null)
                textWatcherListener.onProgressChanged(false, length);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    public EditText getInputView()
    {
        return editText;
    }

    public void setInputMaxLength(int length)
    {
        if (editText == null)
        {
            return;
        }

        // maxLength is stored even when length is zero or negative, which changes the count
        // display but leaves the filters untouched.
        maxLength = length;
        if(length > 0)
        {
            List<InputFilter> lstFilters = new ArrayList<>();
            InputFilter[] filters = editText.getFilters();
            // Existing length filters are dropped before the new one is added, because filters
            // apply in turn and an older, smaller limit would keep cutting the input.
            for (InputFilter filter : filters)
            {
                if (!(filter instanceof InputFilter.LengthFilter))
                {
                    lstFilters.add(filter);
                }
            }

            lstFilters.add(new InputFilter.LengthFilter(maxLength));
            // An empty array lets toArray allocate one of the right size.
            InputFilter[] targetFilters = new InputFilter[0];
            editText.setFilters(lstFilters.toArray(targetFilters));
        }
    }

    public void setTextWatcherListener(ProgressListener progressListener)
    {
        textWatcherListener = progressListener;
    }

    public void setFocusChangeListener(OnFocusChangeListener listener)
    {
        focusListener = listener;
    }


    public InputLimitConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.maxLength = Integer.MAX_VALUE;
        this.context = context;
    }


    /* Called when the edit text receives a touch event */
    private boolean handleTouch(View v, MotionEvent event){
        // While the field is focused, the parent is told not to intercept touches so the EditText
        // can scroll its own text. Lifting the finger hands interception back.
        if (v.hasFocus())
        {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
            {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // This check uses the raw action; a touch-up queues a scroll 180 ms later, and returning
        // false leaves the touch to the EditText's own handling.
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            scheduleAutoScroll(true, 180L);
        }
        return false;
    }

    //region auto scrolling logic
    public void setNestedScrollViewAutoScroll(NestedScrollView scrollView)
    {
        scrollContainer = scrollView;
    }

    public void setScrollViewAutoScroll(ScrollView scrollView)
    {
        scrollContainer = scrollView;
    }

    /**
     * Does nothing when isNeedScroll is false or no container was set; otherwise the scroll is
     * posted to the container and runs after the given delay.
     */
    public final void scheduleAutoScroll(boolean isNeedScroll, long delayMillis)
    {
        if(!isNeedScroll) return;
        if (scrollContainer instanceof ScrollView)
        {
            scrollContainer.postDelayed(this::scrollScrollViewToBottom, delayMillis);
        }
        else if (scrollContainer instanceof NestedScrollView)
        {
            scrollContainer.postDelayed(this::scrollNestedToBottom, delayMillis);
        }
    }

    /**
     * fullScroll with FOCUS_DOWN moves to the bottom of the content.
     */
    private void scrollNestedToBottom() {
        ((NestedScrollView) scrollContainer).fullScroll(View.FOCUS_DOWN);
    }

    private void scrollScrollViewToBottom() {
        ((ScrollView) scrollContainer).fullScroll(View.FOCUS_DOWN);
    }
    //endregion
}
