/*
 * Applies an ITheme to the floating minimize view. setTheme sets dirty bit 0x1 and invalidateAll
 * sets bit 0x2, each requesting a rebind. executeBindings then reads dimens, strings, fonts and
 * colors to tint the icon, set the title's text, line height, font and color, and set the
 * subtitle's font and color. The background image is found by id and gets no bindings. No
 * observable fields are tracked, so a new pass comes only from setTheme or invalidation.
 */
package com.aldania.conversationsdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.config.BR;

public class MinimizeFloatingViewBindingImpl extends MinimizeFloatingViewBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * A non-null map is needed here, unlike in the other two bindings, because the background
     * image is located by id.
     */
    @Nullable
    public static final android.util.SparseIntArray viewIdsMap = new android.util.SparseIntArray();
    static {
        // Puts the view with id iv_floating_bg into slot 4 of the bindings array.
        viewIdsMap.put(R.id.iv_floating_bg, 4);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MinimizeFloatingViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root ConstraintLayout, 1 the icon, 2 the title, 3 the subtitle and
        // 4 the background, which is the order the casts below rely on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdsMap));
    }
    public MinimizeFloatingViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The background image is left out of this tag clearing, which matches its lookup by id.
        this.ivFloatingIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvFloatingTitle.setTag(null);
        this.tvFloatingSubtitle.setTag(null);
        // Tags the root with this binding so a later lookup on the same view finds this instance.
        setRootTag(root);
        // Runs after the field initializer and turns the all-ones start value into 0x2, so the
        // first pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting a pending theme bit is harmless, because 0x2 alone passes the 0x3
                // mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Other variable ids return false, and a value that is not an ITheme throws
        // ClassCastException at the cast.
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
        // Notifies listeners on the bindable property. View updates wait for the scheduled
        // executeBindings.
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so this never asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock keeps a concurrent setTheme from being
        // lost, since its bit survives for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Double themeDimensDividerWidth = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont themeFontsLabelFont = null;
        java.lang.Object themeColorsHover = null;
        java.lang.Object themeColorsPrimary = null;
        java.lang.String themeStringsMinimizeFloatingTitle = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont themeFontsInputFont = null;
        java.lang.Object themeColorsWhite = null;
        com.aldania.conversationsdk.imageloader2.ThemeDimens themeDimens = null;
        com.aldania.conversationsdk.imageloader2.ThemeStrings themeStrings = null;
        com.aldania.conversationsdk.theme.iface.ITheme theme = mTheme;
        com.aldania.conversationsdk.imageloader2.ThemeFonts themeFonts = null;
        com.aldania.conversationsdk.imageloader2.ThemeColors themeColors = null;

        // Either bit leads to the same full read. With a null theme, every local stays null and
        // null reaches each adapter.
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
            // This inner test repeats the enclosing mask check and is always true inside it. Only
            // the null check on the group decides whether a value is read.
            if((dirtyFlags & 0x3L) != 0) {
                    if(themeDimens != null) {
                        // read theme.dimens.dividerWidth
                        themeDimensDividerWidth = themeDimens.getDividerWidth();
                    }
            }
            if((dirtyFlags & 0x3L) != 0) {
                    if(themeStrings != null) {
                        // read theme.strings.minimizeFloatingTitle
                        themeStringsMinimizeFloatingTitle = themeStrings.getMinimizeFloatingTitle();
                    }
            }
            if((dirtyFlags & 0x3L) != 0) {
                    // inputFont ends up on the subtitle and labelFont on the title.
                    if(themeFonts != null) {
                        // read theme.fonts.inputFont
                        themeFontsInputFont = themeFonts.getInputFont();
                        // read theme.fonts.labelFont
                        themeFontsLabelFont = themeFonts.getLabelFont();
                    }
            }
            if((dirtyFlags & 0x3L) != 0) {
                    // hover tints the icon, primary colors the title and white colors the
                    // subtitle.
                    if(themeColors != null) {
                        // read theme.colors.hover
                        themeColorsHover = themeColors.getHover();
                        // read theme.colors.primary
                        themeColorsPrimary = themeColors.getPrimary();
                        // read theme.colors.white
                        themeColorsWhite = themeColors.getWhite();
                    }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Only the icon's tint comes from the theme, and the background image gets nothing in
            // this pass.
            com.aldania.conversationsdk.binding.ChatBindings.applyImageTint(this.ivFloatingIcon, themeColorsHover);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFloatingTitle, themeStringsMinimizeFloatingTitle);
            // The title's line height is taken from dividerWidth.
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.tvFloatingTitle, themeDimensDividerWidth);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.tvFloatingTitle, themeFontsLabelFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.tvFloatingTitle, themeColorsPrimary);
            // The subtitle's text is not set here. Only its font and color come from the theme.
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.tvFloatingSubtitle, themeFontsInputFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.tvFloatingSubtitle, themeColorsWhite);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
