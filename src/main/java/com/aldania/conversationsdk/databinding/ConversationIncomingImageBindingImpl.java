/*
 * Fills the incoming image message views from an ITheme. The constructor maps the inflated tree
 * into a ten-slot array, hands the slots to the parent's fields, clears their binding tags and
 * calls invalidateAll, which sets the full-rebind bit and schedules executeBindings. setTheme sets
 * the theme bit instead. executeBindings takes and clears the dirty bits under the instance lock,
 * then reads fonts, dimensions, strings and colours from the theme and pushes them through
 * ChatBindings helpers and TextViewBindingAdapter. Every value stays null when the theme or one of
 * its groups is null.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.binding.ChatBindings;
import com.aldania.conversationsdk.chatuikit.utils.RoundedImageView;
import com.aldania.conversationsdk.config.BR;
import com.aldania.conversationsdk.imageloader2.ThemeColors;
import com.aldania.conversationsdk.imageloader2.ThemeDimens;
import com.aldania.conversationsdk.imageloader2.ThemeFont;
import com.aldania.conversationsdk.imageloader2.ThemeFonts;
import com.aldania.conversationsdk.imageloader2.ThemeStrings;
import com.aldania.conversationsdk.theme.iface.ITheme;

public class ConversationIncomingImageBindingImpl extends ConversationIncomingImageBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to array slots 6 to 9 for the views that are found by id. Slots 0 to 5 hold the
   * views that receive bound values.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  /**
   * Bit 0x1 marks a theme change and bit 0x2 a full rebind. The constructor's invalidateAll
   * replaces the starting value with 2, and executeBindings resets it to 0.
   */
  public long mDirtyFlags = -1L;

  /**
   * Outermost ConstraintLayout, held at slot 0. It is kept here because the parent class has no
   * field for it, and executeBindings sets its margins.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  static  {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.image, 6);
    sViewsWithIds.put(R.id.gl_horizontal_50, 7);
    sViewsWithIds.put(R.id.iv_loading_failure, 8);
    sViewsWithIds.put(R.id.ui_group_failure, 9);
  }

  public ConversationIncomingImageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array size of 10 must cover the highest slot, 9, used in sViewsWithIds and in the casts
    // below.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  public ConversationIncomingImageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0,
        (ConstraintLayout)bindings[1], (TextView)bindings[4], (Guideline)bindings[7],
        (RoundedImageView)bindings[6], (ImageView)bindings[2], (ImageView)bindings[8], (TextView)bindings[3], (TextView)bindings[5], (Group)bindings[9]
        );
    // Drops the layout's binding tags once mapBindings has located these views.
    this.itemLayout.setTag(null);
    this.messageText.setTag(null);
    this.iv_status.setTag(null);
    this.rootLayout = (ConstraintLayout)bindings[0];
    this.rootLayout.setTag(null);
    this.timeText.setTag(null);
    this.nameText.setTag(null);
    // Stores this binding on the root view so DataBindingUtil can find it from that view later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Overwrites any pending bits with 0x2. Nothing is lost, because the 0x3 test in
      // executeBindings matches 0x2 alone, and 0x2 also triggers the underline step.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until the first executeBindings, and true again after any setTheme
      // or invalidateAll.
      return (mDirtyFlags != 0L);
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Accepts only BR.theme. A value that is not an ITheme throws ClassCastException at the cast,
    // and any other id returns false to show that the variable is not declared here.
    if (BR.theme == variableId) {
      setTheme((ITheme)variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTheme(@Nullable ITheme Theme) {
    this.mTheme = Theme;
    synchronized(this) {
      // ORs in the theme bit so that a pending full rebind (0x2) is kept.
      mDirtyFlags |= 0x1;
    }
    // Observers of the theme property are told first. requestRebind then schedules executeBindings
    // rather than running it at once.
    notifyPropertyChanged(BR.theme);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The binding watches no observable fields (local field count 0), so no field callback ever
    // marks it dirty.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Reading and clearing the flags in one locked step means a setTheme that arrives during this
    // pass sets fresh bits and causes another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ITheme theme = mTheme;
    ThemeFont fontsSuperSmall = null;
    ThemeFont fontsSmall = null;
    Double dimensMessageHorizontalPadding = null;
    Double dimensItemMargin = null;
    Double dimensMessageVerticalPadding = null;
    Double dimensImageBubbleRadius = null;
    Double dimensImageLoadingTextSize = null;
    Double dimensBubbleMidRadiusMedium = null;
    Double dimensImageLoadingPadding = null;
    String stringsTimeText = null;
    String stringsNameText = null;
    String stringsMessageText = null;
    Object colorsImagePlaceholder = null;
    Object colorsImageFailureTextColor = null;
    Object colorsBubbleLeftText = null;
    Object colorsBubbleLeftBg = null;

    // 0x1: theme changed, 0x2: full rebind requested
    if ((dirtyFlags & 0x3) != 0) {
      ThemeFonts themeFonts = null;
      ThemeDimens themeDimens = null;
      ThemeStrings themeStrings = null;
      ThemeColors themeColors = null;
      // A null theme leaves every group null, so all values below stay null and each helper call
      // receives nulls for the whole item.
      if (theme != null) {
        themeFonts = theme.getFonts();
        themeDimens = theme.getDimens();
        themeStrings = theme.getStrings();
        themeColors = theme.getColors();
      }

      if (themeFonts != null) {
        fontsSuperSmall = themeFonts.getSmallFont();
        fontsSmall = themeFonts.getSmallFont();
      }

      if (themeDimens != null) {
        // Several targets share one theme value: bubbleMargin feeds the item margin, the vertical
        // padding and, later, the name text margin, so one change to it moves them together.
        dimensMessageHorizontalPadding = themeDimens.spacingLarge;
        dimensItemMargin = themeDimens.bubbleMargin;
        dimensMessageVerticalPadding = themeDimens.bubbleMargin;
        dimensImageBubbleRadius = themeDimens.getBubbleCornerRadius();
        dimensImageLoadingTextSize = themeDimens.getTextSize();
        dimensBubbleMidRadiusMedium = themeDimens.bubbleCornerRadius;
        dimensImageLoadingPadding = themeDimens.iconPadding;
      }

      if (themeStrings != null) {
        stringsTimeText = themeStrings.getTimeText();
        stringsNameText = themeStrings.getNameText();
        stringsMessageText = themeStrings.getMessageText();
      }

      if (themeColors != null) {
        colorsImagePlaceholder = themeColors.getPlaceholder();
        colorsImageFailureTextColor = themeColors.getMsgFailedOperationText();
        colorsBubbleLeftText = themeColors.getBubbleText();
        colorsBubbleLeftBg = themeColors.getIncomingMessageBg();
      }
    }

    // Runs on the same condition as the reads above, so views are touched only when their values
    // were just recomputed. Example: after setTheme alone, dirtyFlags is 0x1, this block runs and
    // the underline step below is skipped.
    if ((dirtyFlags & 0x3) != 0) {
      ChatBindings.applyBackgroundCorners(itemLayout, dimensImageBubbleRadius, colorsBubbleLeftBg, null, true);
      // The message, time and name texts come from the theme's strings rather than from message
      // data, and each becomes null when the theme has no strings.
      TextViewBindingAdapter.setText(messageText, stringsMessageText);
      ChatBindings.applyLineHeight(messageText, dimensImageLoadingTextSize);
      ChatBindings.applyTextColor(messageText, colorsImageFailureTextColor);
      ChatBindings.applyFont(messageText, fontsSuperSmall);
      ChatBindings.applyMarginsAndSize(messageText, dimensBubbleMidRadiusMedium, null, dimensItemMargin, null, null, null);
      ChatBindings.applyMarginsAndSize(iv_status, null, dimensMessageHorizontalPadding, null, null, null, null);
      ChatBindings.applyMarginsAndSize(rootLayout, dimensMessageVerticalPadding, null, dimensItemMargin, dimensItemMargin, null, null);
      TextViewBindingAdapter.setText(timeText, stringsTimeText);
      ChatBindings.applyFont(timeText, fontsSuperSmall);
      ChatBindings.applyLineHeight(timeText, dimensImageLoadingTextSize);
      ChatBindings.applyTextColor(timeText, colorsImagePlaceholder);
      ChatBindings.applyMarginsAndSize(timeText, dimensMessageHorizontalPadding, null, dimensImageLoadingPadding, dimensImageLoadingPadding, null, null);
      TextViewBindingAdapter.setText(nameText, stringsNameText);
      ChatBindings.applyLineHeight(nameText, dimensImageLoadingTextSize);
      ChatBindings.applyFont(nameText, fontsSmall);
      ChatBindings.applyTextColor(nameText, colorsBubbleLeftText);
      ChatBindings.applyMarginsAndSize(nameText, null, null, dimensMessageVerticalPadding, null, null, null);
    }
    // The underline does not depend on the theme, so it is applied only on a full rebind. With
    // dirtyFlags 0x1 it is skipped; with 0x2 or 0x3 it runs.
    if ((dirtyFlags & 0x2) != 0) {
      ChatBindings.applyTextUnderline(nameText, true);
    }
  }
}
