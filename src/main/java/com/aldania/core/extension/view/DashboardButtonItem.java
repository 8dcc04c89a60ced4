/*
 * AbstractItemView variant that supplies the item_dashboard_button layout and inherits all view
 * binding, attribute handling and click routing.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solretix.greendot.R;

public class DashboardButtonItem extends AbstractItemView {

    public DashboardButtonItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardButtonItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dashboard_button;
    }
}
