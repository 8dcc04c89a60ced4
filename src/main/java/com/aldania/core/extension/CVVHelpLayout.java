/*
 * Popup container whose content is a right-aligned help image, built in the setupLayout and
 * createContentView overrides of PopupContainerLayout. The content starts invisible and is set to
 * GONE when tapped.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solretix.greendot.R;

public class CVVHelpLayout extends PopupContainerLayout
{
    public ImageView helpImage;

    public CVVHelpLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (isInEditMode())
        {
            return;
        }
    }

    @Override
    public final void setupLayout(Context context)
    {
        this.helpImage = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dpToPx, from the parent class, gives 20 dp margins above and below in pixels.
        imageParams.setMargins(0, dpToPx(20), 0, dpToPx(20));
        imageParams.gravity = Gravity.RIGHT;
        helpImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cvv_pop));

        this.contentView.addView(helpImage, imageParams);
        this.contentView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // INVISIBLE keeps the space reserved while hidden; a tap sets GONE, which also drops the
        // space.
        this.contentView.setVisibility(INVISIBLE);
        this.contentView.setOnClickListener(new OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                contentView.setVisibility(GONE);
            }
        });
    }

    @Override
    public final LinearLayout createContentView(Context context)
    {
        return new LinearLayout(context);
    }

}
