/*
 * Tappable row view that inflates item_add_item_layout into itself and fills its image, text and
 * hint from XML attributes. An itemOnClick attribute names a public method taking a View on the
 * hosting context; that method is found by reflection on the first tap and then cached.
 * onInterceptTouchEvent keeps every touch at this view, so taps anywhere on the row go to its own
 * click listener.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.solretix.greendot.R;
import com.aldania.core.util.LptUtil;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Attribute indexes in R.styleable.AddItemLayout, as read below: 0 image, 1 text, 2 hint, 3
 * click method name, 4 flag that clears the inner background.
 */
public class AddItemLayout extends LptAlphaLinearLayout
{
    public ImageView imageView;
    public LptTextView textView;
    public LptTextView hintView;
    public AddItemLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.item_add_item_layout, this, true);

        // In the layout editor it returns before any lookup, so the fields stay null there.
        if(isInEditMode())
        {
            return;
        }

        View innerView = this.findViewById(R.id.add_item_layout_container);
        imageView = this.findViewById(R.id.add_item_image);
        textView = this.findViewById(R.id.add_item_text);
        hintView = this.findViewById(R.id.add_item_hint);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddItemLayout);
        try
        {
            int srcId = a.getResourceId(R.styleable.AddItemLayout_itemSrc, 0);
            if(srcId != 0)
            {
                this.imageView.setImageResource(srcId);
            }
            // A literal string is tried first; if that yields null or empty, as for a string
            // resource reference, getText resolves the resource instead.
            CharSequence text = null;
            if(a.hasValue(R.styleable.AddItemLayout_itemText))
            {
                text = a.getNonResourceString(R.styleable.AddItemLayout_itemText);
                if(LptUtil.isNullOrEmpty(text))
                {
                    text = a.getText(R.styleable.AddItemLayout_itemText);
                }
            }
            // Empty text leaves whatever text the inflated layout has.
            if(!LptUtil.isNullOrEmpty(text))
            {
                this.textView.setText(text);
            }

            text = null;
            if(a.hasValue(R.styleable.AddItemLayout_itemHint))
            {
                text = a.getNonResourceString(R.styleable.AddItemLayout_itemHint);
                if(LptUtil.isNullOrEmpty(text))
                {
                    text = a.getText(R.styleable.AddItemLayout_itemHint);
                }
            }
            // The hint is shown only when it has text; otherwise it keeps the layout's visibility.
            if(!LptUtil.isNullOrEmpty(text))
            {
                this.hintView.setText(text);
                hintView.setVisibility(VISIBLE);
            }

            // itemShowArrow true clears the inner container's background; the default false keeps
            // it.
            if(a.getBoolean(R.styleable.AddItemLayout_itemShowArrow, false))
            {
                innerView.setBackgroundResource(0);
            }

            if(a.hasValue(R.styleable.AddItemLayout_itemOnClick))
            {
                final String method = a.getString(R.styleable.AddItemLayout_itemOnClick);
                if(method != null)
                {
                    // Calls the named method on the hosting context, like android:onClick
                    this.setOnClickListener(new OnClickListener()
                    {
                        // Cached after the first successful lookup, so reflection runs once per
                        // listener.
                        private Method actualMethod;

                        @Override
                        public final void onClick(final View v)
                        {
                            if(actualMethod == null)
                            {
                                try
                                {
                                    // getMethod finds only public methods, inherited ones
                                    // included, with a single View parameter on the context's
                                    // runtime class; a missing method fails on the first tap, not
                                    // at inflation.
                                    this.actualMethod = getContext().getClass().getMethod(method, View.class);
                                }
                                catch(NoSuchMethodException e)
                                {
                                    throw new IllegalStateException(e);
                                }
                            }

                            try
                            {
                                // Exceptions thrown by the target method arrive wrapped in
                                // InvocationTargetException and are rethrown as
                                // IllegalStateException.
                                this.actualMethod.invoke(getContext(), v);
                            }
                            catch(IllegalAccessException e)
                            {
                                throw new IllegalStateException(e);
                            }
                            catch(InvocationTargetException e)
                            {
                                throw new IllegalStateException(e);
                            }
                        }
                    });
                }
            }
        }
        finally
        {
            // Recycled in finally so the TypedArray is returned even if an attribute read throws.
            a.recycle();
        }
    }

    /**
     * Always intercepting means child views never get touch events; the row handles them as one
     * unit.
     */
    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev)
    {
        return true;
    }

    public void setText(@StringRes int resId)
    {
        textView.setText(resId);
    }

    public void setText(CharSequence text)
    {
        textView.setText(text);
    }

    /**
     * Always shows the hint, even for a resource whose text is empty, unlike
     * setHint(CharSequence).
     */
    public void setHint(@StringRes int resId)
    {
        hintView.setText(resId);
        hintView.setVisibility(VISIBLE);
    }

    /**
     * Null or text that passes LptUtil.isNullOrEmpty hides the hint; other text shows it.
     */
    public void setHint(CharSequence text)
    {
        hintView.setText(text);
        if(LptUtil.isNullOrEmpty(text))
        {
            hintView.setVisibility(GONE);
        }
        else
        {
            hintView.setVisibility(VISIBLE);
        }
    }

    public void setImageResource(@DrawableRes int resId)
    {
        imageView.setImageResource(resId);
    }
}
