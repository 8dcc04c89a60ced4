/*
 * Exposes typed references to the views of edit_label_input_view (an InputLimitConstraintLayout, a
 * label, an EditText and a helper text) together with a bindable theme. Callers get an instance
 * through the static inflate or bind methods, which pass the edit_label_input_view id to
 * ViewDataBinding so the concrete subclass is built. That subclass implements setTheme and pushes
 * the theme's values onto these views.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.view.InputLimitConstraintLayout;

public abstract class EditLabelInputViewBinding extends ViewDataBinding {
  @NonNull
  public final InputLimitConstraintLayout inputLayout;

  @NonNull
  public final TextView label;

  @NonNull
  public final EditText input;

  @NonNull
  public final TextView helperText;

  /**
   * Read by getTheme and by the subclass's executeBindings when it styles the views.
   */
  @Bindable
  public ITheme mTheme;

  /**
   * Fields are set from the arguments in declared order; the subclass decides which located view
   * goes into each.
   */
  public EditLabelInputViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      InputLimitConstraintLayout inputLayout, TextView label, EditText input, TextView helperText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputLayout = inputLayout;
    this.label = label;
    this.input = input;
    this.helperText = helperText;
  }

  public abstract void setTheme(@Nullable ITheme theme);

  @Nullable
  public ITheme getTheme() {
    return mTheme;
  }

  /**
   * With attachToRoot true the inflated views are added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static EditLabelInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant that takes an explicit binding component instead of the default one.
   */
  @NonNull
  @Deprecated
  public static EditLabelInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EditLabelInputViewBinding>inflateInternal(inflater, R.layout.edit_label_input_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent; the default component is supplied by DataBindingUtil.
   */
  @NonNull
  public static EditLabelInputViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditLabelInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EditLabelInputViewBinding>inflateInternal(inflater, R.layout.edit_label_input_view, null, false, component);
  }

  /**
   * Attaches a binding to a view already inflated from edit_label_input_view.
   */
  public static EditLabelInputViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditLabelInputViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (EditLabelInputViewBinding)bind(component, view, R.layout.edit_label_input_view);
  }
}
