/*
 * A menu row whose switch can be swapped for a spinning loading indicator. setupUI binds the
 * toggle, spinner and alert icon from the inflated row layout. setLoading relies on those bindings
 * to show either the spinner or the toggle, and it hides the alert icon in both cases.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.solretix.greendot.R;

public class ToggleStyleMenuItem extends AbstractItemView
{
	public CompoundButton toggle;
	public ImageView loadingSpinner;
	public ImageView alertIcon;
	/**
	 * Built on the first setLoading(true) call and reused afterwards, so repeated loading states
	 * share one animation.
	 */
	public RotateAnimation loadingAnimation;

	public ToggleStyleMenuItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleStyleMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setupUI(View view) {
		super.setupUI(view);
		this.toggle = view.findViewById(R.id.item_toggle);
		this.loadingSpinner = view.findViewById(R.id.item_loading_spinner);
		this.alertIcon = view.findViewById(R.id.item_alert_icon);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_menu_toggle_style;
	}

	public CompoundButton getToggle() {
		return this.toggle;
	}

	public void setItemTitle(@StringRes int resId){
		TextView titleView = findViewById(R.id.item_text);
		titleView.setText(resId);
	}

	public void setLoading(boolean isLoading){
		if(isLoading){
			this.toggle.setVisibility(View.GONE);
			if(this.loadingAnimation == null) {
				LinearInterpolator lin = new LinearInterpolator();
				// Rotates a full turn about the view's centre (0.5 of its width and height). The
				// speed is linear so it stays even, and the rotation restarts without end until
				// cleared.
				this.loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
						.5f, Animation.RELATIVE_TO_SELF, .5f);
				this.loadingAnimation.setInterpolator(lin);
				this.loadingAnimation.setDuration(1200);//Duration should be 1200 milliseconds
				this.loadingAnimation.setRepeatCount(Animation.INFINITE);
				this.loadingAnimation.setRepeatMode(Animation.RESTART);
			}
			this.loadingSpinner.startAnimation(this.loadingAnimation);
			this.loadingSpinner.setVisibility(View.VISIBLE);
			this.alertIcon.setVisibility(View.GONE);
		}else{
			this.toggle.setVisibility(View.VISIBLE);
			// Clearing the animation ends the infinite rotation before the spinner is hidden.
			this.loadingSpinner.clearAnimation();
			this.loadingSpinner.setVisibility(View.GONE);
			this.alertIcon.setVisibility(View.GONE);
		}
	}
}
