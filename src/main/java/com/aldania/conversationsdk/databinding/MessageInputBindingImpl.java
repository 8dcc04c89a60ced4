/*
 * Pushes an ITheme into the message input row. setTheme and invalidateAll set dirty bits 0x1 and
 * 0x2 respectively and request a rebind. executeBindings later takes the flags under the lock and
 * reads fonts, dimens, strings and colors from the theme. It then applies margins, padding,
 * overlay colors, the hint, fonts, text colors, line height and a cursor drawable through
 * ChatBindings. All five views are bound in one pass when either bit is set, and with no
 * observable fields the theme is re-read only after setTheme or invalidation.
 */
package com.aldania.conversationsdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.config.BR;

public class MessageInputBindingImpl extends MessageInputBinding {

    /**
     * Both tables are null, so mapBindings locates all five views by their binding tags.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewIdsMap = null;

    public MessageInputBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root ConstraintLayout, 1 the EditText, 2 the avatar, 3 the attach
        // image and 4 the send label. The casts in the next constructor depend on this order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdsMap));
    }
    public MessageInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.aldania.conversationsdk.view.ConversationOverlayImageView) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (com.aldania.conversationsdk.view.ConversationOverlayImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            );
        // Clears each view's binding tag once mapBindings has found it and the view is held in a
        // field.
        this.ivInputAvatar.setTag(null);
        this.etMessageInput.setTag(null);
        this.ivInputAttach.setTag(null);
        this.clInputRoot.setTag(null);
        this.tvInputSend.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, turning the all-ones start value into 0x2 so the first
        // pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces a pending theme bit, but 0x2 still satisfies the 0x3 mask,
                // so nothing is skipped.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while either bit is set, meaning a pass is still owed.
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
        // Only BR.theme is handled, and other ids return false. A non-ITheme value fails at the
        // cast with ClassCastException.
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
        // Notifies listeners on the bindable property. The actual view updates wait for the
        // scheduled executeBindings.
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under one lock means a concurrent setTheme leaves a new bit
        // behind for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.aldania.conversationsdk.imageloader2.ThemeFonts themeFonts = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont themeFontsInputFont = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont themeFontsBoldTitle = null;
        java.lang.Double themeDimensSpacingDouble = null;
        java.lang.String themeStringsMessageInputHint = null;
        java.lang.Object themeColorsInputFieldHint = null;
        java.lang.Double themeDimensSpacingTinyDouble = null;
        java.lang.Object themeColorsInputFieldText = null;
        com.aldania.conversationsdk.imageloader2.ThemeColors themeColors = null;
        java.lang.Double themeDimensSpacingLargeDouble = null;
        java.lang.Double themeDimensSpacingSmallDouble = null;
        java.lang.Double themeDimensSpacingMediumDouble = null;
        java.lang.Object themeColorsCursor = null;
        java.lang.Object themeColorsSolidButtonHint = null;
        com.aldania.conversationsdk.imageloader2.ThemeDimens themeDimens = null;
        com.aldania.conversationsdk.imageloader2.ThemeStrings themeStrings = null;
        java.lang.Object themeColorsDisabled = null;
        java.lang.Object themeColorsLinkColor = null;
        com.aldania.conversationsdk.theme.iface.ITheme theme = mTheme;
        java.lang.Double themeDimensDividerWidth = null;
        java.lang.Object themeColorsCounterText = null;

        // Either bit selects the same full read. A null theme, or a null group, leaves its locals
        // null, and those nulls are passed to every adapter below.
        if ((dirtyFlags & 0x3L) != 0) {

                if (theme != null) {
                    // read theme.fonts
                    themeFonts = theme.getFonts();
                    // read theme.dimens
                    themeDimens = theme.getDimens();
                    // read theme.strings
                    themeStrings = theme.getStrings();
                    // read theme.colors
                    themeColors = theme.getColors();
                }


                if (themeFonts != null) {
                    // read theme.fonts.inputFont
                    themeFontsInputFont = themeFonts.getInputFont();
                    // read theme.fonts.boldTitle
                    themeFontsBoldTitle = themeFonts.getBoldTitle();
                }


                // Three locals take spacingLarge (themeDimensSpacingDouble,
                // themeDimensSpacingLargeDouble, themeDimensSpacingMediumDouble) and two take
                // spacingSmall (themeDimensSpacingTinyDouble, themeDimensSpacingSmallDouble).
                // Every spacing argument below is therefore one of just these two values.
                if (themeDimens != null) {
                    // read theme.dimens.spacingLarge
                    themeDimensSpacingDouble = themeDimens.spacingLarge;
                    // read theme.dimens.spacingSmall
                    themeDimensSpacingTinyDouble = themeDimens.spacingSmall;
                    // read theme.dimens.spacingLarge
                    themeDimensSpacingLargeDouble = themeDimens.spacingLarge;
                    // read theme.dimens.spacingSmall
                    themeDimensSpacingSmallDouble = themeDimens.spacingSmall;
                    // read theme.dimens.spacingLarge
                    themeDimensSpacingMediumDouble = themeDimens.spacingLarge;
                    // read theme.dimens.dividerWidth
                    themeDimensDividerWidth = themeDimens.getDividerWidth();
                }


                if (themeStrings != null) {
                    // read theme.strings.messageInputHint
                    themeStringsMessageInputHint = themeStrings.getMessageInputHint();
                }


                // Each of the seven colors feeds one adapter call below, except solidButtonHint,
                // which fills two slots of the attach icon's overlay colors.
                if (themeColors != null) {
                    // read theme.colors.inputFieldHint
                    themeColorsInputFieldHint = themeColors.getInputFieldHint();
                    // read theme.colors.inputFieldText
                    themeColorsInputFieldText = themeColors.getInputFieldText();
                    // read theme.colors.cursor
                    themeColorsCursor = themeColors.getCursor();
                    // read theme.colors.solidButtonHint
                    themeColorsSolidButtonHint = themeColors.getSolidButtonHint();
                    // read theme.colors.disabled
                    themeColorsDisabled = themeColors.getDisabled();
                    // read theme.colors.linkColor
                    themeColorsLinkColor = themeColors.getLinkColor();
                    // read theme.colors.counterText
                    themeColorsCounterText = themeColors.getCounterText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The avatar's first margin slot gets spacingLarge, its fourth gets spacingSmall, and
            // the rest are null. The attach icon gets the same values below.
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.ivInputAvatar, themeDimensSpacingDouble, null, null, themeDimensSpacingTinyDouble, null, null);
            // Only the second overlay slot is set, to the disabled color. The other three slots
            // get null.
            com.aldania.conversationsdk.binding.ChatBindings.applyOverlayColors(this.ivInputAvatar, null, themeColorsDisabled, null, null);
            // setHint is called directly, so a null theme or a null strings group sets a null
            // hint.
            this.etMessageInput.setHint(themeStringsMessageInputHint);
            // The entry field uses the boldTitle font, while the send label below uses inputFont.
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.etMessageInput, themeFontsBoldTitle);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.etMessageInput, themeDimensDividerWidth);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColorHint(this.etMessageInput, themeColorsInputFieldHint);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.etMessageInput, themeColorsInputFieldText);
            // The cursor drawable is looked up from the field's context on every pass, even when
            // the theme is null. It is then passed along with the cursor color.
            com.aldania.conversationsdk.binding.ChatBindings.applyEditCursor(this.etMessageInput, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.etMessageInput.getContext(), R.drawable.conversation_shape_input_view_custom_cursor), themeColorsCursor);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.etMessageInput, null, null, null, themeDimensSpacingSmallDouble, null, null);
            // The field gets spacingLarge in the third padding slot only, after spacingSmall in
            // the fourth margin slot.
            com.aldania.conversationsdk.binding.ChatBindings.applyPaddingSides(this.etMessageInput, null, null, themeDimensSpacingMediumDouble, null);
            // linkColor goes to the first overlay slot and solidButtonHint to the second and
            // fourth slots.
            com.aldania.conversationsdk.binding.ChatBindings.applyOverlayColors(this.ivInputAttach, themeColorsLinkColor, themeColorsSolidButtonHint, null, themeColorsSolidButtonHint);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.ivInputAttach, themeDimensSpacingDouble, null, null, themeDimensSpacingTinyDouble, null, null);
            // The root gets spacingLarge in all four leading margin slots and null in the last
            // two. It then gets spacingLarge padding in the first two padding slots.
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.clInputRoot, themeDimensSpacingDouble, themeDimensSpacingMediumDouble, themeDimensSpacingMediumDouble, themeDimensSpacingMediumDouble, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyPaddingSides(this.clInputRoot, themeDimensSpacingLargeDouble, themeDimensSpacingLargeDouble, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.tvInputSend, themeFontsInputFont);
            // The send label's text color is counterText. Its margins are null, spacingLarge,
            // null, spacingSmall, null, null.
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.tvInputSend, themeColorsCounterText);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.tvInputSend, themeDimensDividerWidth);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.tvInputSend, null, themeDimensSpacingDouble, null, themeDimensSpacingTinyDouble, null, null);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
