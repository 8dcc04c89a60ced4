/*
 * Declares the abstract data-binding class for the dialog_bottom_chat layout. It holds final
 * references to the layout's views and to the nested label-input binding, plus the bindable ITheme
 * field that drives their styling. The static inflate and bind factories hand the layout resource
 * to ViewDataBinding, which creates the concrete subclass. That subclass implements setTheme: it
 * stores the theme in mTheme and schedules a rebind that pushes theme values onto these views.
 * Callers get an instance from a factory and then call setTheme; getTheme only reads back the last
 * stored value.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.view.ConversationCustomButton;

public abstract class DialogBottomChatBinding extends ViewDataBinding {
    @NonNull
    public final Barrier barrierBottom;

    @NonNull
    public final ConversationCustomButton customButton;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final NestedScrollView nestedScrollView;

    /**
     * Binding of the included edit_label_input_view layout rather than a view; the subclass
     * registers it as a contained binding and forwards the theme and lifecycle owner to it.
     */
    @NonNull
    public final EditLabelInputViewBinding labelInput;

    @NonNull
    public final ImageView icon;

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

    @NonNull
    public final Space space;

    /**
     * Written by setTheme in the subclass; assigning it directly changes what getTheme returns but
     * sets no dirty flag and schedules no rebind, so the views keep their old styling.
     */
    @Bindable
    public ITheme mTheme;

    /**
     * Parameters arrive in a different order from the field declarations; the subclass passes each
     * one from a fixed index of its mapped bindings array, so the order here and there must change
     * together.
     */
    public DialogBottomChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      Barrier barrierBottom,
                                      Space space,
                                      ConversationCustomButton customButton,
                                      ImageView icon,
                                      ConstraintLayout constraintLayout,
                                      EditLabelInputViewBinding labelInputViewBinding,
                                      NestedScrollView nestedScrollView,
                                      TextView title,
                                      TextView subtitle,
                                      TextView description,
                                      TextView footer,
                                      TextView caption) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrierBottom = barrierBottom;
        this.space = space;
        this.customButton = customButton;
        this.icon = icon;
        this.constraintLayout = constraintLayout;
        this.labelInput = labelInputViewBinding;
        this.nestedScrollView = nestedScrollView;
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
     * Inflates dialog_bottom_chat under root with the default binding component; with attachToRoot
     * false, root only supplies layout parameters, as with LayoutInflater.
     */
    @NonNull
    public static DialogBottomChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static DialogBottomChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogBottomChatBinding>inflateInternal(inflater, R.layout.dialog_bottom_chat, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the result is not attached and gets no parent layout
     * parameters.
     */
    @NonNull
    public static DialogBottomChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static DialogBottomChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DialogBottomChatBinding>inflateInternal(inflater, R.layout.dialog_bottom_chat, null, false, component);
    }

    /**
     * The view is expected to be the root of an inflated dialog_bottom_chat layout; the default
     * component is used.
     */
    public static DialogBottomChatBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static DialogBottomChatBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogBottomChatBinding)bind(component, view, R.layout.dialog_bottom_chat);
    }
}
