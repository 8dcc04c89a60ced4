/*
 * Declares the typed view holder for the incoming image message layout: nine final view fields
 * filled once by the constructor, and a bindable theme whose setter is left to a subclass. The
 * static inflate and bind methods are the entry points. Each overload without a component argument
 * supplies DataBindingUtil.getDefaultComponent() and forwards to the overload that passes
 * conversation_item_incoming_image_message to ViewDataBinding, so every path ends in the same
 * inflation or lookup.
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.chatuikit.utils.RoundedImageView;
import com.aldania.conversationsdk.theme.iface.ITheme;

public abstract class ConversationIncomingImageBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Guideline gl_horizontal_50;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final ImageView iv_status;

  @NonNull
  public final ImageView iv_loading_failure;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final Group ui_group_failure;

  /**
   * Holds the theme last stored by a subclass's setTheme; it is null until then, and getTheme
   * returns it as is.
   */
  @Bindable
  public ITheme mTheme;

  /**
   * Receives views that the caller has already looked up. The local field count goes to
   * ViewDataBinding unchanged, and all nine fields are assigned once here, so they stay fixed for
   * the life of the binding.
   */
  public ConversationIncomingImageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout itemLayout, TextView messageText,
      Guideline gl_horizontal_50, RoundedImageView image, ImageView iv_status,
      ImageView iv_loading_failure, TextView timeText, TextView nameText, Group ui_group_failure) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemLayout = itemLayout;
    this.messageText = messageText;
    this.gl_horizontal_50 = gl_horizontal_50;
    this.image = image;
    this.iv_status = iv_status;
    this.iv_loading_failure = iv_loading_failure;
    this.timeText = timeText;
    this.nameText = nameText;
    this.ui_group_failure = ui_group_failure;
  }

  /**
   * In ConversationIncomingImageBindingImpl this stores the theme, sets the theme dirty bit and
   * requests a rebind, so the views change only on the next binding pass.
   */
  public abstract void setTheme(@Nullable ITheme theme);

  @Nullable
  public ITheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static ConversationIncomingImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params, and the caller must add the
    // returned root view to a parent itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ConversationIncomingImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All four inflate overloads end here or in the one below, so the layout id appears in just
    // these two calls.
    return ViewDataBinding.<ConversationIncomingImageBinding>inflateInternal(inflater, R.layout.conversation_item_incoming_image_message, root, attachToRoot, component);
  }

  @NonNull
  public static ConversationIncomingImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ConversationIncomingImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root view gets no layout params from a
    // parent.
    return ViewDataBinding.<ConversationIncomingImageBinding>inflateInternal(inflater, R.layout.conversation_item_incoming_image_message, null, false, component);
  }

  public static ConversationIncomingImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConversationIncomingImageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed on conversation_item_incoming_image_message, so view must be the root of
    // a tree inflated from that layout for the cast to this type to hold.
    return (ConversationIncomingImageBinding)bind(component, view, R.layout.conversation_item_incoming_image_message);
  }
}
