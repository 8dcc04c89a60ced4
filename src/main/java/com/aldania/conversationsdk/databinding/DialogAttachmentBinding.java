/*
 * Declares the typed handle for the attachment dialog layout. It holds two public text views, for
 * the title and the message, plus a bindable theme slot. The static inflate and bind methods
 * create or attach an instance for R.layout.dialog_attachment_layout through the data binding
 * runtime. DialogAttachmentBindingImpl implements setTheme, which pushes theme values into the two
 * views.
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

public abstract class DialogAttachmentBinding extends ViewDataBinding {
  /**
   * The title view is supplied by the subclass from slot 1 of its bindings array, and it is never
   * reassigned after construction.
   */
  @NonNull
  public final TextView tvAttachmentTitle;

  @NonNull
  public final TextView tvAttachmentMessage;

  /**
   * Null until setTheme runs. getTheme returns it as is, and the subclass reads it at the start of
   * each rebind.
   */
  @Bindable
  public ITheme mTheme;

  /**
   * Receives views that the subclass has already located. _localFieldCount goes straight to the
   * runtime, and the subclass passes 0 because it observes no fields.
   */
  public DialogAttachmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvAttachmentTitle, TextView tvAttachmentMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAttachmentTitle = tvAttachmentTitle;
    this.tvAttachmentMessage = tvAttachmentMessage;
  }

  /**
   * The subclass stores the theme here, flags it dirty and schedules a rebind instead of applying
   * it at once.
   */
  public abstract void setTheme(@Nullable ITheme theme);

  @Nullable
  public ITheme getTheme() {
    return mTheme;
  }

  /**
   * Uses the runtime's default component. With attachToRoot true, the inflated layout is added
   * under root, as LayoutInflater does.
   */
  @NonNull
  public static DialogAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload with a parent ends here. The runtime inflates the layout and returns
   * the binding it created for that layout id.
   */
  @Deprecated
  @NonNull
  public static DialogAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAttachmentBinding>inflateInternal(inflater, R.layout.dialog_attachment_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot false, so the root view's layout params are not
   * resolved against a parent and the view is not attached.
   */
  @Deprecated
  @NonNull
  public static DialogAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogAttachmentBinding>inflateInternal(inflater, R.layout.dialog_attachment_layout, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from dialog_attachment_layout, instead of inflating a
   * new one.
   */
  public static DialogAttachmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAttachmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the runtime having built a binding for this layout id. A view from
    // another layout yields a different binding or an error.
    return (DialogAttachmentBinding)bind(component, view, R.layout.dialog_attachment_layout);
  }
}
