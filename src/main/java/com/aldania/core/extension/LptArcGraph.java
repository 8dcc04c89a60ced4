/*
 * Draws a ring segment, filled with arcColor, that starts at the top of the view and sweeps
 * clockwise for the fraction of a turn given by percentage. The constructor reads the colors from
 * XML attributes. The setters store a value and schedule a redraw, and onDraw rebuilds the ring's
 * size and path from the current height on every draw.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;


import com.solretix.greendot.R;

public class LptArcGraph extends View
{
	public float percentage = 0.01f;
	public int thickness = 20;
	public int arcColor = Color.GREEN;
	public final int lowColor;
	public final int mediumColor;
	public final int highColor;

	public LptArcGraph(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public LptArcGraph(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);

		// recycle sits in finally so the array is released even if a lookup throws.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LptArcGraph, 0, 0);
		try
		{
			arcColor = a.getColor(R.styleable.LptArcGraph_arcBaseColor, arcColor);
			// When an attribute is absent, each of the three level colors falls back to an app
			// color resource.
			lowColor = a.getColor(R.styleable.LptArcGraph_arcLowColor, ContextCompat.getColor(context, R.color.arc_graph_low));
			mediumColor = a.getColor(R.styleable.LptArcGraph_arcMediumColor, ContextCompat.getColor(context, R.color.arc_graph_medium));
			highColor = a.getColor(R.styleable.LptArcGraph_arcHighColor, ContextCompat.getColor(context, R.color.arc_graph_high));
		}
		finally
		{
			a.recycle();
		}
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		Paint baseColor = new Paint();
		baseColor.setStyle(Paint.Style.FILL_AND_STROKE);
		baseColor.setColor(arcColor);
		baseColor.setAntiAlias(true);
		baseColor.setStrokeCap(Paint.Cap.ROUND);

		// The radius is half the height less a 10 px margin. For a 200 px tall view that gives 90,
		// so thickness is 15 and the inner radius is 75. The width only sets the horizontal
		// centre.
		int remainingSpace = getHeight()/2 - 10;
		// The thickness is recalculated from the height on every draw, so a value stored earlier
		// is replaced here.
		thickness = remainingSpace / 6;

		int width= getWidth()/2;
		int height = getHeight()/2;

		// Percentage is a fraction: 0.25 gives a sweep of about 90 degrees and 1.0 gives just
		// under 360. Values beyond ±1 are capped so the sweep stays short of a full turn, and a
		// negative value sweeps anticlockwise.
		float angle = percentage * 359.9999f;

		if (angle > 359.9999f)
		{
			angle = 359.9999f;
		}
		else if (angle < -359.9999f)
		{
			angle = -359.9999f;
		}

		int outRadius = remainingSpace;
		int inRadius = remainingSpace - thickness;

		RectF outerRect = new RectF(width - outRadius, height - outRadius,
			width + outRadius, height + outRadius);

		RectF innerRect = new RectF(width - inRadius, height - inRadius,
			width + inRadius, height + inRadius);

		Path arc = new Path();

		// Because y grows downward on the canvas, 270 degrees points straight up. The path starts
		// with a radial edge from the inner to the outer radius there.
		double angleInRadians = Math.toRadians(270.0);
		arc.moveTo((float)(width + inRadius * Math.cos(angleInRadians)), (float)(height + inRadius * Math.sin(angleInRadians)));
		arc.lineTo((float)(width + outRadius * Math.cos(angleInRadians)), (float)(height + outRadius * Math.sin(angleInRadians)));

		// arcTo continues from the current point along the outer circle for the sweep.
		arc.arcTo(outerRect, 270.0f, angle);

		angleInRadians = Math.toRadians(angle + 270.0);
		arc.lineTo((float)(width + inRadius * Math.cos(angleInRadians)), (float)(height + inRadius * Math.sin(angleInRadians)));
		// The inner arc runs back by the same sweep to the start, so the filled outline forms a
		// band.
		arc.arcTo(innerRect,270.0f + angle, -angle);

		canvas.drawPath(arc, baseColor);
	}

	public int getArcColor()
	{
		return arcColor;
	}

	public void setArcColor(int arcColor)
	{
		this.arcColor = arcColor;
		// postInvalidate schedules onDraw and can also be called from threads other than the UI
		// thread.
		postInvalidate();
	}

	public void setPercentage(float per)
	{
		this.percentage = per;
		postInvalidate();
	}

	public void setThickness(int thickness)
	{
		this.thickness = thickness;
		postInvalidate();
	}
}
