/*
 * Applies theme spacing to the incoming text message layout. The constructor maps two tagged views
 * into slots 0 and 1, clears their tags and calls invalidateAll. setTheme marks bit 0x1 and
 * invalidateAll sets bit 0x2, and each requests a rebind. executeBindings takes and clears those
 * bits under the lock before applying values. Only the theme's dimensions are read, and
 * bubbleMargin alone feeds every margin and padding.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.binding.ChatBindings;
import com.aldania.conversationsdk.config.BR;
import com.aldania.conversationsdk.imageloader2.ThemeDimens;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.view.ConversationBubbleTextView;

public class ConversationIncomingTextBindingImpl extends ConversationIncomingTextBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Null because both views are found by their binding tags and none is looked up by id.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  public long mDirtyFlags = -1L;

  public ConversationIncomingTextBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Two slots: 0 is the root layout and 1 is the message text view.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public ConversationIncomingTextBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0,
        (ConstraintLayout)bindings[0], (ConversationBubbleTextView)bindings[1]
        );
    this.rootLayout.setTag(null);
    this.messageText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces any pending bits with 0x2, which the 0x3 test in executeBindings still matches.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return (mDirtyFlags != 0L);
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.theme == variableId) {
      // A value that is not an ITheme fails at this cast; any id other than BR.theme returns
      // false.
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
      // ORs the theme bit in so that a pending full rebind survives.
      mDirtyFlags |= 0x1;
    }
    notifyPropertyChanged(BR.theme);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (local field count 0), so this never marks the binding
    // dirty.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and reset happen under one lock, so a theme set during the pass triggers a fresh
    // pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ITheme theme = mTheme;
    Double dimensTextPaddingBottom = null;
    Double dimensTextPaddingTop = null;
    Double dimensItemMargin = null;
    Double dimensMessageVerticalPadding = null;

    // 0x1: theme changed, 0x2: full rebind requested
    if ((dirtyFlags & 0x3) != 0) {
      ThemeDimens themeDimens = null;
      if (theme != null) {
        themeDimens = theme.getDimens();
      }

      if (themeDimens != null) {
        // Example: a bubbleMargin of 8.0 gives 8.0 for the root's three margin arguments and for
        // all four padding sides of the message text. A null theme or a theme without dimens
        // passes nulls instead.
        dimensTextPaddingBottom = themeDimens.bubbleMargin;
        dimensTextPaddingTop = themeDimens.bubbleMargin;
        dimensItemMargin = themeDimens.bubbleMargin;
        dimensMessageVerticalPadding = themeDimens.bubbleMargin;
      }
    }

    if ((dirtyFlags & 0x3) != 0) {
      ChatBindings.applyMarginsAndSize(rootLayout, dimensMessageVerticalPadding, null, dimensItemMargin, dimensItemMargin, null, null);
      ChatBindings.applyPaddingSides(messageText, dimensMessageVerticalPadding, dimensMessageVerticalPadding, dimensTextPaddingTop, dimensTextPaddingBottom);
    }
  }
}
