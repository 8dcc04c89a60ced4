/*
 * Shows a row of step indicators, each inflated from one of three layouts: complete for steps
 * before the current one, current, and pending for later steps. The step count and current step
 * come from XML attributes at construction or from setProgress. Either path removes all children
 * and rebuilds every indicator.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solretix.greendot.R;

public class ProgressLine extends RelativeLayout {

    public int stepCount;
    public int currentStep;

    public ProgressLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressLine);
        stepCount = ta.getInt(R.styleable.ProgressLine_stepCount, 0);
        currentStep = ta.getInt(R.styleable.ProgressLine_currentStep, 0);
        ta.recycle();

        buildIndicators(context);
    }

    public final void buildIndicators(Context context) {
        removeAllViews();
        RelativeLayout.LayoutParams lp;
        int gapVal = (int) getResources().getDimension(R.dimen.progress_line_indicator_gap_size);
        // Ids start at 101 and rise by one per step, so each indicator can be referenced by the
        // next one's RIGHT_OF rule.
        int viewId = 101;
        View v;
        TextView textView;
        View precedingView = null;
        setBackground(getResources().getDrawable(R.drawable.progress_line_background));
        for (int i = 0; i < stepCount; i++, viewId++) {
            // currentStep is 1-based. With currentStep 3 and stepCount 5, indexes 0 and 1 are
            // complete, 2 is current, and 3 and 4 are pending. A currentStep of 0 makes every step
            // pending.
            if (i < currentStep - 1) {
                v = LayoutInflater.from(context).inflate(R.layout.progress_line_indicator_complete, this, false);
            } else if (i == currentStep - 1) {
                v = LayoutInflater.from(context).inflate(R.layout.progress_line_indicator_current, this, false);
                textView = v.findViewById(R.id.progress_indicator_current_text);
                // The label shows the 1-based step number. Complete indicators get no label.
                if (null != textView)
                    textView.setText(String.valueOf(i + 1));
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.progress_line_indicator_pending, this, false);
                textView = v.findViewById(R.id.progress_indicator_pending_text);
                if (null != textView)
                    textView.setText(String.valueOf(i + 1));
            }
            v.setId(viewId);
            // The first indicator keeps its inflated params. Each later one is placed right of the
            // previous one with the gap as its left margin. The cast holds because inflating
            // against this RelativeLayout produces RelativeLayout params.
            if (null != precedingView) {
                lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                lp.leftMargin = gapVal;
                lp.addRule(RelativeLayout.RIGHT_OF, precedingView.getId());
            }
            addView(v);
            precedingView = v;
        }
    }

    public final void setProgress(Context context, int num_steps, int completed_steps) {
        this.stepCount = num_steps;
        this.currentStep = completed_steps;
        buildIndicators(context);
    }
}
