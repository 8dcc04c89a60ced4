/*
 * A LinearLayout that inflates a title and description row into itself. It fills both texts from
 * XML attributes when they are given, and its setters change them later in code.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;


import com.solretix.greendot.R;

public class ACHPullScheduledTransferDetailItem extends LinearLayout {
    public TextView infoTitle;
    public TextView infoDesc;

    /**
     * Both constructors call initViews, so the text views exist as soon as construction ends.
     */
    public ACHPullScheduledTransferDetailItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context, attrs);
    }

    public ACHPullScheduledTransferDetailItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated row to this view, so the lookups search
        // its children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ach_pull_transfer_scheduled_info, this);
        this.infoTitle = view.findViewById(R.id.info_title);
        this.infoDesc = view.findViewById(R.id.info_desc);

        // Code that creates the view directly may pass null attrs. Both texts then keep the
        // layout's defaults.
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ACHPullScheduledTransferDetailItem);
            // An unset attribute gives null, which setText shows as empty text.
            String snInfoTitle = typedArray.getString(R.styleable.ACHPullScheduledTransferDetailItem_scheduledItemTitle);
            String snInfoDesc = typedArray.getString(R.styleable.ACHPullScheduledTransferDetailItem_scheduledItemDescription);
            this.infoTitle.setText(snInfoTitle);
            this.infoDesc.setText(snInfoDesc);
            // The TypedArray is recycled only after both values are read, since it is a pooled
            // resource.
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
