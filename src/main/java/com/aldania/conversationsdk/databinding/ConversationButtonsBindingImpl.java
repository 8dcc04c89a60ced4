/*
 * Applies a theme to a dialog layout made of a frame, an overlay image, an inner ConstraintLayout,
 * a spacer, two text views and two custom buttons. setTheme (directly or through setVariable)
 * stores the theme, raises a dirty bit and requests a rebind. executeBindings then reads fonts,
 * dimensions and colors from the theme and hands them to ChatBindings for each view. The bits in
 * mDirtyFlags, guarded by synchronizing on this, are the state shared between the setters and that
 * pass. The three-argument constructor wires the mapped views and calls invalidateAll so the first
 * pass is scheduled.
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
import com.aldania.conversationsdk.imageloader2.ThemeColors;
import com.aldania.conversationsdk.imageloader2.ThemeDimens;
import com.aldania.conversationsdk.imageloader2.ThemeFont;
import com.aldania.conversationsdk.imageloader2.ThemeFonts;
import com.aldania.conversationsdk.theme.iface.ITheme;

@SuppressWarnings("unchecked")
public class ConversationButtonsBindingImpl extends AlertDialogLayoutBinding {

    /**
     * Nothing is included and no view is located by ID, so each of the eight slots is filled from
     * a binding tag.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Slot 1 is kept here because the superclass constructor takes no parameter for it.
     */
    @NonNull
    public final ConstraintLayout mboundView1;
    /**
     * Bit 0x1 marks a theme change and 0x2 marks a full invalidation. The initial -1 sets every
     * bit, so the first pass binds even before invalidateAll runs.
     */
    public long mDirtyFlags = -1L;

    public ConversationButtonsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public void setTheme(@Nullable ITheme theme) {
        this.mTheme = theme;
        synchronized (this) {
            // OR keeps any bit that is already pending; requestRebind then schedules
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared atomically, and the views are set outside the lock. A
        // setTheme during the pass sets a fresh bit and schedules another pass rather than being
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ITheme theme = mTheme;
        Double numberSpacingSmall = null;
        Double numberRadius = null;
        Double numberBody = null;
        Double numberSpacingLarge = null;
        Object colorBlack = null;
        Object colorDescriptionText = null;
        Object colorOverlay = null;
        ThemeFont themeFont1 = null;
        ThemeFont themeFont2 = null;
        ThemeFont themeFont3 = null;
        // Mask 0x3 catches every source of change: -1 & 3 = 3, 0x1 after setTheme, 0x2 after
        // invalidateAll. Zero leaves every view untouched.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null theme, or null fonts, dimens or colors, leaves the matching locals null, and
            // those nulls are still passed on below.
            if (theme != null) {
                ThemeFonts themeFonts = theme.getFonts();
                ThemeDimens themeDimens = theme.getDimens();
                ThemeColors themeColors = theme.getColors();
                if (themeFonts != null) {
                    themeFont1 = themeFonts.getEmphasisFont();
                    themeFont2 = themeFonts.getRegularTitle();
                    themeFont3 = themeFonts.getBodyFont();
                }
                if (themeDimens != null) {
                    numberRadius = themeDimens.cornerRadius;
                    numberSpacingSmall = themeDimens.getBubbleMarginSmall();
                    numberBody = themeDimens.bodySize;
                    // numberSpacingLarge holds borderWidth. It feeds the spacer and the first
                    // applyMarginsAndSize argument of both texts.
                    numberSpacingLarge = themeDimens.borderWidth;
                }
                if (themeColors != null) {
                    colorBlack = themeColors.getBlack();
                    colorDescriptionText = themeColors.getDescriptionText();
                    colorOverlay = themeColors.getOverlay();
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ChatBindings.applyMarginsAndSize(this.overlayImage, null, null, numberRadius, numberRadius, null, null);
            ChatBindings.applyBackgroundTint(this.mboundView1, colorOverlay);
            ChatBindings.applyPaddingSides(this.mboundView1, numberRadius, null, numberRadius, numberRadius);
            ChatBindings.applyMarginsAndSize(this.mboundView1, null, null, numberRadius, numberRadius, null, null);
            ChatBindings.applyMarginsAndSize(this.spacer, null, null, null, null, numberSpacingLarge, null);
            ChatBindings.applyFont(this.titleText, themeFont3);
            ChatBindings.applyTextColor(this.titleText, colorDescriptionText);
            ChatBindings.applyMarginsAndSize(this.titleText, numberSpacingLarge, null, null, null, null, null);
            ChatBindings.applyFont(this.messageText, themeFont2);
            ChatBindings.applyTextColor(this.messageText, colorBlack);
            ChatBindings.applyMarginsAndSize(this.messageText, numberSpacingLarge, null, null, null, null, null);
            // Both buttons receive the same font and the same values, so they stay alike.
            ChatBindings.applyFont(this.negativeButton, themeFont1);
            ChatBindings.applyMarginsAndSize(this.negativeButton, numberBody, numberRadius, null, null, null, numberSpacingSmall);
            ChatBindings.applyFont(this.positiveButton, themeFont1);
            ChatBindings.applyMarginsAndSize(this.positiveButton, numberBody, numberRadius, null, null, null, numberSpacingSmall);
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
            // Assigns instead of ORing. A pending 0x1 is replaced by 0x2, which the 0x3 mask still
            // catches.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id other than BR.theme. A non-ITheme value for that id fails at
        // the cast.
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
        // No observable fields are tracked (the local field count is 0), so this never asks for a
        // rebind.
        return false;
    }

    //theme: com.aldania.conversationsdk.theme.iface.ITheme
    public ConversationButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Slot 0 is the root frame, slots 2 to 7 go to the superclass in its parameter order, and
        // slot 1 goes to mboundView1.
        super(bindingComponent, root, 0,
                (android.widget.FrameLayout) objects[0]
                , (com.aldania.conversationsdk.view.ConversationOverlayImageView) objects[2]
                , (android.widget.Space) objects[6]
                , (android.widget.TextView) objects[4]
                , (android.widget.TextView) objects[3]
                , (com.aldania.conversationsdk.view.ConversationCustomButton) objects[5]
                , (com.aldania.conversationsdk.view.ConversationCustomButton) objects[7]
        );
        this.frame.setTag(null);
        this.overlayImage.setTag(null);
        this.mboundView1 = (ConstraintLayout) objects[1];
        this.mboundView1.setTag(null);
        this.spacer.setTag(null);
        this.titleText.setTag(null);
        this.messageText.setTag(null);
        this.negativeButton.setTag(null);
        this.positiveButton.setTag(null);
        // setRootTag ties root to this binding; invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

}
