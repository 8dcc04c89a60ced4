/*
 * Implements the dialog_bottom_chat_channels binding. The constructor maps the view tree into a
 * 15-slot array, keeps the views and schedules a first full bind. mDirtyFlags holds two bits: 0x1
 * for the theme and 0x2 for full invalidation. setTheme and invalidateAll set them and request a
 * rebind, and executeBindings takes and clears them under the lock. On either bit it reads
 * dimensions, strings, colors and fonts from the theme and applies them through ChatBindings and
 * TextViewBindingAdapter, setting all five texts from theme strings; with no included layout or
 * observed field, the theme is the only input.
 */
package com.aldania.conversationsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.config.BR;
import com.aldania.conversationsdk.theme.iface.ITheme;

/**
* {@link ViewDataBinding} implementation for @{link R.layout.dialog_bottom_chat_channels}
*/
public class DialogBottomChatChannelsBindingImpl extends DialogBottomChatChannelsBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // No include tags in this layout; the two containers found only by id take slots 13 and
        // 14, after the thirteen tagged views in slots 0 to 12.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_item1, 13);
        sViewsWithIds.put(R.id.cl_item2, 14);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.LinearLayout itemsContainer;

    public DialogBottomChatChannelsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 15 slots: 0 to 12 for views with bound values, and 13 and 14 for the
        // id-only containers.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    public DialogBottomChatChannelsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The literal 0 means no observed local fields, which is why onFieldChange always returns
        // false. As an example of the index mapping, slot 1 becomes icon1 and slot 2 becomes
        // caption, so slot numbers must match the layout's tags.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ImageView) bindings[1]
            , (com.aldania.conversationsdk.view.ConversationOverlayImageView) bindings[4]
            , (com.aldania.conversationsdk.view.ConversationOverlayImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the binding tags that mapBindings used to find these views.
        this.icon1.setTag(null);
        this.overlayImage1.setTag(null);
        this.overlayImage2.setTag(null);
        this.icon2.setTag(null);
        this.icon3.setTag(null);
        this.divider.setTag(null);
        // rootLayout and itemsContainer exist only in this subclass; both take padding or margins
        // from the theme in executeBindings.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.itemsContainer = (android.widget.LinearLayout) bindings[3];
        this.itemsContainer.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.description.setTag(null);
        this.footer.setTag(null);
        this.caption.setTag(null);
        // Stores this binding on the root so it can be retrieved from the view later.
        setRootTag(root);
        // Schedules the first full bind; the all-ones initial flag value is replaced by 0x2 first.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment: 0x2 alone passes the 0x3 mask, so an earlier theme bit is not
                // needed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending only when a dirty bit is set; there is no included binding to ask.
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
        // BR.theme is the variable id for the theme. Any other id returns false.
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
        this.mTheme = Theme;
        // Example: from 0 this leaves 0x1, and 0x1 & 0x3 is 1, so the next pass re-reads
        // everything from the theme. Repeated calls made before that pass share one scheduled
        // rebind.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, only setTheme and invalidateAll mark this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock lets a setTheme made during the pass set a new bit
        // and schedule another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All values start null and stay null when theme or their group is null; the adapters are
        // then called with null.
        com.aldania.conversationsdk.theme.iface.ITheme theme = mTheme;
        com.aldania.conversationsdk.imageloader2.ThemeFont inputFont = null;
        java.lang.Object colorsIconTint = null;
        java.lang.Object colorsBorder = null;
        com.aldania.conversationsdk.imageloader2.ThemeDimens dimens = null;
        java.lang.String titleText = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont boldTitle = null;
        java.lang.Double borderStrokeWidth = null;
        java.lang.String subtitleText = null;
        java.lang.Object colorsHighlight = null;
        com.aldania.conversationsdk.imageloader2.ThemeStrings strings = null;
        com.aldania.conversationsdk.imageloader2.ThemeColors colors = null;
        java.lang.Object colorsForegroundAlt = null;
        java.lang.String footerText = null;
        java.lang.Object colorsForeground = null;
        java.lang.String captionText = null;
        java.lang.String descriptionText = null;
        java.lang.Double borderWidth = null;
        java.lang.Object colorsDescriptionText = null;
        com.aldania.conversationsdk.imageloader2.ThemeFont captionFont = null;
        java.lang.Double cornerRadius = null;
        java.lang.Double bubbleMargin = null;
        java.lang.Double dividerWidth = null;

        // Example: the constructor leaves 0x2, and 0x2 & 0x3 is 2, so the first pass runs this
        // block even when no theme is set, applying nulls.
        if ((dirtyFlags & 0x3L) != 0) {

                if (theme != null) {
                    // read theme.dimens
                    dimens = theme.getDimens();
                    // read theme.strings
                    strings = theme.getStrings();
                    // read theme.colors
                    colors = theme.getColors();
                    // read theme.fonts
                    com.aldania.conversationsdk.imageloader2.ThemeFonts themeFonts = theme.getFonts();
                    // Fonts are read only inside the theme null check, through a local; with no
                    // fonts group, inputFont, boldTitle and captionFont stay null while the other
                    // groups are still read.
                    if (themeFonts != null) {
                        // read theme.fonts.inputFont
                        inputFont = themeFonts.getInputFont();
                        // read theme.fonts.boldTitle
                        boldTitle = themeFonts.getBoldTitle();
                        // read theme.fonts.captionFont
                        captionFont = themeFonts.getCaptionFont();
                    }
                }


                if (dimens != null) {
                    // read theme.dimens.cornerRadius
                    cornerRadius = dimens.cornerRadius;
                    // read theme.dimens.dividerWidth
                    dividerWidth = dimens.getDividerWidth();
                    // read theme.dimens.bubbleMargin
                    bubbleMargin = dimens.bubbleMargin;
                    // read theme.dimens.borderWidth
                    borderWidth = dimens.borderWidth;
                    // read theme.dimens.borderStrokeWidth
                    borderStrokeWidth = dimens.getBorderStrokeWidth();
                }
                if (strings != null) {
                    // read theme.strings.channelsCaption
                    captionText = strings.getChannelsCaption();
                    // read theme.strings.channelsTitle
                    titleText = strings.getChannelsTitle();
                    // read theme.strings.channelsDescription
                    descriptionText = strings.getChannelsDescription();
                    // read theme.strings.channelsSubtitle
                    subtitleText = strings.getChannelsSubtitle();
                    // read theme.strings.channelsFooter
                    footerText = strings.getChannelsFooter();
                }
                // colorsDescriptionText receives colors.getDivider() in this block and is applied
                // only as the divider's background.
                if (colors != null) {
                    // read theme.colors.iconTint
                    colorsIconTint = colors.getIconTint();
                    // read theme.colors.foregroundAlt
                    colorsForegroundAlt = colors.getForegroundAlt();
                    // read theme.colors.highlight
                    colorsHighlight = colors.getHighlight();
                    // read theme.colors.foreground
                    colorsForeground = colors.getForeground();
                    // read theme.colors.border
                    colorsBorder = colors.getBorder();
                    // read theme.colors.divider
                    colorsDescriptionText = colors.getDivider();
                }
        }
        // Uses the same mask as the read block, so all values applied below come from this pass's
        // reads.
        if ((dirtyFlags & 0x3L) != 0) {

            // cornerRadius is passed to many argument slots of the icons, overlays, divider,
            // containers and text views, so changing that one theme value moves all of them.
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.icon1, null, null, cornerRadius, cornerRadius, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.overlayImage1, null, null, cornerRadius, null, null, null);
            // Both overlay images take colorsBorder in the same argument slot.
            com.aldania.conversationsdk.binding.ChatBindings.applyOverlayColors(this.overlayImage1, null, colorsBorder, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.overlayImage2, cornerRadius, null, cornerRadius, null, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyOverlayColors(this.overlayImage2, null, colorsBorder, null, null);
            // icon2 and icon3 share the iconTint color and the borderWidth value.
            com.aldania.conversationsdk.binding.ChatBindings.applyImageTint(this.icon2, colorsIconTint);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.icon2, null, null, null, borderWidth, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyImageTint(this.icon3, colorsIconTint);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.icon3, null, null, null, borderWidth, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyBackgroundColor(this.divider, colorsDescriptionText);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.divider, cornerRadius, null, null, null, null, null);
            // rootLayout gets cornerRadius as its second padding argument; itemsContainer gets it
            // as its first two padding arguments and in three margin slots.
            com.aldania.conversationsdk.binding.ChatBindings.applyPaddingSides(this.rootLayout, null, cornerRadius, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.itemsContainer, cornerRadius, null, cornerRadius, cornerRadius, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyPaddingSides(this.itemsContainer, cornerRadius, cornerRadius, null, null);
            // Each of the five text views gets its text from a channels string in the theme; a
            // null strings group passes null to every setText call.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleText);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.title, dividerWidth);
            // title and subtitle share the boldTitle font, while description and footer share
            // inputFont and colorsHighlight, so one theme change restyles each pair.
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.title, boldTitle);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.title, colorsForegroundAlt);
            // title and subtitle take borderWidth and bubbleMargin in the third and fourth
            // argument slots; description and footer take bubbleMargin in the fourth slot only.
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.title, null, null, borderWidth, bubbleMargin, null, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, subtitleText);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.subtitle, borderStrokeWidth);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.subtitle, boldTitle);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.subtitle, colorsForeground);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.subtitle, null, null, borderWidth, bubbleMargin, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.description, dividerWidth);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, descriptionText);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.description, inputFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.description, colorsHighlight);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.description, null, null, null, bubbleMargin, null, null);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.footer, dividerWidth);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footer, footerText);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.footer, inputFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.footer, colorsHighlight);
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.footer, null, null, null, bubbleMargin, null, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.caption, captionText);
            com.aldania.conversationsdk.binding.ChatBindings.applyLineHeight(this.caption, borderStrokeWidth);
            com.aldania.conversationsdk.binding.ChatBindings.applyFont(this.caption, captionFont);
            com.aldania.conversationsdk.binding.ChatBindings.applyTextColor(this.caption, colorsForeground);
            // caption takes borderWidth first and cornerRadius in the third and fourth slots, the
            // same arguments caption gets in the dialog_bottom_chat binding.
            com.aldania.conversationsdk.binding.ChatBindings.applyMarginsAndSize(this.caption, borderWidth, null, cornerRadius, cornerRadius, null, null);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
