/*
 * Binds a theme to the outgoing text message row in its failure state. The constructor maps eight
 * views, passes seven to the ConversationItemOutcomingTextMessageBinding parent and keeps the root
 * ConstraintLayout as rootLayout. setTheme and invalidateAll set bits in mDirtyFlags and request a
 * rebind. executeBindings takes those bits, reads fonts, dimens, strings and colors from the
 * theme, and applies text, font, line height, color, margins and bubble padding through
 * ChatBindings and TextViewBindingAdapter. The two failure labels are underlined only when bit 0x2
 * was set.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.config.BR;

public class ConversationItemOutcomingTextFailureBinding extends ConversationItemOutcomingTextMessageBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.guideline, 6);
        sViewsWithIds.put(R.id.ui_group_failure, 7);
    }

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Bit 0x1 marks a theme change and bit 0x2 a full invalidation; the initial -1 is replaced by
     * 0x2 when the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;
    public ConversationItemOutcomingTextFailureBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 to 5 are found by layout tags and 6 and 7 through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public ConversationItemOutcomingTextFailureBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (androidx.constraintlayout.widget.Guideline) bindings[6]
                , (com.aldania.conversationsdk.view.ConversationBubbleTextView) bindings[1]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (androidx.constraintlayout.widget.Group) bindings[7]
                , (View) bindings[4]
        );
        // Clears the binding tags on the six views that receive values below, leaving the
        // guideline and failure group as found. Slot 0 goes to rootLayout because it is not passed
        // to the parent constructor.
        this.messageText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bubbleText.setTag(null);
        this.timeText.setTag(null);
        this.nameText.setTag(null);
        this.divider.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with 0x2 instead of ORing, folding any pending theme bit into one
            // full rebind that also passes the 0x3 checks.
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
        // Only BR.theme is accepted; any other id returns false and leaves the theme as
        // it was.
        if (BR.theme == variableId) {
            setTheme((com.aldania.conversationsdk.theme.iface.ITheme) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTheme(@Nullable com.aldania.conversationsdk.theme.iface.ITheme Theme) {
        // Stores the theme before setting bit 0x1 so the scheduled pass reads it, then notifies
        // BR.theme observers and requests the rebind.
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
        // Taking and clearing the flags under the lock lets a setTheme during the bind set fresh
        // bits for another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.aldania.conversationsdk.theme.iface.ITheme theme = mTheme;
        java.lang.String messageLabelText = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont textFont = null;
        java.lang.Double mLineHeight = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont inputFont = null;
        java.lang.Double spacingRegular = null;
        com.aldania.conversationsdk.imageloader2.ThemeStrings strings = null;

        com.aldania.conversationsdk.imageloader2.ThemeFonts fonts = null;
        com.aldania.conversationsdk.imageloader2.ThemeDimens dimens = null;
        java.lang.Object labelTextColor = null;
        java.lang.Double spacingTiny = null;
        java.lang.String failureHintText = null;
        java.lang.Double spacingMedium = null;
        double regularPlusSmallSpacing = 0;
        java.lang.Object failureTextColor = null;
        java.lang.String failureText = null;
        com.aldania.conversationsdk.imageloader2.ThemeColors colors = null;
        java.lang.Double spacingSmall = null;
        java.lang.Double spacingLarge = null;
        java.lang.Double spacingCompact = null;
        java.lang.Object dividerColor = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null theme, fonts, dimens, strings and colors stay null, and so does every
            // value read from them.
            if (theme != null) {
                // read theme.getFonts()
                fonts = theme.getFonts();
                // read theme.getDimens()
                dimens = theme.getDimens();
                // read theme.getStrings()
                strings = theme.getStrings();
                // read theme.getColors()
                colors = theme.getColors();
            }

            if (fonts != null) {
                // read theme.getFonts().getTextFont()
                textFont = fonts.getBodyFont();
                // read theme.getFonts().getInputFont()
                inputFont = fonts.getInputFont();
            }

            // spacingLarge, spacingMedium and spacingRegular all hold dimens.spacingLarge;
            // spacingSmall, spacingCompact and spacingTiny all hold dimens.spacingSmall.
            if (dimens != null) {
                spacingSmall = dimens.spacingSmall;
                spacingLarge = dimens.spacingLarge;
                spacingMedium = dimens.spacingLarge;
                spacingCompact = dimens.spacingSmall;
                mLineHeight = dimens.getLineHeight();
                spacingRegular = dimens.spacingLarge;
                spacingTiny = dimens.spacingSmall;
            }

            if (strings != null) {
                failureText = strings.getFailureText();
                messageLabelText = strings.getMessageLabelText();
                failureHintText = strings.getFailureHintText();
            }

            if (colors != null) {
                dividerColor = colors.getDivider();
                labelTextColor = colors.getTitleLabelText();
                failureTextColor = colors.getMsgFailedOperationText();
            }

            double smallSpacing = androidx.databinding.ViewDataBinding.safeUnbox(spacingSmall);
            // safeUnbox maps null to 0.0; with spacingLarge 10 and spacingSmall 4,
            // regularPlusSmallSpacing is 14, and with no dimens it is 0.
            regularPlusSmallSpacing = androidx.databinding.ViewDataBinding.safeUnbox(spacingRegular) + smallSpacing;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // messageText shows the message label in textFont and the title label color, with
            // spacingMedium in its fourth margin slot.
            TextViewBindingAdapter.setText(this.messageText, messageLabelText);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.messageText, textFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.messageText, mLineHeight);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.messageText, labelTextColor);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.messageText, null, null, null, spacingMedium, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.rootLayout, spacingMedium, null, spacingLarge, spacingLarge, null, null);
            // The bubble padding gets spacingLarge twice, then spacingSmall, then the derived sum,
            // which is 10, 10, 4 and 14 for the numbers above.
            com.aldania.conversationsdk.binding.ChatBindings.applyPaddingSides(this.bubbleText, spacingMedium, spacingMedium, spacingCompact, Double.valueOf(regularPlusSmallSpacing));
            // timeText and nameText carry the failure text and the failure hint, both in inputFont
            // and the failure color.
            TextViewBindingAdapter.setText(this.timeText, failureText);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.timeText, inputFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.timeText, mLineHeight);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.timeText, failureTextColor);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.timeText, spacingTiny, null, null, spacingLarge, null, null);
            TextViewBindingAdapter.setText(this.nameText, failureHintText);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.nameText, inputFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.nameText, mLineHeight);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.nameText, failureTextColor);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.nameText, null, null, null, spacingSmall, null, null);
            // The divider gets the divider color and spacingSmall in its fourth margin slot.
            com.aldania.conversationsdk.binding.ChatBindings.applyBackgroundColor(this.divider, dividerColor);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.divider, null, null, null, spacingSmall, null, null);
        }
        // applied only on the initial full rebind
        if ((dirtyFlags & 0x2L) != 0) {
            com.aldania.conversationsdk.binding.ChatBindings.applyTextUnderline(this.timeText, true);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextUnderline(this.nameText, true);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
