/*
 * Abstract base for the loading-progress binding: it holds the LinearLayout container, the
 * CustomLoadingView and a bindable theme, and leaves setTheme to the implementing class. The
 * static inflate and bind methods create or attach a binding for the
 * layout_conversation_view_loading_progress layout. Each overload without a component argument
 * passes DataBindingUtil.getDefaultComponent() to its deprecated counterpart.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.view.CustomLoadingView;

public abstract class LoadingProgressBinding extends ViewDataBinding {

    /**
     * Root of the layout, slot 0 in the implementation.
     */
    @NonNull
    public final LinearLayout container;

    /**
     * Slot 1, which the implementation finds by the progress_img ID.
     */
    @NonNull
    public final CustomLoadingView progressView;

    /**
     * Returned by getTheme; whether it reaches any view depends on the implementation of setTheme.
     */
    @Bindable
    public ITheme mTheme;

    /**
     * _localFieldCount is the number of observable fields a subclass tracks; the implementation
     * passes 0.
     */
    public LoadingProgressBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container, CustomLoadingView progressView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.progressView = progressView;
    }

    @Nullable
    public ITheme getTheme() {
        return mTheme;
    }

    public abstract void setTheme(@Nullable ITheme theme);

    @NonNull
    public static LoadingProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LoadingProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated view is added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_conversation_view_loading_progress, root, attachToRoot, component);
    }

    @NonNull
    public static LoadingProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LoadingProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attaching, so the caller adds the view itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_conversation_view_loading_progress, null, false, component);
    }

    public static LoadingProgressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoadingProgressBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of a layout_conversation_view_loading_progress hierarchy for a
        // binding of this type to come back.
        return (LoadingProgressBinding) ViewDataBinding.bind(component, view, R.layout.layout_conversation_view_loading_progress);
    }

}
