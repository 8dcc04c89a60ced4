/*
 * Horizontal filter button built in code, with an optional icon and a label that fills the
 * remaining width. A check mark shows only while the button is selected and
 * showCheckBoxWhenSelected is on. The label comes from the filterText XML attribute or from
 * setText. The button only stores and returns filterType and predicate; it never evaluates them
 * itself.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.FilterTypeEnum;
import com.aldania.core.util.LptUtil;


public class TransactionFilterButton extends GoBankDisableChildLinearLayout
{
   public CharSequence label = "";
   public ImageView iconView;
   public ImageView checkView;
   public LptTextView labelView;
   public FilterTypeEnum filterType = null;
   public Pred<TransactionFields> predicate = Predicates.alwaysTrue();
   public float density = 1;
   public boolean showCheckBoxWhenSelected;

   public TransactionFilterButton(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      // In the layout editor preview the constructor stops here, leaving labelView, iconView and
      // checkView null.
      if (isInEditMode())
      {
         return;
      }

      showCheckBoxWhenSelected = false;

      TypedArray attributes = context.obtainStyledAttributes(attrs,
            R.styleable.TransactionFilterButton);

      if (attributes.hasValue(R.styleable.TransactionFilterButton_filterText))
      {
         // getNonResourceString returns the literal text, or null when the attribute points to a
         // string resource; in that case getText resolves the resource instead.
         String text = attributes.getNonResourceString(R.styleable.TransactionFilterButton_filterText);
         label = (!LptUtil.isNullOrEmpty(text) ? text : attributes.getText(R.styleable.TransactionFilterButton_filterText));
      }

      attributes.recycle();

      Resources resources = context.getResources();

      float textSize = resources.getDimension(R.dimen.text_size_large);
      int textColor = resources.getColor(R.color.gobank_white);

      density = resources.getDisplayMetrics().density;

      labelView = new LptTextView(context);
      iconView = new ImageView(context);
      checkView = new ImageView(context);
      checkView.setImageDrawable(resources.getDrawable(R.drawable.ic_filter_checked));

      setOrientation(HORIZONTAL);
      int paddingDp = 10;
      // Converts 10 dp to pixels, rounded to nearest. Density 1.5 gives 15.5, cast to 15 px;
      // density 2.625 gives 26.75, cast to 26 px.
      int padding = (int) (0.5f + (density * (float) paddingDp));
      setPadding(padding, padding, padding, padding);

      labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      labelView.setTextColor(textColor);
      UpgradeFont.applyFontRecursive(context, labelView);
      labelView.setGravity(Gravity.CENTER_VERTICAL);

      if (!LptUtil.isNullOrEmpty(label))
      {
         setText(label);
      }

      iconView.setVisibility(GONE);
      checkView.setVisibility(GONE);

      // Zero width with weight 1 lets the label take all the width left after the icon and the
      // check mark.
      LinearLayout.LayoutParams labelViewLp =
            new LinearLayout.LayoutParams(
                  0,
                  LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

      LinearLayout.LayoutParams iconViewLp =
            new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT);

      LinearLayout.LayoutParams checkViewLp =
            new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT);

      // The 10 dp gap sits on the label side of each image: after the icon and before the check
      // mark.
      iconViewLp.setMargins(0, 0, (int) (paddingDp * density + 0.5f), 0);
      checkViewLp.setMargins((int) (paddingDp * density + 0.5f), 0, 0, 0);

      labelViewLp.gravity = Gravity.CENTER_VERTICAL;
      iconViewLp.gravity = Gravity.CENTER_VERTICAL;
      checkViewLp.gravity = Gravity.CENTER_VERTICAL;

      // The order of these addView calls fixes the left-to-right order: icon, label, check mark.
      addView(iconView, iconViewLp);
      addView(labelView, labelViewLp);
      addView(checkView, checkViewLp);

      setFocusableInTouchMode(false);
      // Runs the override below, so the check mark starts hidden and the icon starts unselected.
      setSelected(false);
   }

   public void setImageDrawable(Drawable drawable)
   {
      iconView.setImageDrawable(drawable);
      // The icon stays GONE until a drawable is set, so a button without an icon gives the label
      // the full width.
      iconView.setVisibility(VISIBLE);
   }

   public void setImageResource(int resourceId)
   {
      setImageDrawable(getResources().getDrawable(resourceId));
   }

   @Override
   public void setSelected(boolean p_selected)
   {
      super.setSelected(p_selected);
      iconView.setSelected(p_selected);

      // The flag is only read here, so a change made through setShowCheckBoxWhenSelected takes
      // effect on the next setSelected call.
      if (showCheckBoxWhenSelected && p_selected)
      {
         checkView.setVisibility(View.VISIBLE);
      }
      else
      {
         checkView.setVisibility(View.GONE);
      }
   }

   public void setText(int resourceId)
   {
      labelView.setText(resourceId);
   }

   public void setText(CharSequence text)
   {
      labelView.setText(text);
   }

   public FilterTypeEnum getFilterType()
   {
      return filterType;
   }

   public String getLabelName()
   {
      return labelView.getText().toString();
   }

   public Pred<TransactionFields> getPredicate()
   {
      return predicate;
   }

   public void setFilterType(FilterTypeEnum filterType)
   {
      this.filterType = filterType;
   }

   public void setPredicate(Pred<TransactionFields> predicate)
   {
      this.predicate = predicate;
   }

   public void setShowCheckBoxWhenSelected(boolean p_showCheckBoxWhenSelected)
   {
      this.showCheckBoxWhenSelected = p_showCheckBoxWhenSelected;
   }
}
