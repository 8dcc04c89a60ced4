/*
 * Implements the dialog_bottom_chat binding. The constructor maps the inflated view tree into a
 * 13-slot array, keeps the views and the included label-input binding, and schedules a first full
 * bind. Changes are tracked as bits in mDirtyFlags: 0x1 for the label input, 0x2 for the theme and
 * 0x4 for full invalidation. setTheme and invalidateAll set bits and request a rebind, and
 * executeBindings later takes and clears the bits under the lock. When the theme or
 * full-invalidation bit is set, executeBindings reads fonts, dimensions, strings and colors from
 * the theme and hands them to ChatBindings adapters for each view; the included binding is
 * executed on every pass.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.config.BR;
import com.aldania.conversationsdk.theme.iface.ITheme;

/**
* {@link ViewDataBinding} implementation for @{link R.layout.dialog_bottom_chat}
*/
public class DialogBottomChatBindingImpl extends DialogBottomChatBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the ConstraintLayout, contains the include of edit_label_input_view, whose
        // binding mapBindings stores at slot 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, 
            new String[] {"edit_label_input_view"},
            new int[] {9},
            new int[] {R.layout.edit_label_input_view});
        // Views found only by id, with no bound expressions, get slots 10 to 12 so the constructor
        // can read them from the array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nestedScrollView, 10);
        sViewsWithIds.put(R.id.iv_icon, 11);
        sViewsWithIds.put(R.id.barrier_bottom, 12);
    }
    // views
    @NonNull
    public final LinearLayout rootLayout;

    public DialogBottomChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the 13 slots from the tree under root, and the second constructor then
        // unpacks that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public DialogBottomChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The literal 1 is the count of observed local fields: labelInput, handled as local field
        // 0 in onFieldChange. Each bindings index must match the slots fixed by the layout and the
        // static tables.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Barrier) bindings[12]
            , (android.widget.Space) bindings[8]
            , (com.aldania.conversationsdk.view.ConversationCustomButton) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.aldania.conversationsdk.databinding.EditLabelInputViewBinding) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.space.setTag(null);
        this.customButton.setTag(null);
        this.constraintLayout.setTag(null);
        // Makes this binding the container of labelInput, so rebind requests from the included
        // layout are routed through this binding.
        setContainedBinding(this.labelInput);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.description.setTag(null);
        this.footer.setTag(null);
        this.caption.setTag(null);
        // Stores this binding on the root view so it can later be retrieved from the view.
        setRootTag(root);
        // Sets the full-invalidation bit and schedules the first executeBindings, overwriting the
        // all-ones initial flag value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: bits 0x1 and 0x2 are dropped, since 0x4 alone already passes
                // the 0x6 mask and the included binding is invalidated separately below.
                mDirtyFlags = 0x4L;
        }
        labelInput.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if any own dirty bit is set, or if the included binding reports pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (labelInput.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.theme is the variable id for the theme. Any other id returns false and is
        // left unset.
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
        // Example: with flags at 0 this leaves 0x2, and 0x2 & 0x6 is 2, so the next
        // executeBindings re-reads the theme. notifyPropertyChanged then informs listeners of
        // BR.theme, and requestRebind schedules the pass; several calls made before it runs share
        // one scheduled pass.
        this.mTheme = Theme;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the owner on to the included binding so both bindings use the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        labelInput.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is labelInput, the only observed field given by the constructor's count of
        // 1; other ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeLabelInput((com.aldania.conversationsdk.databinding.EditLabelInputViewBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeLabelInput(com.aldania.conversationsdk.databinding.EditLabelInputViewBinding LabelInput, int fieldId) {
        // Only BR._all marks labelInput dirty. Bit 0x1 is outside the 0x6 mask, so
        // it skips the theme block and only executeBindingsOn(labelInput) does work.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copies and clears the flags under the lock, so changes made while the views are being
        // updated set fresh bits and trigger a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts as null and stays null when theme, or the group it comes from, is
        // null; the adapters are then called with null.
        com.aldania.conversationsdk.theme.iface.ITheme theme = mTheme;
        com.aldania.conversationsdk.imageloader2.ThemeFont inputFont = null;
        com.aldania.conversationsdk.imageloader2.ThemeFonts fonts = null;
        java.lang.Double cornerRadius = null;
        com.aldania.conversationsdk.imageloader2.ThemeDimens dimens = null;
        java.lang.String titleText = null;
        java.lang.Double bubbleMarginSmall = null;
        java.lang.Double borderWidth = null;
        java.lang.Double borderStrokeWidth = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont buttonFont = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont linkFont = null;
        java.lang.Object colorsError = null;
        com.aldania.conversationsdk.imageloader2.ThemeStrings strings = null;
        com.aldania.conversationsdk.imageloader2.ThemeColors colors = null;
        java.lang.Object colorsCounterText = null;
        java.lang.Object colorsDescriptionText = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont bodyFont = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont captionFont = null;
        java.lang.Object colorsForeground = null;
        java.lang.Object colorsForegroundAlt = null;
        java.lang.Double dividerWidth = null;

        // Example: after the constructor the flags are 0x4, and 0x4 & 0x6 is 4, so the first pass
        // reads the theme even if setTheme was never called.
        if ((dirtyFlags & 0x6L) != 0) {

                if (theme != null) {
                    // read theme.fonts
                    fonts = theme.getFonts();
                    // read theme.dimens
                    dimens = theme.getDimens();
                    // read theme.strings
                    strings = theme.getStrings();
                    // read theme.colors
                    colors = theme.getColors();
                }


                // Fonts, dimensions, strings and colors are checked separately, so a null group
                // leaves only its own values null.
                if (fonts != null) {
                    // read theme.fonts.inputFont
                    inputFont = fonts.getInputFont();
                    // read theme.fonts.buttonFont
                    buttonFont = fonts.getButtonFont();
                    // read theme.fonts.linkFont
                    linkFont = fonts.getLinkFont();
                    // read theme.fonts.captionFont
                    captionFont = fonts.getCaptionFont();
                    // read theme.fonts.bodyFont
                    bodyFont = fonts.getBodyFont();
                }
                if (dimens != null) {
                    // read theme.dimens.cornerRadius
                    cornerRadius = dimens.cornerRadius;
                    // read theme.dimens.bubbleMarginSmall
                    bubbleMarginSmall = dimens.getBubbleMarginSmall();
                    // read theme.dimens.borderWidth
                    borderWidth = dimens.borderWidth;
                    // read theme.dimens.dividerWidth
                    dividerWidth = dimens.getDividerWidth();
                    // read theme.dimens.borderStrokeWidth
                    borderStrokeWidth = dimens.getBorderStrokeWidth();
                }
                if (strings != null) {
                    // read theme.strings.bottomChatTitle
                    titleText = strings.getBottomChatTitle();
                }
                if (colors != null) {
                    // read theme.colors.error
                    colorsError = colors.getError();
                    // read theme.colors.counterText
                    colorsCounterText = colors.getCounterText();
                    // read theme.colors.descriptionText
                    colorsDescriptionText = colors.getDescriptionText();
                    // read theme.colors.foreground
                    colorsForeground = colors.getForeground();
                    // read theme.colors.foregroundAlt
                    colorsForegroundAlt = colors.getForegroundAlt();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Uses the same mask as the read block, so every value applied here was read on this
            // pass. cornerRadius feeds several argument slots across the space, the button and the
            // text views, so one change to it restyles all of them together.
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.space, null, null, null, null, null, cornerRadius);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.customButton, cornerRadius, null, cornerRadius, cornerRadius, null, bubbleMarginSmall);
            // Passes the theme object itself to the included binding, which runs its own bindings
            // in executeBindingsOn below.
            this.labelInput.setTheme(theme);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.title, dividerWidth);
            // titleText is the theme's bottomChatTitle string; only title gets its text from the
            // theme, and the other text views receive styling only.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleText);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.title, inputFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.title, colorsCounterText);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.title, borderWidth, null, null, null, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyPaddingSides(this.title, null, null, cornerRadius, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.subtitle, dividerWidth);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.subtitle, bodyFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.subtitle, colorsDescriptionText);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.subtitle, borderWidth, null, cornerRadius, cornerRadius, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.description, colorsError);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.description, linkFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.description, borderWidth, null, cornerRadius, cornerRadius, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.footer, buttonFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.footer, colorsForegroundAlt);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.footer, null, null, cornerRadius, cornerRadius, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.caption, borderStrokeWidth);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.caption, captionFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.caption, colorsForeground);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.caption, borderWidth, null, cornerRadius, cornerRadius, null, null);
        }
        // Runs outside the mask check, so the included layout's pending bindings execute on every
        // pass, including a pass triggered only by bit 0x1.
        executeBindingsOn(labelInput);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): labelInput
        flag 1 (0x2L): theme
        flag 2 (0x4L): null
    flag mapping end*/
}
