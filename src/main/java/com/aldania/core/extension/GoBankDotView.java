/*
 * Draws a row of billingCycleDots filled circles, vertically centred, coloured activeColor for the
 * first daysSoFar and inactiveColor for the rest. onMeasure derives the spacing unit, radius and
 * left margin from the width, and the height from the radius. onDraw only reads those values, so a
 * new count or day goes through the setters, which request a layout as well as a redraw.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solretix.greendot.R;

public class GoBankDotView extends View
{
	/**
	 * Dot count; the spacing never gets wider than it is for 28 dots.
	 */
	public int     billingCycleDots = 30;
	public int     inactiveColor;
	public int     activeColor;
	public int     daysSoFar;
	public float   dotRadius;
	public float   unit;
	public float   leftMargin;
	public final   Paint paint;

	public GoBankDotView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoBankDotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,  R.styleable.GoBankDotView, 0, 0);
		try {
			inactiveColor = a.getColor(R.styleable.GoBankDotView_dotColor, 0);
			activeColor = a.getColor(R.styleable.GoBankDotView_dotSelectedColor, 0);
		} finally {
			a.recycle();
		}

		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = leftMargin + unit * 2;
		for (int current = 0; current < billingCycleDots; current++) {
			if (current < daysSoFar) {
				paint.setColor(activeColor);
			} else {
				paint.setColor(inactiveColor);
			}
			canvas.drawCircle(cx, getMeasuredHeight()/2, dotRadius, paint);

			cx += (3*unit);
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		// Integer division, so unit is whole pixels: width 1080 and 30 dots give 1080 / 91 = 11;
		// fewer than 28 dots still use the 28-dot unit and are centred by leftMargin.
		if (billingCycleDots < 28 ) {
			unit = width / (28 * 3 + 1);
		} else {
			unit = width / (billingCycleDots * 3 + 1);
		}

		unit = Math.round(unit * 100) / 100;

		dotRadius = Math.round(unit * 100) / 100;
		// Each dot takes 3 units plus one spare, so with unit 11 and 30 dots the margin is (1080 -
		// 1001) / 2 = 39.5, and onDraw puts the first centre 2 units further in, at 61.5.
		leftMargin = (width - unit * (3 * billingCycleDots + 1)) / 2;
		// Diameter plus 2 px, which is 24 px in the example above.
		setMeasuredDimension(width, 2 + 2*(int)dotRadius);
	}

	public void setBillingCycleDots(int billingCycleDots) {
		this.billingCycleDots = billingCycleDots;
		requestLayout();
		invalidate();
    }

	public void setDaysSoFar(int daysSoFar) {
		this.daysSoFar = daysSoFar;
		requestLayout();
		invalidate();
    }
}
