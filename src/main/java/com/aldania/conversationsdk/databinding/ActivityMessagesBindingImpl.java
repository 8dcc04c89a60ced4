/*
 * Concrete binding for activity_messages that locates its three views through mapBindings and
 * keeps a dirty-flag word guarded by the instance lock. The theme is stored, but executeBindings
 * reads no value from it and only clears the flags.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.config.BR;
import com.aldania.conversationsdk.theme.iface.ITheme;

public class ActivityMessagesBindingImpl extends ActivityMessagesBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to binding slots: the message list goes to slot 1 and the input to slot 2. Slot
   * 0 holds the root, which gives the count of 3 passed to mapBindings.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.messagesList, 1);
    sViewsWithIds.put(R.id.input, 2);
  }

  public ActivityMessagesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  public ActivityMessagesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.aldania.conversationsdk.chatuikit.messages.MessageInput) bindings[2]
        , (com.aldania.conversationsdk.chatuikit.messages.MessagesList) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
    // Clears the root's tag; setRootTag then records this binding on the root view.
    this.root.setTag(null);
    setRootTag(root);
    // Replaces the all-ones starting flags with 0x2 and schedules a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit counts as pending, including the all-ones value the field starts with.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the theme variable id is accepted; any other id returns false and changes nothing.
    if (BR.theme == variableId) {
      setTheme((ITheme) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTheme(@Nullable ITheme Theme) {
    // Stores the theme for getTheme; no dirty flag is set here.
    this.mTheme = Theme;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no change is reported.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
