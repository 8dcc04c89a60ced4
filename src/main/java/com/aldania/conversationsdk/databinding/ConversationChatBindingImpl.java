/*
 * Binds a theme to a bottom-dialog layout: a shadow container, a rounded inner layout, two overlay
 * images and four text views. A list container, a loading view and a logo are also found here but
 * are not themed. setTheme or setVariable stores the theme, raises dirty bit 0x1 and schedules a
 * rebind. executeBindings then pulls dimensions, strings, colors and fonts from the theme and
 * pushes them through ChatBindings and TextViewBindingAdapter. mDirtyFlags, guarded by this, is
 * the state shared between the setters and that pass. The three-argument constructor wires the
 * twelve mapped views and calls invalidateAll so the first pass is scheduled.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.binding.ChatBindings;
import com.aldania.conversationsdk.config.BR;
import com.aldania.conversationsdk.imageloader2.ThemeColors;
import com.aldania.conversationsdk.imageloader2.ThemeDimens;
import com.aldania.conversationsdk.imageloader2.ThemeFont;
import com.aldania.conversationsdk.imageloader2.ThemeFonts;
import com.aldania.conversationsdk.imageloader2.ThemeStrings;
import com.aldania.conversationsdk.theme.iface.ITheme;

@SuppressWarnings("unchecked")
public class ConversationChatBindingImpl extends LayoutBottomDialogWithLoadingBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // These three IDs fill slots 9 to 11 by ID lookup, while slots 0 to 8 come from binding
        // tags. This is why the constructor clears no tag on them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_chat_list_container, 9);
        sViewsWithIds.put(R.id.loading_view, 10);
        sViewsWithIds.put(R.id.iv_chat_logo, 11);
    }

    /**
     * Slot 1 carries the rounded window background set in executeBindings.
     */
    @NonNull
    public final ConstraintLayout mboundView1;
    /**
     * Starts at -1 so every bit is set and the first pass is never skipped. 0x1 marks a theme
     * change and 0x2 a full invalidation.
     */
    public long mDirtyFlags = -1L;

    public ConversationChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots in total: nine tagged views plus the three found by ID.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    @Override
    public void setTheme(@Nullable ITheme theme) {
        this.mTheme = theme;
        synchronized (this) {
            // OR keeps an invalidation bit that is already pending. notifyPropertyChanged and
            // requestRebind run after the lock is released.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Clearing under the lock and binding outside it means a theme set mid-pass raises a new
        // bit and triggers another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ITheme theme = mTheme;
        Double numberRadius = null;
        Double numberSpacing = null;
        Double numberBody = null;
        Double numberPadding = null;
        Double numberSpacingLarge = null;
        Double numberBackgroundRadius = null;
        String titleString = null;
        String messageString = null;
        String primaryString = null;
        Object colorWindowBackground = null;
        Object colorIconBackgroundAccent = null;
        Object colorDisabled = null;
        Object colorForeground = null;
        Object colorDescriptionText = null;
        ThemeFont fontButton = null;
        ThemeFont fontRegularTitle = null;
        ThemeFont fontLink = null;
        // Primitive, so it is 0 rather than null when the mask misses or dimens are absent.
        double combinedMargin = 0;
        if ((dirtyFlags & 0x3L) != 0) {
            ThemeDimens themeDimens = null;
            ThemeStrings themeStrings = null;
            ThemeColors themeColors = null;
            ThemeFonts themeFonts = null;
            // Each part is fetched only when there is a theme. The checks below are per part, so a
            // theme with colors but no strings still applies its colors.
            if (theme != null) {
                themeDimens = theme.getDimens();
                themeStrings = theme.getStrings();
                themeColors = theme.getColors();
                themeFonts = theme.getFonts();
            }
            if (themeDimens != null) {
                numberRadius = themeDimens.cornerRadius;
                // numberSpacing takes spacingLarge, numberBody takes borderWidth, and
                // numberSpacingLarge takes strokeWidth; go by these fields, not the local names.
                numberSpacing = themeDimens.spacingLarge;
                numberBody = themeDimens.borderWidth;
                numberPadding = themeDimens.getBorderStrokeWidth();
                numberSpacingLarge = themeDimens.strokeWidth;
                numberBackgroundRadius = themeDimens.getWindowCornersRadius();
            }
            if (themeStrings != null) {
                titleString = themeStrings.getTitleText();
                messageString = themeStrings.getMessageText();
                primaryString = themeStrings.getPrimaryText();
            }
            if (themeColors != null) {
                colorIconBackgroundAccent = themeColors.getIconBackgroundAccent();
                colorDisabled = themeColors.getDisabled();
                colorForeground = themeColors.getForeground();
                colorDescriptionText = themeColors.getDescriptionText();
                colorWindowBackground = themeColors.getWindowBackground();
            }
            if (themeFonts != null) {
                fontButton = themeFonts.getButtonFont();
                fontRegularTitle = themeFonts.getRegularTitle();
                fontLink = themeFonts.getLinkFont();
            }
            // Top margin of the last text: stroke width plus corner radius
            combinedMargin = ViewDataBinding.safeUnbox(numberSpacingLarge) + ViewDataBinding.safeUnbox(numberRadius);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The window background color fills content and is also passed as the color for
            // mboundView1's rounded corners below.
            ChatBindings.applyBackgroundColor(this.content, colorWindowBackground);
            // Both overlays get the same accent and disabled colors and the same numberSpacing
            // margin; only the top one gets side padding.
            ChatBindings.applyOverlayColors(this.overlayImageTop, colorIconBackgroundAccent, colorDisabled, null, null);
            ChatBindings.applyPaddingSides(this.overlayImageTop, null, null, numberBody, numberBody);
            ChatBindings.applyMarginsAndSize(this.overlayImageTop, numberSpacing, null, null, null, null, null);
            ChatBindings.applyOverlayColors(this.overlayImageBottom, colorIconBackgroundAccent, colorDisabled, null, null);
            ChatBindings.applyMarginsAndSize(this.overlayImageBottom, numberSpacing, null, null, null, null, null);
            ChatBindings.applyBackgroundCorners(this.mboundView1, numberBackgroundRadius, colorWindowBackground, null, false);
            // A missing strings part passes null text to each of the three text setters.
            TextViewBindingAdapter.setText(this.titleText, titleString);
            ChatBindings.applyFont(this.titleText, fontRegularTitle);
            ChatBindings.applyLineHeight(this.titleText, numberPadding);
            ChatBindings.applyTextColor(this.titleText, colorForeground);
            // titleText and primaryText share font, line height and color, while messageText uses
            // the link font and the description color.
            ChatBindings.applyMarginsAndSize(this.titleText, numberSpacing, null, numberRadius, numberBody, null, null);
            TextViewBindingAdapter.setText(this.messageText, messageString);
            ChatBindings.applyFont(this.messageText, fontLink);
            ChatBindings.applyTextColor(this.messageText, colorDescriptionText);
            ChatBindings.applyMarginsAndSize(this.messageText, numberBody, null, numberRadius, numberRadius, null, null);
            TextViewBindingAdapter.setText(this.primaryText, primaryString);
            ChatBindings.applyFont(this.primaryText, fontRegularTitle);
            ChatBindings.applyLineHeight(this.primaryText, numberPadding);
            ChatBindings.applyTextColor(this.primaryText, colorForeground);
            ChatBindings.applyMarginsAndSize(this.primaryText, numberBody, null, numberRadius, numberRadius, null, null);
            // secondaryText gets no text here, only styling.
            ChatBindings.applyFont(this.secondaryText, fontButton);
            ChatBindings.applyLineHeight(this.secondaryText, numberPadding);
            ChatBindings.applyTextColor(this.secondaryText, colorForeground);
            // Worked example: strokeWidth 2.0 and cornerRadius 12.0 give 14.0. Because safeUnbox
            // turns null into 0, a theme without dimens gives 0.0 here, not null.
            ChatBindings.applyMarginsAndSize(this.secondaryText, combinedMargin, null, numberRadius, numberRadius, null, null);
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
            // Replaces any pending bit with 0x2, which the 0x3 mask in executeBindings still
            // matches.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for ids other than BR.theme; a value that is not an ITheme fails at the
        // cast.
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
        // No observable fields are tracked, so this always reports no change.
        return false;
    }

    //theme: com.aldania.conversationsdk.theme.iface.ITheme
    public ConversationChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Slot 0 is the ShadowContainer, and slots 9 to 11 are the ID-mapped views. The rest are
        // cast in the superclass's parameter order.
        super(bindingComponent, root, 0,
                (android.widget.FrameLayout) objects[9]
                , (androidx.constraintlayout.widget.ConstraintLayout) objects[5]
                , (android.widget.ImageView) objects[11]
                , (com.aldania.conversationsdk.view.ConversationOverlayImageView) objects[4]
                , (com.aldania.conversationsdk.view.ConversationOverlayImageView) objects[3]
                , (com.aldania.conversationsdk.view.ConversationLoadingProgressView) objects[10]
                , (com.aldania.conversationsdk.view.ShadowContainer) objects[0]
                , (android.widget.TextView) objects[2]
                , (android.widget.TextView) objects[8]
                , (android.widget.TextView) objects[6]
                , (android.widget.TextView) objects[7]
        );
        // Tags are cleared only on views that were found through them.
        this.content.setTag(null);
        this.overlayImageTop.setTag(null);
        this.overlayImageBottom.setTag(null);
        this.mboundView1 = (ConstraintLayout) objects[1];
        this.mboundView1.setTag(null);
        this.shadow.setTag(null);
        this.titleText.setTag(null);
        this.messageText.setTag(null);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        // setRootTag ties root to this binding; invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

}
