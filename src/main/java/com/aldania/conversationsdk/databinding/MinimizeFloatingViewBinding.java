/*
 * Declares the typed handle for the minimized floating view. It holds background and icon images,
 * title and subtitle texts, and a bindable theme. Static inflate and bind methods create or attach
 * an instance for R.layout.conversation_minimize_floating_view through the data binding runtime.
 * MinimizeFloatingViewBindingImpl implements setTheme, which applies theme values to the icon and
 * both texts.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;

public abstract class MinimizeFloatingViewBinding extends ViewDataBinding {
  /**
   * Found by its id rather than by a binding tag, and it receives no theme values in the subclass.
   */
  @NonNull
  public final ImageView ivFloatingBg;

  @NonNull
  public final ImageView ivFloatingIcon;

  /**
   * The title's text, line height, font and color all come from the theme.
   */
  @NonNull
  public final TextView tvFloatingTitle;

  @NonNull
  public final TextView tvFloatingSubtitle;

  /**
   * Null until setTheme runs, and read at the start of each rebind.
   */
  @Bindable
  public ITheme mTheme;

  /**
   * The subclass passes slots 4, 1, 2 and 3 of its bindings array, in that order, as the four
   * views.
   */
  public MinimizeFloatingViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivFloatingBg, ImageView ivFloatingIcon, TextView tvFloatingTitle,
      TextView tvFloatingSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFloatingBg = ivFloatingBg;
    this.ivFloatingIcon = ivFloatingIcon;
    this.tvFloatingTitle = tvFloatingTitle;
    this.tvFloatingSubtitle = tvFloatingSubtitle;
  }

  /**
   * The subclass stores the theme, flags it dirty and schedules a rebind.
   */
  public abstract void setTheme(@Nullable ITheme theme);

  @Nullable
  public ITheme getTheme() {
    return mTheme;
  }

  /**
   * Uses the default component. With attachToRoot true, the view is added under root.
   */
  @NonNull
  public static MinimizeFloatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All parented inflates end here, and the runtime builds the binding for
   * conversation_minimize_floating_view.
   */
  @Deprecated
  @NonNull
  public static MinimizeFloatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MinimizeFloatingViewBinding>inflateInternal(inflater, R.layout.conversation_minimize_floating_view, root, attachToRoot, component);
  }

  @NonNull
  public static MinimizeFloatingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent and leaves the root unattached for the caller to add.
   */
  @Deprecated
  @NonNull
  public static MinimizeFloatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MinimizeFloatingViewBinding>inflateInternal(inflater, R.layout.conversation_minimize_floating_view, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout, using the default component.
   */
  public static MinimizeFloatingViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MinimizeFloatingViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the runtime matched this layout id to this binding type.
    return (MinimizeFloatingViewBinding)bind(component, view, R.layout.conversation_minimize_floating_view);
  }
}
