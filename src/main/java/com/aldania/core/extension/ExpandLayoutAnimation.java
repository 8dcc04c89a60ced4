package com.aldania.core.extension;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Animates the bottom margin of a LinearLayout child. Expanding moves it to a fixed 10dp margin.
 * Collapsing slides it up by its own height and then hides it.
 */
public final class ExpandLayoutAnimation extends Animation {
    public final View view;
    public final LinearLayout.LayoutParams layoutParams;
    public boolean hideOnEnd = false;
    public boolean finished = false;
    public final int startMargin;
    public final int endMargin;

    public ExpandLayoutAnimation(View view, int duration, boolean expand) {
        setDuration(duration);
        this.view = view;
        // The cast means the view's parent must be a LinearLayout. Other layout params throw
        // ClassCastException.
        this.layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
        hideOnEnd = !expand;
        startMargin = layoutParams.bottomMargin;

        int endMarginTemp;
        float scale = view.getContext().getResources().getDisplayMetrics().density;
        // 10dp in pixels, e.g. a density of 2.0 gives 20px.
        int expandedMarginBottom = (int)(10.0 * scale);
        if(hideOnEnd)
        {
            // Uses the height the view has at construction, e.g. margin 20 and height 100 give
            // -80. An unmeasured view has height 0, so nothing would slide.
            endMarginTemp = startMargin - view.getHeight();
        }
        else
        {
            endMarginTemp = expandedMarginBottom;
        }

        endMargin = endMarginTemp;

        // Shown at the start in both directions, so a collapsing view stays visible until the last
        // frame.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Intermediate frames interpolate linearly from startMargin to endMargin.
        if (interpolatedTime < 1.0f) {
            // Calculating the new bottom margin, and setting it
            layoutParams.bottomMargin = startMargin + (int)((endMargin - startMargin) * interpolatedTime);

            // Invalidating the layout, making us seeing the changes we made
            view.requestLayout();

            // Making sure we didn't run the ending before
        } else if (!finished) {
            // Making sure we are at the end margin
            layoutParams.bottomMargin = endMargin;

            // Invalidating the layout, making us seeing the changes we made
            view.requestLayout();

            if(hideOnEnd) {
                view.setVisibility(View.GONE);
                finished = true;
            }
        }
    }
}
