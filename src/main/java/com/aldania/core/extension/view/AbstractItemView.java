/*
 * Base item view that inflates a subclass-chosen layout into itself, binds the item_root and
 * item_text views, then applies an icon, a label and an optional text color from XML attributes.
 * The constructor calls getLayoutId, setupUI and initAttributes in that order, all before any
 * subclass constructor body or field initializer runs. Overrides must therefore not rely on
 * subclass state, and fields they assign must have no initializers that would overwrite them.
 */
package com.aldania.core.extension.view;


import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.extension.LptTextView;

public abstract class AbstractItemView extends FrameLayout {

    public View itemRoot;
    public LptTextView itemText;

    public AbstractItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(getLayoutId(), this, true);
        setupUI(rootView);

        // Must follow setupUI, because the attributes are applied to itemText.
        initAttributes(context, attrs, defStyleAttr);
    }

    public void setupUI(View rootView) {
        itemRoot = rootView.findViewById(R.id.item_root);
        itemText = rootView.findViewById(R.id.item_text);
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AbstractItemView, 0, 0);
        try {
            // A value of 0 means no drawable, which clears the start drawable.
            @DrawableRes int iconId = ta.getResourceId(R.styleable.AbstractItemView_itemIcon, 0);
            itemText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);

            // A missing label gives null, which leaves the text empty.
            itemText.setText(ta.getText(R.styleable.AbstractItemView_itemLabel));

            // -1 marks an absent attribute and keeps the layout's own text color.
            @ColorRes int textColorId = ta.getResourceId(R.styleable.AbstractItemView_itemTextColorRes, -1);
            if (textColorId != -1) {
                itemText.setTextColor(ContextCompat.getColor(context, textColorId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();
        }
    }

    public View getItemRoot() {
        return itemRoot;
    }

    public LptTextView getItemText() {
        return itemText;
    }

    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        // Listeners are attached to item_root rather than to this frame, so a subclass overriding
        // this method controls whether the row reacts to clicks.
        itemRoot.setOnClickListener(l);
    }

    @LayoutRes
    public abstract int getLayoutId();
}
