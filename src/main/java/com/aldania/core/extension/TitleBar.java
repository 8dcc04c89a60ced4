/*
 * Title bar whose content comes from the item_header_bar layout, inflated by inflateLayout.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.solretix.greendot.R;

public class TitleBar extends AbstractTitleBar {
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void inflateLayout(Context p_context) {
        LayoutInflater layoutInflater =
                (LayoutInflater) p_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot as true adds the inflated views as children of this bar.
        layoutInflater.inflate(R.layout.item_header_bar, this, true);
    }
}
