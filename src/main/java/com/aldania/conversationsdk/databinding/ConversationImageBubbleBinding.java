/*
 * Binds a theme to a layout whose one mapped view is a ConversationBubbleImageView, turning the
 * theme's spacing into that view's padding and margins through ChatBindings. setTheme and
 * invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the object lock and applies the values. The theme is the only variable,
 * and no observable fields are watched.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.config.BR;

public class ConversationImageBubbleBinding extends ConversationItemTypingMessageBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 0x1 marks a theme change and bit 0x2 a full invalidation; the field starts at -1 so
     * every bit is set until the constructor's invalidateAll replaces it with 0x2.
     */
    public long mDirtyFlags = -1L;
    public ConversationImageBubbleBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root into a one-slot array; with no includes and no extra id map, slot
        // 0 is the bubble image view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public ConversationImageBubbleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.aldania.conversationsdk.view.ConversationBubbleImageView) bindings[0]
        );
        // Clears the tag used to find the view while mapping; invalidateAll then queues the first
        // bind so the view gets its values even if no theme is ever set.
        this.bubbleImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.theme == variableId) {
            setTheme((com.aldania.conversationsdk.theme.iface.ITheme) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTheme(@Nullable com.aldania.conversationsdk.theme.iface.ITheme Theme) {
        this.mTheme = Theme;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.aldania.conversationsdk.theme.iface.ITheme theme = mTheme;
        java.lang.Double spacingRegular = null;
        java.lang.Double spacingMedium = null;
        com.aldania.conversationsdk.imageloader2.ThemeDimens dimens = null;
        java.lang.Double spacingLarge = null;
        java.lang.Double spacingCompact = null;

        if ((dirtyFlags & 0x3L) != 0) {


                if (theme != null) {
                    // read theme.getDimens()
                    dimens = theme.getDimens();
                }


                // With no theme or no dimens every spacing stays null, and the ChatBindings calls
                // below receive nulls.
                if (dimens != null) {
                    spacingCompact = dimens.spacingSmall;
                    spacingRegular = dimens.spacingLarge;
                    spacingLarge = dimens.spacingLarge;
                    spacingMedium = dimens.spacingLarge;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // spacingMedium, spacingRegular and spacingLarge all come from dimens.spacingLarge and
            // spacingCompact from dimens.spacingSmall, so with spacingLarge 12 and spacingSmall 4
            // the padding arguments are 12, 12, 12, 4 and the margin call gets 12 in its first and
            // third slots.
            com.aldania.conversationsdk.binding.ChatBindings.applyPaddingSides(this.bubbleImage, spacingMedium, spacingMedium, spacingRegular, spacingCompact);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.bubbleImage, spacingMedium, null, spacingLarge, null, null, null);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
