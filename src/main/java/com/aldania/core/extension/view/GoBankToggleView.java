/*
 * Two-option toggle built from an inflated layout: a container holding a left and a right label,
 * styled from XML attributes for text colors, label texts and container backgrounds. The
 * constructor reads the attributes, puts a click listener on each label and then selects the left
 * side. setupChoice swaps the two label colors and, when both background resources were supplied,
 * the container background. The static setChoice reaches setupChoice from outside the class.
 * selectedLeft is the shared state, and getSelectedLeft reports it.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solretix.greendot.R;
import com.aldania.core.extension.LptTextView;

public class GoBankToggleView extends RelativeLayout
{
    public View toggleContainer;
    public LptTextView leftLabel;
    public LptTextView rightLabel;
    
    /**
     * Starts false, which is what lets the constructor's setupChoice(true) pass the change check
     * and apply the left-selected styling.
     */
    public boolean selectedLeft;
    
    /**
     * -1 marks a background that was not supplied; setSelectedBackground does nothing unless both
     * background resources are set.
     */
    public int unselectedBackgroundRes = -1;
    /**
     * Both text colors fall back to 0 when their attribute is absent.
     */
    public int unselectedTextColor;
    public int selectedBackgroundRes = -1;
    public int selectedTextColor;
    
    public GoBankToggleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public GoBankToggleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and the
        // returned root is this view itself, which is why the cast holds.
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.item_toggle_view, this, true);
        
        String leftText;
        String rightText;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GoBankToggleView, 0, 0);
        try
        {
            unselectedTextColor = typedArray.getColor(R.styleable.GoBankToggleView_toggleUnselectedTextColor, 0);
            selectedTextColor = typedArray.getColor(R.styleable.GoBankToggleView_toggleSelectedTextColor, 0);
            
            leftText = typedArray.getString(R.styleable.GoBankToggleView_toggleLeftText);
            rightText = typedArray.getString(R.styleable.GoBankToggleView_toggleRightText);
            
            selectedBackgroundRes = typedArray.getResourceId(R.styleable.GoBankToggleView_toggleSelectedBackground, -1);
            unselectedBackgroundRes = typedArray.getResourceId(R.styleable.GoBankToggleView_toggleUnselectedBackground, -1);
        }
        finally
        {
            // Recycled in finally so the TypedArray is released even if a read throws; every value
            // needed later has already been copied to a field or local.
            typedArray.recycle();
        }
        
        toggleContainer = rootView.findViewById(R.id.toggle_container);
        leftLabel = rootView.findViewById(R.id.toggle_left);
        rightLabel = rootView.findViewById(R.id.toggle_right);
        
        // Null means the attribute is absent, so the label keeps the text from the layout.
        if (leftText != null) leftLabel.setText(leftText);
        if (rightText != null) rightLabel.setText(rightText);
        
        leftLabel.setOnClickListener(new ToggleLeftClickListener(this));
        rightLabel.setOnClickListener(new ToggleRightClickListener(this));
        
        // Applies the initial left selection; it only takes effect because selectedLeft is still
        // false at this point.
        setupChoice(true);
    }
    
    public boolean getSelectedLeft() { return selectedLeft; }
    
    /**
     * No-op when the requested side is already selected, so repeated calls with the same value do
     * not restyle. Example: with the left side selected, setupChoice(false) stores false, gives
     * the right label the selected color and the left label the unselected color, then updates the
     * background.
     */
    private void setupChoice(boolean selectedLeft)
    {
        if (this.selectedLeft != selectedLeft)
        {
            this.selectedLeft = selectedLeft;
            
            if (this.selectedLeft)
            {
                leftLabel.setTextColor(selectedTextColor);
                rightLabel.setTextColor(unselectedTextColor);
            }
            else
            {
                leftLabel.setTextColor(unselectedTextColor);
                rightLabel.setTextColor(selectedTextColor);
            }
            
            setSelectedBackground(this.selectedLeft);
        }
    }
    
    private void setSelectedBackground(boolean isSelectedLeft)
    {
        if (selectedBackgroundRes == -1) return;
        if (unselectedBackgroundRes == -1) return;
        
        // The container uses the selected background while the left side is chosen and the
        // unselected one otherwise.
        int selectedBgRes = isSelectedLeft ? selectedBackgroundRes : unselectedBackgroundRes;
        toggleContainer.setBackgroundResource(selectedBgRes);
    }
    
    /**
     * Passes straight through to setupChoice, so the same no-op-when-unchanged rule applies.
     */
    public static void setChoice(GoBankToggleView toggleView, boolean selectedLeft)
    {
        toggleView.setupChoice(selectedLeft);
    }
}
