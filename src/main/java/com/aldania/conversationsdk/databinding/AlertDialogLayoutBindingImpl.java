/*
 * Data binding for the alert dialog layout. mapBindings collects the layout's eight views into
 * slots, the constructor hands them to the base binding's fields, and setRootTag ties the binding
 * to its root. Only the theme variable is accepted and stored. executeBindings writes nothing to
 * the views and only clears the dirty flags, so hasPendingBindings is true from construction until
 * the first execution.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.config.BR;
import com.aldania.conversationsdk.theme.iface.ITheme;

/**
 * Binding for the alert dialog layout. Its views are filled by DialogUtils.showDialog, so the
 * theme is only kept here.
 */
@SuppressWarnings("unchecked")
public class AlertDialogLayoutBindingImpl extends AlertDialogLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Nonzero while a rebind is pending; it starts at -1, so a new binding counts as pending.
     */
    public long mDirtyFlags = -1L;

    public AlertDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    // Slots: 0 the root frame, 1 the content layout, 2 the icon, 3 the title, 4 the message,
    // 5 the first button, 6 the spacer, 7 the second button.
    public AlertDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[0]
                , (com.aldania.conversationsdk.view.ConversationOverlayImageView) bindings[2]
                , (android.widget.Space) bindings[6]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (com.aldania.conversationsdk.view.ConversationCustomButton) bindings[5]
                , (com.aldania.conversationsdk.view.ConversationCustomButton) bindings[7]
        );
        // Clears the mapped views' tags. setRootTag then tags the root with this binding, which is
        // how DataBindingUtil.getBinding finds it later.
        this.frame.setTag(null);
        ((View) bindings[1]).setTag(null);
        this.overlayImage.setTag(null);
        this.titleText.setTag(null);
        this.messageText.setTag(null);
        this.negativeButton.setTag(null);
        this.spacer.setTag(null);
        this.positiveButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setTheme(@Nullable ITheme theme) {
        this.mTheme = theme;
    }

    @Override
    public void executeBindings() {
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
            // Marks a rebind as pending and schedules it through requestRebind.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the theme variable id is handled; any other id returns false, telling the caller
        // the variable was not set.
        if (BR.theme == variableId) {
            setTheme((ITheme) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }
}
