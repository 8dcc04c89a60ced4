/*
 * GridView that measures all its rows at full height and draws 1 dp divider lines between cells
 * plus a border around the whole grid. onMeasure lifts the height limit. dispatchDraw draws the
 * children first, then paints the lines over them using positions read from each child.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.solretix.greendot.R;
import com.aldania.core.util.LptUtil;

public class GridViewWithLine extends GridView {

    public final Context context;

    public GridViewWithLine(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.context = context;
    }

    public GridViewWithLine(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // An AT_MOST spec with a very large size lets the grid measure every row instead of a
        // scrolling window, so its height covers all items. The shift keeps the size within the
        // bits a MeasureSpec can hold.
        int aHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, aHeightMeasureSpec);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);

        View localView = getChildAt(0);
        if (localView == null || localView.getWidth() == 0) {
            return;
        }
        int wmax = getWidth();
        int columnwidth = localView.getWidth();
        // The column count assumes every cell is as wide as the first; for example, 900 px with
        // 300 px cells gives 3.
        int columns = wmax / columnwidth;   // number of columns
        int childCount = getChildCount();

        //draw lines between items
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(LptUtil.dpToPx(context, 1));
        paint.setColor(context.getResources().getColor(R.color.divider_light));

        // The last cell of each row gets only a bottom line, cells in an unfinished last row get
        // only a right line, and the rest get both. With 7 cells in 3 columns, cells 3 and 6
        // (counting from 1) end rows, and cell 7 is in the unfinished row because 7 - 7 % 3 = 6.
        for (int index = 0; index < childCount; index++) {
            if (((index + 1) % columns) == 0) {
                canvas.drawLine(localView.getLeft(), localView.getBottom(), localView.getRight(), localView.getBottom(), paint);
            } else if ((index + 1) > childCount - (childCount % columns)) {
                canvas.drawLine(localView.getRight(), localView.getTop(), localView.getRight(), localView.getBottom(), paint);
            } else {
                canvas.drawLine(localView.getRight(), localView.getTop(), localView.getRight(), localView.getBottom(), paint);
                canvas.drawLine(localView.getLeft(), localView.getBottom(), localView.getRight(), localView.getBottom(), paint);
            }

            // Moves to the next child. Past the end getChildAt returns null, but the loop stops
            // before using it.
            localView = getChildAt(index + 1);
        }

        //draw edges
        canvas.drawLine(0, 0, 0, getHeight(), paint);
        canvas.drawLine(0, 0, getWidth(), 0, paint);
        canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
    }
}
