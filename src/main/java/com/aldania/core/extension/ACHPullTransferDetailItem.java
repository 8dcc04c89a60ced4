/*
 * A LinearLayout that inflates a title and description row into itself. It fills both texts from
 * XML attributes when they are given and can set one shared text size for them. Setters change
 * either text later in code.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.solretix.greendot.R;

public class ACHPullTransferDetailItem extends LinearLayout {
    public TextView infoTitle;
    public TextView infoDesc;

    /**
     * Both constructors call initViews, so the text views exist as soon as construction ends.
     */
    public ACHPullTransferDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context, attrs);
    }

    public ACHPullTransferDetailItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated row to this view, so the lookups search
        // its children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ach_pull_transfer_info, this);
        this.infoTitle = view.findViewById(R.id.info_title);
        this.infoDesc = view.findViewById(R.id.info_desc);

        // Null attrs, as in direct creation from code, keep the layout's default texts and sizes.
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ACHPullTransferDetailItem);
            String snInfoTitle = typedArray.getString(R.styleable.ACHPullTransferDetailItem_transferItemTitle);
            String snInfoDesc = typedArray.getString(R.styleable.ACHPullTransferDetailItem_transferItemDescription);
            this.infoTitle.setText(snInfoTitle);
            this.infoDesc.setText(snInfoDesc);
            // The default of 0 means unset. Only a positive size changes the text, and the same
            // size goes to title and description. Example: 16sp with a scaled density of 2 comes
            // back as 32f.
            float textSize = typedArray.getDimension(R.styleable.ACHPullTransferDetailItem_transferItemTextSize, 0f);
            if(textSize > 0) {
                // Pixel units are required because getDimension already returns pixels; the
                // default sp unit would scale the value a second time.
                this.infoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                this.infoDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // Recycled only after every attribute has been read, since the TypedArray is pooled.
            typedArray.recycle();
        }
    }

    public void setInfoTitle(String title) {
        this.infoTitle.setText(title);
    }

    public void setInfoDesc(String desc) {
        this.infoDesc.setText(desc);
    }
}
