/*
 * Applies an ITheme to the attachment dialog. setTheme stores the theme, sets dirty bit 0x1 and
 * asks the runtime to rebind, while invalidateAll sets bit 0x2 instead. When the runtime later
 * calls executeBindings, it takes and clears the flags under the object lock. It then reads
 * dimens, strings, fonts and colors from the theme and passes them to ChatBindings and
 * TextViewBindingAdapter for the card and both text views. No observable fields are tracked, so
 * only setTheme or invalidation starts a new pass.
 */
package com.aldania.conversationsdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldania.conversationsdk.config.BR;

public class DialogAttachmentBindingImpl extends DialogAttachmentBinding {

    /**
     * Both lookup tables are null: there are no included layouts and no views found only by id, so
     * mapBindings finds all three views through their binding tags.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewIdsMap = null;
    // views
    @NonNull
    public final androidx.cardview.widget.CardView mboundView0;

    /**
     * mapBindings fills an array of 3 slots. Slot 0 is the root card, slot 1 the title and slot 2
     * the message, which is the order the next constructor's casts rely on.
     */
    public DialogAttachmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdsMap));
    }
    public DialogAttachmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The root card is kept here because the base class has no field for it.
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // Clears the markers that mapBindings used to find each view once those views are held in
        // fields.
        this.mboundView0.setTag(null);
        this.tvAttachmentTitle.setTag(null);
        this.tvAttachmentMessage.setTag(null);
        // Tags the root with this binding so that a later lookup on the same view returns this
        // instance.
        setRootTag(root);
        // Runs after the field initializer, so the all-ones starting value of mDirtyFlags becomes
        // 0x2 and the first pass applies every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops a pending theme bit. Bit 0x2 alone still passes the 0x3
                // mask in executeBindings, so the next pass applies every value anyway.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, whether from the theme or from a full invalidation, means executeBindings
        // still has work to do.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the theme id is accepted, and any other id returns false. A value that is not an
        // ITheme throws ClassCastException at the cast.
        if (BR.theme == variableId) {
            setTheme((com.aldania.conversationsdk.theme.iface.ITheme) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTheme(@Nullable com.aldania.conversationsdk.theme.iface.ITheme Theme) {
        this.mTheme = Theme;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on the bindable theme property about the change. requestRebind then
        // schedules executeBindings instead of running it here.
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are registered (the local field count is 0).
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared together under the lock, so a setTheme call made during
        // this pass sets a fresh bit and causes another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String themeStringsAttachmentTitle = null;
        java.lang.Double themeDimensDialogPadding = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont themeFontsBodyFont = null;
        com.aldania.conversationsdk.imageloader2.ThemeDimens themeDimens = null;
        com.aldania.conversationsdk.imageloader2.ThemeStrings themeStrings = null;
        com.aldania.conversationsdk.theme.iface.ITheme theme = mTheme;
        com.aldania.conversationsdk.imageloader2.ThemeFonts themeFonts = null;
        java.lang.Double themeDimensDividerWidth = null;
        com.aldania.conversationsdk.imageloader2.ThemeColors themeColors = null;
        java.lang.String themeStringsAttachmentMessage = null;
        java.lang.Object themeColorsForegroundAlt = null;

        // Mask 0x3 covers both bits, so a theme change and a full invalidation do the same work.
        // With a null theme, or a null group such as dimens, the matching locals stay null and
        // null reaches the adapters.
        if ((dirtyFlags & 0x3L) != 0) {

                if (theme != null) {
                    // read theme.dimens
                    themeDimens = theme.getDimens();
                    // read theme.strings
                    themeStrings = theme.getStrings();
                    // read theme.fonts
                    themeFonts = theme.getFonts();
                    // read theme.colors
                    themeColors = theme.getColors();
                }


                if (themeDimens != null) {
                    // read theme.dimens.spacingLarge
                    themeDimensDialogPadding = themeDimens.spacingLarge;
                    // read theme.dimens.dividerWidth
                    themeDimensDividerWidth = themeDimens.getDividerWidth();
                }


                if (themeStrings != null) {
                    // read theme.strings.attachmentTitle
                    themeStringsAttachmentTitle = themeStrings.getAttachmentTitle();
                    // read theme.strings.attachmentMessage
                    themeStringsAttachmentMessage = themeStrings.getAttachmentMessage();
                }


                if (themeFonts != null) {
                    // read theme.fonts.bodyFont
                    themeFontsBodyFont = themeFonts.getBodyFont();
                }


                if (themeColors != null) {
                    // read theme.colors.foregroundAlt
                    themeColorsForegroundAlt = themeColors.getForegroundAlt();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The card gets spacingLarge in the first three padding slots and null in the fourth.
            // Each text view then gets null, null, spacingLarge, spacingLarge, line height from
            // dividerWidth, the body font and foregroundAlt.
            com.aldania.conversationsdk.binding.ChatBindings.applyPaddingSides(this.mboundView0, themeDimensDialogPadding, themeDimensDialogPadding, themeDimensDialogPadding, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAttachmentTitle, themeStringsAttachmentTitle);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.tvAttachmentTitle, themeDimensDividerWidth);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.tvAttachmentTitle, themeFontsBodyFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.tvAttachmentTitle, themeColorsForegroundAlt);
            com.aldania.conversationsdk.binding.ChatBindings.applyPaddingSides(this.tvAttachmentTitle, null, null, themeDimensDialogPadding, themeDimensDialogPadding);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAttachmentMessage, themeStringsAttachmentMessage);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.tvAttachmentMessage, themeDimensDividerWidth);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.tvAttachmentMessage, themeFontsBodyFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.tvAttachmentMessage, themeColorsForegroundAlt);
            com.aldania.conversationsdk.binding.ChatBindings.applyPaddingSides(this.tvAttachmentMessage, null, null, themeDimensDialogPadding, themeDimensDialogPadding);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
