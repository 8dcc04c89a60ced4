/*
 * Declares the abstract data-binding class for the dialog_bottom_chat_channels layout. It holds
 * final references to two item containers, their icons and overlay images, a divider and five text
 * views, plus the bindable ITheme field. The static inflate and bind factories hand the layout
 * resource to ViewDataBinding, which builds the concrete subclass. That subclass implements
 * setTheme: it records a dirty bit and schedules a rebind that styles these views and sets their
 * texts from the theme. Callers get an instance from a factory and then call setTheme.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.view.ConversationOverlayImageView;

public abstract class DialogBottomChatChannelsBinding extends ViewDataBinding {
    /**
     * Containers found by id only; the subclass reads them from slots 13 and 14 but binds no
     * values to them.
     */
    @NonNull
    public final ConstraintLayout item1;

    @NonNull
    public final ConstraintLayout item2;

    @NonNull
    public final ImageView icon1;

    @NonNull
    public final ImageView icon2;

    @NonNull
    public final ImageView icon3;

    @NonNull
    public final ConversationOverlayImageView overlayImage1;

    @NonNull
    public final ConversationOverlayImageView overlayImage2;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView footer;

    @NonNull
    public final TextView caption;

    /**
     * Plain View whose background color the subclass sets from the theme.
     */
    @NonNull
    public final View divider;

    /**
     * Set through setTheme in the subclass; a direct assignment changes what getTheme returns but
     * triggers no rebind.
     */
    @Bindable
    public ITheme mTheme;

    /**
     * The parameter order differs from the field order; the subclass supplies each argument from a
     * fixed slot of its bindings array, so both lists must be changed together.
     */
    public DialogBottomChatChannelsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              ConstraintLayout item1,
                                              ConstraintLayout item2,
                                              ImageView icon1,
                                              ConversationOverlayImageView overlayImage1,
                                              ConversationOverlayImageView overlayImage2,
                                              ImageView icon2,
                                              ImageView icon3,
                                              View divider,
                                              TextView title,
                                              TextView subtitle,
                                              TextView description,
                                              TextView footer,
                                              TextView caption) {
        super(_bindingComponent, _root, _localFieldCount);
        this.item1 = item1;
        this.item2 = item2;
        this.icon1 = icon1;
        this.overlayImage1 = overlayImage1;
        this.overlayImage2 = overlayImage2;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.divider = divider;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.footer = footer;
        this.caption = caption;
    }

    public abstract void setTheme(@Nullable ITheme theme);

    @Nullable
    public ITheme getTheme() {
        return mTheme;
    }

    /**
     * Inflates dialog_bottom_chat_channels under root with the default component; when
     * attachToRoot is false, root only supplies layout parameters.
     */
    @NonNull
    public static DialogBottomChatChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static DialogBottomChatChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogBottomChatChannelsBinding>inflateInternal(inflater, R.layout.dialog_bottom_chat_channels, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the view is not attached.
     */
    @NonNull
    public static DialogBottomChatChannelsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static DialogBottomChatChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DialogBottomChatChannelsBinding>inflateInternal(inflater, R.layout.dialog_bottom_chat_channels, null, false, component);
    }

    /**
     * The view must be the root of an inflated dialog_bottom_chat_channels layout; the default
     * component is used.
     */
    public static DialogBottomChatChannelsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static DialogBottomChatChannelsBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogBottomChatChannelsBinding)bind(component, view, R.layout.dialog_bottom_chat_channels);
    }
}
