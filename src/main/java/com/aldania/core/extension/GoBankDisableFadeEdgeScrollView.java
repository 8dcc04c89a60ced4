/*
 * Scroll view with both fading edges switched off that, once a listener is set, turns the
 * dashboard's refresh layout off for touches that start below the boundary view and back on when
 * the finger lifts.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.aldania.core.activity.dashboard.DashboardActivity;

import listener.DashboardTouchListener;

public class GoBankDisableFadeEdgeScrollView extends ScrollView
{
	public OnDispatchTouchListener dispatchListener;

	@Override
	public float getBottomFadingEdgeStrength() {
		return 0.0f;
	}

	@Override
	public float getTopFadingEdgeStrength() {
		return 0.0f;
	}

	public GoBankDisableFadeEdgeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		if(dispatchListener != null)
		{
			// The listener must be a DashboardTouchListener, because the cast fails otherwise; it
			// is used only to reach the activity whose views are toggled.
			DashboardActivity activity = ((DashboardTouchListener) dispatchListener).activity;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int[] location = new int[2];
				activity.boundaryView.getLocationInWindow(location);
				// Disable while a touch starts below the top of the boundary view
				if (event.getRawY() > location[1]) {
					activity.refreshLayout.setEnabled(false);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.refreshLayout.setEnabled(true);
			}
		}
		// The event is always passed on, so scrolling works whatever the refresh state is.
		return super.dispatchTouchEvent(event);
	}

	public void setDispatchTouchListener(OnDispatchTouchListener listener)
	{
		dispatchListener = listener;
	}

	/**
	 * Declares no methods; an instance only carries the activity that the touch handling reads.
	 */
	public interface OnDispatchTouchListener
	{
	}
}
