/*
 * ViewPager that can refuse horizontal drags in one direction by comparing each move's x with the
 * x recorded at the last ACTION_DOWN. westSwipeEnabled can be changed at run time;
 * swipeRightEnabled is final and always true here.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ConditionalSwipeViewPager extends ViewPager
{
    public final boolean swipeRightEnabled;
    public float lastX;
    public boolean westSwipeEnabled;

    public ConditionalSwipeViewPager(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.swipeRightEnabled = true;
        this.westSwipeEnabled = true;
    }

    //Blocks a move towards the West or to the right when that direction is disabled
    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev)
    {
        final float currentX = ev.getX();
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                this.lastX = currentX;
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares against the down position, not the previous move: down at x=200 then a
                // move to 150 counts as leftward; a later move to 210 counts as rightward.
                if(currentX < this.lastX)
                {

                    //set the interceptTouchEvent to the flag value(So the scroll can be turned off to the West)
                    boolean swipeWest = westSwipeEnabled ? super.onInterceptTouchEvent(ev) : false;

                    // Returning false leaves the gesture with the child views instead of the
                    // pager.
                    return swipeWest;
                }
                else if(currentX > this.lastX)
                {
                    boolean swipeRight = swipeRightEnabled ? super.onInterceptTouchEvent(ev) : false;
                    return swipeRight;
                }
                // A move with unchanged x falls through to the default handling.
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent evt)
    {
        final float currentX = evt.getX();
        switch (evt.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                this.lastX = currentX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentX < this.lastX)
                {
                    // False reports the event as not consumed, so the pager does not scroll for
                    // it.
                    return westSwipeEnabled ? super.onTouchEvent(evt) : false;
                }
                else if (currentX > this.lastX)
                {
                    return swipeRightEnabled ? super.onTouchEvent(evt) : false;
                }
                break;
        }
        return super.onTouchEvent(evt);
    }
}
