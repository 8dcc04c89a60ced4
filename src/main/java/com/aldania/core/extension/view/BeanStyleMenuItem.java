/*
 * Menu item built on AbstractItemView with the item_menu_bean_style layout, which also binds a
 * balance text, a loading spinner and an alert icon.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.solretix.greendot.R;
import com.aldania.core.extension.LptTextView;

public class BeanStyleMenuItem extends AbstractItemView {

    public LptTextView balanceText;
    public ImageView loadingIcon;
    public ImageView alertIcon;
    public RotateAnimation loadingAnimation;

    public BeanStyleMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeanStyleMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_menu_bean_style;
    }

    /**
     * Runs from the superclass constructor, so these fields are set before this class's
     * constructor body; super is called first to bind item_root and item_text.
     */
    @Override
    public void setupUI(View rootView) {
        super.setupUI(rootView);

        balanceText = rootView.findViewById(R.id.item_balance);
        loadingIcon = rootView.findViewById(R.id.item_loading_spinner);
        alertIcon = rootView.findViewById(R.id.item_alert_icon);
    }

    public void setItemTitle(@StringRes int textRes) {
        // Looks up item_text again by id and reaches the same view that is bound to the itemText
        // field.
        TextView itemText = findViewById(R.id.item_text);
        itemText.setText(textRes);
    }

    public LptTextView getBalance() {
        return balanceText;
    }
}
