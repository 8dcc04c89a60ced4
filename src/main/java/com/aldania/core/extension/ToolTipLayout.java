package com.aldania.core.extension;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.solretix.greendot.R;

/**
 * Layout for error tips.
 */
public class ToolTipLayout extends PopupContainerLayout
{
   public TextView messageView;

   // keep track of currently assigned child view
   public View assignedView;

   // extra vertical offset added to the tooltip position
   public int positionOffset = 0;

   public ToolTipLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      if (isInEditMode())
      {
         return;
      }
   }

   /**
    * Setting a background can replace the view's padding with the drawable's own, so the current
    * padding is saved and put back.
    */
   private void setToolTipBackgroundDrawable(@DrawableRes int p_resId)
   {
      int paddingTop = messageView.getPaddingTop();
      int paddingLeft = messageView.getPaddingLeft();
      int paddingRight = messageView.getPaddingRight();
      int paddingBottom = messageView.getPaddingBottom();

      messageView.setBackground(getResources().getDrawable(p_resId));
      messageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
   }

   @Override
   public void setupLayout(Context context)
   {
      Resources resources = context.getResources();
      float textSize = resources.getDimension(R.dimen.text_size_small);
      int textColor = resources.getColor(R.color.gobank_white);

      contentView.setOrientation(LinearLayout.VERTICAL);
      contentView.setClickable(false);
      contentView.setFocusable(false);
      contentView.setFocusableInTouchMode(false);

      messageView = new TextView(context);
      messageView.setId(R.id.tool_tip_msg);
      messageView.setClickable(false);
      messageView.setFocusable(false);
      messageView.setFocusableInTouchMode(false);

      // getDimension already returns pixels, so the size is applied as pixels to avoid scaling it
      // twice.
      messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      messageView.setTextColor(textColor);
      messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      messageView.setPadding(dpToPx(10), dpToPx(15), dpToPx(10), dpToPx(10));

      // Set the layout params of tooltip depends on size of tip
      LinearLayout.LayoutParams messageViewLayoutParams =
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT);

      // The 150 dp left margin pushes the tip toward the right side of the container.
      messageViewLayoutParams.setMargins(dpToPx(150), 0, dpToPx(25), 0);

      contentView.addView(messageView, messageViewLayoutParams);
   }

   /**
    * Shows an error tip above the specified view.
    *
    * @param p_aboveView      The view the error tip will be positioned above.
    * @param p_errorMessageId The error message to display.
    */
   public final void showError(View p_aboveView, @StringRes Integer p_errorMessageId)
   {
      // A null message id leaves the tooltip untouched.
      if (p_errorMessageId == null)
      {
         return;
      }
      // Half the measured height, added in setToolTipPosition to another half height, places the
      // tip's top at the view's bottom edge.
      int messageRes = p_errorMessageId.intValue();

      // Offset the tooltip by half the height of the view
      positionOffset = (p_aboveView.getMeasuredHeight() / 2);

      setToolTipBackgroundDrawable(R.drawable.ui_tooltip_error);
      messageView.setText(messageRes);

      setToolTipPosition(p_aboveView);
      assignedView = p_aboveView;
   }

   /**
    * Shows a tip above the specified view.
    *
    * @param p_aboveView The view the error tip will be positioned above.
    * @param p_tip       The tip to display.
    */
   public final void showTip(View p_aboveView, @StringRes int p_tip)
   {
      // Offset the tooltip by half the height of the view
      positionOffset = (p_aboveView.getMeasuredHeight() / 2);

      setToolTipBackgroundDrawable(R.drawable.ui_tooltip);
      messageView.setText(p_tip);

      setToolTipPosition(p_aboveView);
      assignedView = p_aboveView;
   }

   /**
    * Clearing assignedView keeps a later focus loss on another input from hiding a tip that no
    * longer belongs to it.
    */
   public void hide()
   {
      contentView.setVisibility(View.GONE);
      assignedView = null;
   }

   /**
    * Positions by top padding relative to this container. Example: view at screen y 300, container
    * at 100, height 80, offset 40 gives 200 + 40 + 40 = 320. An unmeasured view has height 0.
    */
   public void setToolTipPosition(View p_aboveView)
   {
      // Finds where the container's view's left top corner is on the screen.
      int[] containerViewLocationOnScreen = new int[2];

      // Finds where the specified view's left top corner is on the screen.
      int[] aboveViewLocationOnScreen = new int[2];
      p_aboveView.getLocationOnScreen(aboveViewLocationOnScreen);
      getLocationOnScreen(containerViewLocationOnScreen);

      aboveViewLocationOnScreen[1] -= containerViewLocationOnScreen[1];

      int paddingTop = aboveViewLocationOnScreen[1] + (p_aboveView.getMeasuredHeight() / 2);
      paddingTop += positionOffset;

      contentView.setPadding(0, paddingTop, 0, 0);
      contentView.setVisibility(View.VISIBLE);
   }

   @Override
   public LinearLayout createContentView(Context context)
   {
      return new LinearLayout(context);
   }

   public View getAssignedView()
   {
      return assignedView;
   }

   /**
    * Returns whichever text is showing, tip or error.
    */
   public String getErrorTip()
   {
      return messageView.getText().toString();
   }

   public void setPositionOffset(int positionOffset)
   {
      this.positionOffset = positionOffset;
   }
}
