/*
 * A button that takes its typeface from the font attribute of the text view styleable, falling
 * back to Roboto-Light. It draws a text shadow whose color follows the button's drawable state.
 * Outside the layout editor, the constructor reads the font and shadow attributes once.
 * drawableStateChanged then reapplies the shadow with the color for each new state.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.solretix.greendot.R;

public class LptButton extends Button
{
	public float shadowDx;
	public float shadowDy;
	public float shadowRadius;
	public ColorStateList shadowColor;

	public LptButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// The layout editor preview skips both font loading and shadow setup.
		if(!isInEditMode())
		{
			TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LptTextView);

			// default is Roboto-Light;
			String typefaceName = styledAttributes.getString(R.styleable.LptTextView_customFont);
			Typeface customFont;

			// If the font fails to load, the current typeface is left in place.
			if(typefaceName == null)
			{
				customFont = LptTypefaces.loadTypeface(context, "Roboto-Light");

				if(customFont != null)
				{
					setTypeface(customFont);
				}
			}
			else
			{
				customFont = LptTypefaces.loadTypeface(context, typefaceName);

				if(customFont != null)
				{
					setTypeface(customFont);
				}
			}
			styledAttributes.recycle();

			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LptButton);
			// getIndexCount covers only the attributes actually set, so unset offsets and the
			// radius keep their default of 0.
			final int x = ta.getIndexCount();

			for(int i = 0; i < x; ++i)
			{
				int attr = ta.getIndex(i);

				if (attr == R.styleable.LptButton_buttonShadowColor)
				{
					shadowColor = ta.getColorStateList(attr);
				}
				else if (attr == R.styleable.LptButton_buttonShadowDx)
				{
					shadowDx = ta.getFloat(attr,0);
				}
				else if (attr == R.styleable.LptButton_buttonShadowDy)
				{
					shadowDy = ta.getFloat(attr,0);
				}
				else if (attr == R.styleable.LptButton_buttonShadowRadius)
				{
					shadowRadius = ta.getFloat(attr,0);
				}
			}
			ta.recycle();

			// Without a shadow color, no shadow layer is set, even when offsets were given.
			if (shadowColor != null)
			{
				// getColorForState picks the color for the current state, and gives 0 when no
				// state matches.
				setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor.getColorForState(getDrawableState(), 0));

				invalidate();
			}
		}
	}

	@Override
	public final void drawableStateChanged()
	{
		super.drawableStateChanged();

		// This runs on every state change, such as press or focus, so the shadow color tracks the
		// state list.
		if (shadowColor != null)
		{
			setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor.getColorForState(getDrawableState(), 0));

			invalidate();
		}
	}

	/**
	 * This only stores the list. The shadow is reapplied at the next drawable state change.
	 */
	public void setShadowColor(ColorStateList b)
	{
		this.shadowColor = b;
	}
}
