/*
 * Binds a theme to the outgoing image message row. The constructor maps fourteen views from the
 * inflated layout, passes thirteen to the ConversationOutcomingImageBinding parent and keeps the
 * root ConstraintLayout itself. setVariable or setTheme stores the theme, sets a dirty bit and
 * requests a rebind. executeBindings then reads the theme's dimens, strings, colors and fonts and
 * derives two bubble paddings. It pushes text, font, line height, color, margins, padding and
 * tints onto the views through ChatBindings and TextViewBindingAdapter, and underlines the two
 * failure labels only when bit 0x2 is among the flags it took.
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

public class ConversationItemOutcomingImageMessageBinding extends ConversationOutcomingImageBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.image, 10);
        sViewsWithIds.put(R.id.iv_uploading_progress, 11);
        sViewsWithIds.put(R.id.image_loading_failed, 12);
        sViewsWithIds.put(R.id.image_failed_set_barrier, 13);
    }

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Bit 0x1 marks a theme change and bit 0x2 a full invalidation; the initial -1 is replaced by
     * 0x2 when the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public ConversationItemOutcomingImageMessageBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots: 0 to 9 are found by their layout tags and 10 to 13 through
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public ConversationItemOutcomingImageMessageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (com.aldania.conversationsdk.chatuikit.utils.RoundedImageView) bindings[10]
            , (androidx.constraintlayout.widget.Barrier) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (com.aldania.conversationsdk.view.ConversationBubbleImageView) bindings[1]
            , (com.aldania.conversationsdk.view.ConversationLoadingProgressView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (View) bindings[8]
            );
        // Clears the binding tags on the views that receive values in executeBindings. Slot 0 is
        // kept as mboundView0 because it is not passed to the parent constructor.
        this.titleText.setTag(null);
        this.timeText.setTag(null);
        this.bubbleImage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameText.setTag(null);
        this.timestampText.setTag(null);
        this.captionText.setTag(null);
        this.rootLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.divider.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces rather than ORs the flags with 0x2, which folds any pending theme bit into the
        // full rebind; 0x2 also passes the 0x3 checks in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true while any dirty bit is set; this binding has no nested bindings to consult.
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
        // Only BR.theme is accepted as the theme id; any other id leaves the binding
        // untouched and returns false. A non-ITheme value for that id throws ClassCastException,
        // and null clears the theme.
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
        // The theme is stored before bit 0x1 is set so the scheduled executeBindings reads the new
        // value; notifyPropertyChanged tells BR.theme observers, and requestRebind schedules the
        // pass.
        this.mTheme = Theme;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setTheme during the bind sets fresh
        // bits and triggers another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.aldania.conversationsdk.theme.iface.ITheme theme = mTheme;
        java.lang.String uploadingHintText = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont textFont = null;
        java.lang.Double mLineHeight = null;
        com.aldania.conversationsdk.imageloader2.ThemeColors colors = null;
        java.lang.Object labelTextColor = null;
        java.lang.Object uploadingTextColor = null;
        java.lang.String failureText = null;
        java.lang.Object imageTintColor = null;
        java.lang.Object dividerColor = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont inputFont = null;
        double doubleSpacingLarge = 0;
        java.lang.String sentText = null;
        java.lang.Object failureTextColor = null;
        com.aldania.conversationsdk.imageloader2.ThemeFonts fonts = null;
        java.lang.String uploadingText = null;
        java.lang.String failureHintText = null;
        com.aldania.conversationsdk.imageloader2.ThemeDimens dimens = null;
        java.lang.Object sentTextColor = null;
        java.lang.Double spacingTiny = null;
        java.lang.Double spacingSmall = null;
        java.lang.Double spacingMedium = null;
        java.lang.Double spacingRegular = null;
        java.lang.Double spacingLarge = null;
        com.aldania.conversationsdk.imageloader2.ThemeStrings strings = null;
        double doubleSpacingLargePlusSmall = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null theme leaves dimens, strings, colors and fonts null, so every value below
                // stays null and the views receive nulls.
                if (theme != null) {
                    // read theme.getDimens()
                    dimens = theme.getDimens();
                    // read theme.getStrings()
                    strings = theme.getStrings();
                    // read theme.getColors()
                    colors = theme.getColors();
                    // read theme.getFonts()
                    fonts = theme.getFonts();
                }


                // spacingMedium and spacingRegular both take dimens.spacingLarge, and spacingTiny
                // takes dimens.spacingSmall, so only two distinct spacing values reach the views.
                if (dimens != null) {
                    spacingLarge = dimens.spacingLarge;
                    mLineHeight = dimens.getLineHeight();
                    spacingSmall = dimens.spacingSmall;
                    spacingMedium = dimens.spacingLarge;
                    spacingRegular = dimens.spacingLarge;
                    spacingTiny = dimens.spacingSmall;
                }


                if (strings != null) {
                    uploadingText = strings.getUploadingText();
                    failureText = strings.getFailureText();
                    failureHintText = strings.getFailureHintText();
                    uploadingHintText = strings.getUploadingHintText();
                    sentText = strings.getSentText();
                }


                if (colors != null) {
                    sentTextColor = colors.getDescriptionText();
                    labelTextColor = colors.getTitleLabelText();
                    failureTextColor = colors.getMsgFailedOperationText();
                    uploadingTextColor = colors.getUploadingColor();
                    dividerColor = colors.getDivider();
                    imageTintColor = colors.getIconTint();
                }


                if (fonts != null) {
                    // read theme.getFonts().getTextFont()
                    textFont = fonts.getBodyFont();
                    // read theme.getFonts().getInputFont()
                    inputFont = fonts.getInputFont();
                }


                // 2 * large spacing, and 2 * large spacing + small spacing, for the image bubble
                double largeSpacing = androidx.databinding.ViewDataBinding.safeUnbox(spacingLarge);
                // safeUnbox turns a null Double into 0.0, so with no dimens both derived paddings
                // are 0; with spacingLarge 8 and spacingSmall 4, doubleSpacingLarge is 16 and
                // doubleSpacingLargePlusSmall is 20.
                double smallSpacing = androidx.databinding.ViewDataBinding.safeUnbox(spacingSmall);
                doubleSpacingLarge = largeSpacing * 2.0;
                doubleSpacingLargePlusSmall = doubleSpacingLarge + smallSpacing;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // titleText shows the uploading hint and timeText the uploading text, both in
            // textFont, told apart by labelTextColor and uploadingTextColor.
            TextViewBindingAdapter.setText(this.titleText, uploadingHintText);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.titleText, textFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.titleText, mLineHeight);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.titleText, labelTextColor);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.titleText, null, null, null, spacingMedium, null, null);
            TextViewBindingAdapter.setText(this.timeText, uploadingText);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.timeText, textFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.timeText, mLineHeight);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.timeText, uploadingTextColor);
            // With spacingLarge 8 and spacingSmall 4 the bubble padding arguments are 8, 8, 16 and
            // 20; the two derived values are boxed from primitives, so they are never null even
            // when the theme is.
            com.aldania.conversationsdk.binding.ChatBindings.applyPaddingSides(this.bubbleImage, spacingRegular, spacingRegular, Double.valueOf(doubleSpacingLarge), Double.valueOf(doubleSpacingLargePlusSmall));
            // The root view gets spacingLarge in the first, third and fourth margin slots, with
            // the other slots null.
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.mboundView0, spacingMedium, null, spacingLarge, spacingLarge, null, null);
            // nameText and timestampText carry the failure text and hint in the failure color
            // with inputFont; the other labels use textFont.
            TextViewBindingAdapter.setText(this.nameText, failureText);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.nameText, inputFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.nameText, mLineHeight);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.nameText, failureTextColor);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.nameText, spacingTiny, null, null, null, null, null);
            TextViewBindingAdapter.setText(this.timestampText, failureHintText);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.timestampText, inputFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.timestampText, mLineHeight);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.timestampText, failureTextColor);
            // captionText shows the sent text in the description text color.
            TextViewBindingAdapter.setText(this.captionText, sentText);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.captionText, textFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.captionText, mLineHeight);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.captionText, sentTextColor);
            // The content layout gets the icon tint as its background tint, and the divider gets
            // the divider color with spacingSmall in its third and fourth margin slots.
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.rootLayout, spacingTiny, null, null, spacingLarge, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyBackgroundTint(this.contentLayout, imageTintColor);
            com.aldania.conversationsdk.binding.ChatBindings.applyBackgroundColor(this.divider, dividerColor);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.divider, null, null, spacingSmall, spacingSmall, null, null);
        }
        // applied only on the initial full rebind
        if ((dirtyFlags & 0x2L) != 0) {
            com.aldania.conversationsdk.binding.ChatBindings.applyTextUnderline(this.nameText, true);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextUnderline(this.timestampText, true);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
