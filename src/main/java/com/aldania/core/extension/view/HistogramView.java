/*
 * Draws a twelve-month bar chart from monthInfos, with a short month label under each bar, and
 * reports taps on a bar to a getNumberListener. The layout callbacks derive barWidth as width/25
 * and the starting barLeft from a slot of width/13. onDraw then walks the twelve entries, moving
 * barLeft one slot to the right per bar. onTouchEvent maps a touch to a month and stores it in
 * selectedIndex, which onDraw paints in selectedBarColor. highlightedIndex gets an outlined bar
 * and caps which months can be selected. Nothing is drawn unless monthInfos holds exactly 12
 * entries.
 */
package com.aldania.core.extension.view;

import com.solretix.greendot.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldania.core.activity.cashback.CashBackInfoURActivity;
import com.aldania.core.extension.GDArray;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public class HistogramView extends View {

    public HistogramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Cached from getWidth() in onLayout; onTouchEvent builds its hit columns from it.
     */
    public int width;

    /**
     * Set only in onLayout; onDraw places labels and bars from it, so it is 0 before the first
     * layout.
     */
    public int height;

    public int gradientEndColor;

    public int gradientStartColor;

    public int selectedBarColor;

    public int defaultBarColor;

    /**
     * Left edge of the bar being drawn; onDraw resets it and then moves it right by width/13 per
     * month, so during drawing it is scratch state.
     */
    public int barLeft;

    public int barWidth;

    public Paint labelPaint;

    public Paint barPaint;

    public getNumberListener listener;

    public Rect textBounds;

    public GDArray<CashBackInfoURActivity.MonthInfo> monthInfos = new GDArray<>();

    /**
     * -1 means no bar has been tapped; onDraw compares each month index with it to pick the solid
     * color.
     */
    public int selectedIndex = -1;

    /**
     * Holds at most the latest selected index, because every selection clears it first.
     */
    public final ArrayList selectedList = new ArrayList();

    /**
     * Example: width 1300 gives barWidth 52 and a slot of 100, so barLeft = 100 - 26 = 74 and the
     * first bar spans 74 to 126, centred on x = 100. Invalidates so the new selection is redrawn.
     */
    public final void updateBarLayout()
    {
        this.barWidth = (this.getWidth() / 25);

        int totalPartWidth = this.getWidth() / 13;
        this.barLeft = (totalPartWidth - barWidth / 2);
        this.invalidate();
    }

    /**
     * Month index drawn as an outlined bar; taps on later indices are ignored. The default 11 is
     * the last of the twelve months.
     */
    public int highlightedIndex = 11;

    public HistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HistogramView, defStyleAttr, 0);

        // Only attributes present in the XML are visited, so a color that is not set keeps its
        // field default of 0 rather than the BLACK fallback.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.HistogramView_histGradientEndColor:
                    gradientEndColor = typedArray.getColor(attr, Color.BLACK);
                    break;
                case R.styleable.HistogramView_histGradientStartColor:
                    gradientStartColor = typedArray.getColor(attr, Color.BLACK);
                    break;
                case R.styleable.HistogramView_histDefaultBarColor:
                    defaultBarColor = typedArray.getColor(attr, Color.BLACK);
                    break;
                case R.styleable.HistogramView_histSelectedBarColor:
                    selectedBarColor = typedArray.getColor(attr, Color.BLACK);
                    break;
                default:
                    bringToFront();
                    break;
            }
        }
        typedArray.recycle();

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        textBounds = new Rect();
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        labelPaint.setColor(defaultBarColor);
        // Needs exactly twelve entries; null or any other count leaves the view blank.
        if (monthInfos == null || monthInfos.size() != 12) {
            return;
        }
        // Reset because the loop below moves barLeft right for each bar; without it each redraw
        // would start where the previous one ended.
        this.barLeft = (this.getWidth() / 13 - barWidth / 2);


        for(int i = 0; i < 12 ; i++)
        {
            if (i == selectedIndex) {
                labelPaint.setColor(Color.parseColor("#3DBF2F"));
            } else {
                labelPaint.setColor(defaultBarColor);
            }

            String s = LptUtil.formatMonth(monthInfos.get(i).month);

            // Keeps the last three characters of the formatted month; a string shorter than three
            // characters would throw StringIndexOutOfBoundsException.
            String dayString =  s.substring(s.length() - 3);

            // Horizontal centre of the current bar, where the centre-aligned label is drawn.
            int totalPartLength = this.barLeft + this.barWidth / 2;


            // Integer division comes first: barWidth 52 gives 52 / 7 = 7, times 6 = 42 px.
            labelPaint.setTextSize(barWidth / 7 * 6);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.getTextBounds("" + String.valueOf(i+1), 0,String.valueOf(i).length(), textBounds);
            canvas.drawText(dayString, totalPartLength, this.height - 60 + textBounds.height() / 2, labelPaint);


            // Largest month total, used to scale every bar; it is recomputed for each i with the
            // same result.
            double maxAmount = 0;
            for (int j = 0; j < monthInfos.size(); j++) {
                if (monthInfos.get(j).total.floatValue() > maxAmount) {
                    maxAmount = monthInfos.get(j).total.floatValue();
                }
            }

            // When every total is zero or negative the maximum falls back to 1, so the step
            // division below stays finite.
            if (maxAmount == 0.0) {
                maxAmount = 1;
            }


            // Pixels per unit of total. Bars stand on y = height - 100, and the largest rises
            // height - 104 px, to y = 4. Example: height 400 and max 300 give step 1, so a total
            // of 150 draws a bar from y 300 up to y 150.
            double step = (this.height - 104) / maxAmount;

            // The highlighted month is stroked 6 px wide instead of filled.
            if (i == highlightedIndex) {
                barPaint.setStyle(Paint.Style.STROKE);
                barPaint.setStrokeWidth(6);
            } else {
                barPaint.setStyle(Paint.Style.FILL);
            }

            if (monthInfos.size() > 0) {
                int barBottom = this.height;
                // The shader is cleared so the flat selected color shows; every other bar gets a
                // vertical gradient from its base up to its top.
                if (i == selectedIndex) {
                    barPaint.setShader(null);
                    barPaint.setColor(selectedBarColor);
                } else
                {
                    LinearGradient lg = new LinearGradient(
                            barLeft,
                            barBottom - 100,
                            barLeft,
                            (float) (barBottom - 100 - step * monthInfos.get(i).total.floatValue()),
                            gradientStartColor,
                            gradientEndColor,
                            Shader.TileMode.MIRROR);
                    barPaint.setShader(lg);
                }
                RectF rect = new RectF();
                rect.left = barLeft;
                rect.right = barLeft + barWidth;
                rect.bottom = barBottom - 100;
                rect.top = new Float(barBottom - 100 - step * monthInfos.get(i).total.floatValue());


                // Months with a zero or negative total are not drawn, but barLeft still advances,
                // so the other bars keep their slots.
                if(monthInfos.get(i).total.floatValue()>0.0f){
                    canvas.drawRoundRect(rect, 20, 20, barPaint);
                }

                barLeft += (this.getWidth() / 13);
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if(visibility==View.VISIBLE)
        {
            // Same geometry as updateBarLayout, recomputed when the view becomes visible but
            // without an invalidate.
            this.barWidth = (this.getWidth() / 25);

            int totalPartWidth = this.getWidth() / 13;
            this.barLeft = (totalPartWidth - barWidth / 2);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The only place the width and height fields are refreshed.
        this.width = getWidth();
        this.height = getHeight();

        int totalPartWidth = getWidth() / 13;
        this.barWidth = (width / 25);
        this.barLeft = (totalPartWidth - barWidth / 2);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize;
        int hSize;

        // Any mode other than EXACTLY takes half the offered size: AT_MOST 800 gives 400. Under
        // UNSPECIFIED the offered size may be 0, so the view can collapse.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            wSize = width;
        } else {
            wSize = width / 2;
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            hSize = height;
        } else {
            hSize = height / 2;
        }

        setMeasuredDimension(wSize, hSize);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Hit columns are width/12 wide and span the full height, so a tap anywhere in a column
        // counts. Example: width 1200 and x = 250 fall in column 2, which covers 200 to 300.
        int left = 0;

        int right = width / 12;
        int bottom = height;

        // Detect the click on the the bar of histogramView
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int index = 0; index < 12; ++index) {
                Rect rect = new Rect(left, 0, right, bottom);

                left += width / 12;
                right += width / 12;

                if (rect.contains(x, y)) {
                    // Indices after highlightedIndex cannot be selected.
                    if (index > highlightedIndex) {
                        continue;
                    }

                    // Without a listener the tap changes nothing, not even the drawn selection.
                    if (listener != null) {
                        listener.onNumberSelected(index);
                        selectedIndex = index;
                        selectedList.clear();
                        selectedList.add(selectedIndex);
                        // Redraw the canvas
                        updateBarLayout();
                    }
                }
            }
        }
        // Returns true for every event, so this view consumes all touches it receives.
        return true;
    }

    public void setListener(getNumberListener listener) {
        this.listener = listener;
    }

    public interface getNumberListener {

        /**
         * Triggered when the bar is selected in {@link HistogramView}.
         *
         * @param index The index of month, starting from index 0
         */
        void onNumberSelected(int index);
    }
}
