/*
 * Abstract base for the date-header item binding: it holds the date TextView and the bindable
 * theme, and leaves setTheme to the implementing class. The static inflate and bind methods create
 * or attach a binding for the conversation_item_date_header layout. Each overload without a
 * component argument passes DataBindingUtil.getDefaultComponent() to its deprecated counterpart.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;

public abstract class DateHeaderBinding extends ViewDataBinding {

    @NonNull
    public final TextView dateText;

    @Bindable
    public ITheme mTheme;

    /**
     * _localFieldCount is the number of observable fields a subclass tracks; DateHeaderBindingImpl
     * passes 0.
     */
    public DateHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView dateText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dateText = dateText;
    }

    @Nullable
    public ITheme getTheme() {
        return mTheme;
    }

    /**
     * Implementations must store the theme in mTheme and request a rebind for it to reach the
     * view.
     */
    public abstract void setTheme(@Nullable ITheme theme);

    @NonNull
    public static DateHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DateHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated view is added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.conversation_item_date_header, root, attachToRoot, component);
    }

    @NonNull
    public static DateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DateHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching, so the caller adds the view itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.conversation_item_date_header, null, false, component);
    }

    public static DateHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DateHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of a conversation_item_date_header hierarchy for a binding of this
        // type to come back.
        return (DateHeaderBinding) ViewDataBinding.bind(component, view, R.layout.conversation_item_date_header);
    }

}
