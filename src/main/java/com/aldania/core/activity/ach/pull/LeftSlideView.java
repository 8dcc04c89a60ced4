package com.aldania.core.activity.ach.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to uncover the action views to the right of its content. The
 * first child holds the content (stretched to the row width) followed by the actions. A drag past
 * half the actions' width opens the row, less closes it. canLeftSlide / canSliding turn sliding
 * off for rows without actions; the listener keeps at most one row open.
 */
public class LeftSlideView extends HorizontalScrollView
{
    public interface IonSlidingButtonListener
    {
        /** A row has opened. */
        void setOpenSlideView(View view);

        /** A row is being touched: any other open row should close. */
        void closeOtherSlide(LeftSlideView slidingButtonView);
    }

    public boolean isOpen = false;
    public boolean canLeftSlide = true;
    public boolean canSliding = true;
    public IonSlidingButtonListener slidingButtonListener;

    public LeftSlideView(Context context)
    {
        this(context, null);
    }

    public LeftSlideView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LeftSlideView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener)
    {
        slidingButtonListener = listener;
    }

    public final boolean isSlidable()
    {
        return canLeftSlide && canSliding;
    }

    /** Width of the action views, i.e. how far the row scrolls when open. */
    public final int getActionsWidth()
    {
        if (getChildCount() == 0)
        {
            return 0;
        }
        View content = getChildAt(0);
        return Math.max(0, content.getWidth() - getWidth());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The first view inside the row's container is as wide as the row itself.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup)
        {
            ViewGroup container = (ViewGroup) getChildAt(0);
            if (container.getChildCount() > 0)
            {
                View first = container.getChildAt(0);
                int width = r - l;
                if (width > 0 && first.getLayoutParams() != null && first.getLayoutParams().width != width)
                {
                    first.getLayoutParams().width = width;
                    first.requestLayout();
                }
            }
        }
        super.onLayout(changed, l, t, r, b);
        if (changed)
        {
            scrollTo(isOpen ? getActionsWidth() : 0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (!isSlidable())
        {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && slidingButtonListener != null)
        {
            slidingButtonListener.closeOtherSlide(this);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!isSlidable())
        {
            return false;
        }
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (slidingButtonListener != null)
                {
                    slidingButtonListener.closeOtherSlide(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Snaps open or shut depending on how far the row was dragged. */
    public final void settle()
    {
        int actionsWidth = getActionsWidth();
        if (actionsWidth > 0 && getScrollX() >= actionsWidth / 2)
        {
            smoothScrollTo(actionsWidth, 0);
            isOpen = true;
            if (slidingButtonListener != null)
            {
                slidingButtonListener.setOpenSlideView(this);
            }
        }
        else
        {
            smoothScrollTo(0, 0);
            isOpen = false;
        }
    }
}
