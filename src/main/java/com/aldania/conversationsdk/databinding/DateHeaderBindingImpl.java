/*
 * Applies the theme's textSize dimension as padding on the single date TextView of the date-header
 * layout. setTheme (or setVariable with BR.theme) stores the theme, sets dirty bit 0x1 and
 * requests a rebind. executeBindings consumes the dirty bits and calls ChatBindings.applyPadding.
 * The three-argument constructor wires the one mapped view and calls invalidateAll so a first pass
 * is scheduled.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.binding.ChatBindings;
import com.aldania.conversationsdk.config.BR;
import com.aldania.conversationsdk.imageloader2.ThemeDimens;
import com.aldania.conversationsdk.theme.iface.ITheme;

@SuppressWarnings("unchecked")
public class DateHeaderBindingImpl extends DateHeaderBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts at -1, every bit set, so the first pass binds. 0x1 marks a theme change and 0x2 a
     * full invalidation.
     */
    public long mDirtyFlags = -1L;

    public DateHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, found by its binding tag since no IDs are mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    @Override
    public void setTheme(@Nullable ITheme theme) {
        this.mTheme = theme;
        // OR keeps any pending invalidation bit; listeners and the rebind are notified outside the
        // lock.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Flags are taken and cleared atomically, so a theme set during the pass raises a new bit
        // instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ITheme theme = mTheme;
        Double numberTextSize = null;
        // -1, 0x1 and 0x2 all intersect 0x3. A null theme or null dimens leaves numberTextSize
        // null, and that null is still passed to applyPadding.
        if ((dirtyFlags & 0x3L) != 0) {
            if (theme != null) {
                ThemeDimens themeDimens = theme.getDimens();
                if (themeDimens != null) {
                    numberTextSize = themeDimens.textSize;
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ChatBindings.applyPadding(this.dateText, numberTextSize);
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
            // Overwrites any pending bit with 0x2, which still passes the 0x3 mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.theme is accepted; other ids return false.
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
        // No observable fields are tracked, so this always returns false.
        return false;
    }

    //theme: com.aldania.conversationsdk.theme.iface.ITheme
    public DateHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Slot 0 becomes dateText; its tag is cleared after mapBindings has used it.
        super(bindingComponent, root, 0
                , (android.widget.TextView) objects[0]
        );
        this.dateText.setTag(null);
        // setRootTag ties root to this binding; invalidateAll schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

}
