/*
 * LinearLayout that can take every touch away from its children: while interceptChild is true,
 * which it is by default, onInterceptTouchEvent claims each event, so the children get no touch
 * input; setInterceptChild(false) restores normal dispatch.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.aldania.core.extension.view.ViewGroupIntercept;

public class GoBankDisableChildLinearLayout extends LinearLayout implements ViewGroupIntercept
{
	public boolean interceptChild = true;

	public GoBankDisableChildLinearLayout(Context context, AttributeSet attrs) {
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
