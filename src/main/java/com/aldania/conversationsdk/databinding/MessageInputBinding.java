/*
 * Declares the typed handle for the message input row. It holds the avatar and attach overlay
 * images, the text entry field, the constraint root and the send label, plus a bindable theme.
 * Static inflate and bind methods create or attach an instance for
 * R.layout.conversation_view_message_input through the data binding runtime.
 * MessageInputBindingImpl implements setTheme, which pushes theme values into all five views.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public abstract class MessageInputBinding extends ViewDataBinding {
  @NonNull
  public final ConversationOverlayImageView ivInputAvatar;

  /**
   * The entry field comes from slot 1 of the subclass's bindings array. Its hint, font, colors,
   * cursor, margins and padding all come from the theme.
   */
  @NonNull
  public final EditText etMessageInput;

  @NonNull
  public final ConversationOverlayImageView ivInputAttach;

  /**
   * The layout's root view, delivered from slot 0 of the subclass's bindings array.
   */
  @NonNull
  public final ConstraintLayout clInputRoot;

  @NonNull
  public final TextView tvInputSend;

  /**
   * Null until setTheme runs. The subclass reads it at the start of each rebind.
   */
  @Bindable
  public ITheme mTheme;

  /**
   * The order of the view parameters does not follow the bindings array: the subclass passes slots
   * 2, 1, 3, 0 and 4, in that order.
   */
  public MessageInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConversationOverlayImageView ivInputAvatar, EditText etMessageInput,
      ConversationOverlayImageView ivInputAttach, ConstraintLayout clInputRoot,
      TextView tvInputSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivInputAvatar = ivInputAvatar;
    this.etMessageInput = etMessageInput;
    this.ivInputAttach = ivInputAttach;
    this.clInputRoot = clInputRoot;
    this.tvInputSend = tvInputSend;
  }

  /**
   * The subclass stores the theme, flags it dirty and schedules a rebind rather than applying it
   * immediately.
   */
  public abstract void setTheme(@Nullable ITheme theme);

  @Nullable
  public ITheme getTheme() {
    return mTheme;
  }

  /**
   * Uses the runtime's default component. With attachToRoot true, the new row is added under root.
   */
  @NonNull
  public static MessageInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All parented inflates end here, and the runtime returns the binding built for
   * conversation_view_message_input.
   */
  @Deprecated
  @NonNull
  public static MessageInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MessageInputBinding>inflateInternal(inflater, R.layout.conversation_view_message_input, root, attachToRoot, component);
  }

  @NonNull
  public static MessageInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent and does not attach, so the caller must add the root view itself.
   */
  @Deprecated
  @NonNull
  public static MessageInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MessageInputBinding>inflateInternal(inflater, R.layout.conversation_view_message_input, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout, using the default component.
   */
  public static MessageInputBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageInputBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the runtime having built a binding for this layout id.
    return (MessageInputBinding)bind(component, view, R.layout.conversation_view_message_input);
  }
}
