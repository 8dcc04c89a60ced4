/*
 * AbstractItemView variant that supplies the item_gobank_menu layout and leaves binding,
 * attributes and click routing to the base class.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solretix.greendot.R;

public class GBMenuItem extends AbstractItemView {

    public GBMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gobank_menu;
    }
}
