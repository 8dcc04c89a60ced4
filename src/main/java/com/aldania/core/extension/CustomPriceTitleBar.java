/*
 * Title bar that inflates the custom-price header layout and adds an amount area showing a
 * formatted Money value. inflateLayout runs inside the base constructor, before amountLayout is
 * assigned here.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.data.Money;
import com.aldania.core.util.LptUtil;

public class CustomPriceTitleBar extends AbstractTitleBar
{

    public final View amountLayout;

    @Override
    public final void inflateLayout(final Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_header_bar_custom_price, this, true);
    }

    public CustomPriceTitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.amountLayout = this.findViewById(R.id.layout_header_right_amount);
    }

    public void setCustomCardPrice(Money amount)
    {
        this.amountLayout.setVisibility(VISIBLE);
        // The amount text is searched inside amountLayout, so txt_amount must be its descendant.
        TextView amountText = this.amountLayout.findViewById(R.id.txt_amount);

        amountText.setText(LptUtil.formatMoney(amount));
    }
}
