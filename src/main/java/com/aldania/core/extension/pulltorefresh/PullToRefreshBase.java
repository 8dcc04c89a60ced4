package com.aldania.core.extension.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical layout holding a header above a refreshable view. Pulling the view down while it
 * is scrolled to its top opens the header; releasing it past the threshold starts a refresh and
 * tells the OnRefreshListener. The header stays open until onRefreshComplete or stopRefreshing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Pulling does nothing. */
        NONE,
        /** Pulling down from the top refreshes. */
        PULL_DOWN_TO_REFRESH
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Touch distance is halved, so the header follows the finger at half speed. */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout headerLayout;
    private final ProgressBar headerIndicator;
    private final int refreshThreshold;
    private final int touchSlop;

    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean disableScrollingWhileRefreshing = true;
    private boolean showIndicator = true;

    private boolean beingDragged;
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshThreshold = Math.round(64 * context.getResources().getDisplayMetrics().density);

        headerLayout = new FrameLayout(context);
        headerIndicator = new ProgressBar(context);
        headerIndicator.setIndeterminate(true);
        int size = refreshThreshold / 2;
        headerLayout.addView(headerIndicator, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Creates the view that is pulled. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is at its top, so a downward pull opens the header. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Whether the list may scroll while a refresh is running. */
    public final void setDisableScrollingWhileRefreshing(boolean disable) {
        disableScrollingWhileRefreshing = disable;
    }

    /** Whether the header's spinner shows while pulling, before the refresh starts. */
    public final void setShowIndicator(boolean show) {
        showIndicator = show;
    }

    /** Closes the header after a refresh has finished. */
    public final void onRefreshComplete() {
        if (refreshing) {
            stopRefreshing();
        }
    }

    /** Ends any refresh or pull in progress and closes the header. */
    public final void stopRefreshing() {
        refreshing = false;
        beingDragged = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) headerLayout.getLayoutParams();
        lp.height = height;
        headerLayout.setLayoutParams(lp);
        headerIndicator.setVisibility(refreshing || (showIndicator && height > 0) ? VISIBLE : INVISIBLE);
    }

    private void startRefreshing() {
        refreshing = true;
        setHeaderHeight(refreshThreshold);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing && disableScrollingWhileRefreshing) {
            return true;
        }
        if (mode == Mode.NONE || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (dy > touchSlop && isReadyForPull()) {
                    lastY = event.getY();
                    beingDragged = true;
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing && disableScrollingWhileRefreshing) {
            return true;
        }
        if (!beingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                setHeaderHeight(Math.max(0, Math.round((lastY - initialY) / FRICTION)));
                return true;
            case MotionEvent.ACTION_UP:
                beingDragged = false;
                if ((lastY - initialY) / FRICTION >= refreshThreshold && mode != Mode.NONE) {
                    startRefreshing();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                setHeaderHeight(0);
                return true;
            default:
                return true;
        }
    }
}
