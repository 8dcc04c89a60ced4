/*
 * Binding for the loading-progress layout that holds a theme without applying any part of it.
 * setTheme only stores the value, and executeBindings only clears the dirty flags. The constructor
 * wires the root container and the progress view found by ID, then calls invalidateAll, which sets
 * bit 0x2 and schedules a pass that changes no view.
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

@SuppressWarnings("unchecked")
public class LoadingProgressBindingImpl extends LoadingProgressBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // progress_img fills slot 1 by ID lookup; slot 0, the root container, comes from its
        // binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_img, 1);
    }

    /**
     * Starts at -1 so hasPendingBindings is true until the first pass clears it.
     */
    public long mDirtyFlags = -1L;

    public LoadingProgressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the container and the progress view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    public void setTheme(@Nullable ITheme theme) {
        // No dirty bit, property notification or rebind follows, so mTheme changes without any
        // pass being scheduled.
        this.mTheme = theme;
    }

    @Override
    public void executeBindings() {
        // With no expressions to evaluate, the pass only resets the flags, making
        // hasPendingBindings false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets 0x2 so hasPendingBindings reports work until the next pass clears it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean status = true;
        if (BR.theme == variableId) {
            setTheme((ITheme) variable);
        } else {
            status = false;
        }
        return status;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // theme -> mTheme
    public LoadingProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Only the container's tag is cleared, because the progress view was found by ID.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) objects[0]
                , (com.aldania.conversationsdk.view.CustomLoadingView) objects[1]
        );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
