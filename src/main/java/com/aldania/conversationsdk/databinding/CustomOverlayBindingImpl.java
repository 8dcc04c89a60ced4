/*
 * Connects the custom overlay layout to its binding. The constructor maps three views, with the
 * root at slot 0, the background view at 1 and the background icon at 2, clears the root's tag and
 * calls invalidateAll. No view receives a bound value, so executeBindings only resets the dirty
 * flags.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.config.BR;
import com.aldania.conversationsdk.theme.iface.ITheme;

public class CustomOverlayBindingImpl extends CustomOverlayBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Both image views are found by id, at slots 1 and 2. Only the root at slot 0 is found by its
   * binding tag.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  public long mDirtyFlags = -1L;

  @NonNull
  public final ConstraintLayout rootLayout;

  static  {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.backgroundView, 1);
    sViewsWithIds.put(R.id.backgroundIcon, 2);
  }

  public CustomOverlayBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots cover indexes 0 to 2 used by sViewsWithIds and the casts below.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public CustomOverlayBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The parent takes backgroundIcon first, so slot 2 is passed before slot 1.
    super(bindingComponent, root, 0,
        (ImageView)bindings[2], (ImageView)bindings[1]);
    this.rootLayout = (ConstraintLayout)bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets the full-rebind bit and schedules a pass, which here does nothing but clear the bits.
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
  public void setTheme(@Nullable ITheme Theme) {
    // Only records the theme for getTheme, since executeBindings applies nothing from it.
    this.mTheme = Theme;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only the id BR.theme is accepted; any other id returns false.
    if (BR.theme == variableId) {
      setTheme((ITheme)variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clearing the flags makes hasPendingBindings return false after the first pass.
      mDirtyFlags = 0;
    }
  }
}
