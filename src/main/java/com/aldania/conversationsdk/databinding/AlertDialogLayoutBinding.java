/*
 * Declares typed references to the seven views of alert_dialog_layout: a frame, an overlay image,
 * a spacer, title and message text, and negative and positive buttons. It also holds a bindable
 * theme. The static inflate and bind entry points all end in ViewDataBinding.inflateInternal or
 * bind with that layout id, which builds the concrete subclass. That subclass passes the located
 * views to the constructor in the order declared here and implements setTheme.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.view.ConversationCustomButton;
import com.aldania.conversationsdk.view.ConversationOverlayImageView;

public abstract class AlertDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ConversationOverlayImageView overlayImage;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ConversationCustomButton negativeButton;

  @NonNull
  public final ConversationCustomButton positiveButton;

  /**
   * Current theme returned by getTheme; the concrete setTheme writes it.
   */
  @Bindable
  public ITheme mTheme;

  /**
   * Each argument is assigned to the field at the same position. The two buttons share a type, so
   * swapping them would still compile but would put each button in the other's field.
   */
  public AlertDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frame, ConversationOverlayImageView overlayImage, Space spacer, TextView titleText,
      TextView messageText, ConversationCustomButton negativeButton,
      ConversationCustomButton positiveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
    this.overlayImage = overlayImage;
    this.spacer = spacer;
    this.titleText = titleText;
    this.messageText = messageText;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  public abstract void setTheme(@Nullable ITheme theme);

  @Nullable
  public ITheme getTheme() {
    return mTheme;
  }

  /**
   * With attachToRoot true the inflated tree is added to root; with false, root is used only for
   * layout parameters. The default component comes from DataBindingUtil.
   */
  @NonNull
  public static AlertDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the three-argument overload, but with a caller-chosen binding component.
   */
  @NonNull
  @Deprecated
  public static AlertDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AlertDialogLayoutBinding>inflateInternal(inflater, R.layout.alert_dialog_layout, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the top element's layout parameters are not resolved against a
   * container.
   */
  @NonNull
  public static AlertDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Parentless inflation with an explicit component; attachToRoot is fixed to false because root
   * is null.
   */
  @NonNull
  @Deprecated
  public static AlertDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AlertDialogLayoutBinding>inflateInternal(inflater, R.layout.alert_dialog_layout, null, false, component);
  }

  /**
   * Wraps a view already inflated from alert_dialog_layout, using the default component.
   */
  public static AlertDialogLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds because the layout id selects a binding of this type.
   */
  @Deprecated
  public static AlertDialogLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (AlertDialogLayoutBinding)bind(component, view, R.layout.alert_dialog_layout);
  }
}
