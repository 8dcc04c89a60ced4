/*
 * RelativeLayout that can take every touch away from its children: while interceptChild is true,
 * as it is from construction, onInterceptTouchEvent claims each event, so the children get no
 * touch input; setInterceptChild(false) lets events reach them again.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.aldania.core.extension.view.ViewGroupIntercept;

public class GoBankDisableChildRelativeLayout extends RelativeLayout implements ViewGroupIntercept
{
	public boolean interceptChild = true;

	public GoBankDisableChildRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean isInterceptChild()
	{
		return interceptChild;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {

		return interceptChild;
	}

	@Override
	public void setInterceptChild(boolean intercept)
	{
		interceptChild = intercept;
	}

}
