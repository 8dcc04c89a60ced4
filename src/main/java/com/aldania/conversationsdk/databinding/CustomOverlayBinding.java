/*
 * Typed holder for the custom overlay layout, exposing two image views and a bindable theme. The
 * inflate and bind overloads without a component supply DataBindingUtil.getDefaultComponent() and
 * forward to the ones that pass layout_custom_overlay to ViewDataBinding.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;

public abstract class CustomOverlayBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backgroundIcon;

  @NonNull
  public final ImageView backgroundView;

  /**
   * Holds whatever theme setTheme last received, and is null before that.
   */
  @Bindable
  public ITheme mTheme;

  /**
   * Note the order: backgroundIcon comes before backgroundView, and both are stored once.
   */
  public CustomOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backgroundIcon, ImageView backgroundView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundIcon = backgroundIcon;
    this.backgroundView = backgroundView;
  }

  /**
   * In CustomOverlayBindingImpl this only records the value for getTheme.
   */
  public abstract void setTheme(@Nullable ITheme theme);

  @Nullable
  public ITheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static CustomOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the overlay is added to root at once; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<CustomOverlayBinding>inflateInternal(inflater, R.layout.layout_custom_overlay, root, attachToRoot, component);
  }

  @NonNull
  public static CustomOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the overlay root must be attached by the caller.
    return ViewDataBinding.<CustomOverlayBinding>inflateInternal(inflater, R.layout.layout_custom_overlay, null, false, component);
  }

  public static CustomOverlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomOverlayBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of layout_custom_overlay, since the lookup is keyed on that layout id.
    return (CustomOverlayBinding)bind(component, view, R.layout.layout_custom_overlay);
  }
}
