/*
 * Typed holder for the incoming text message layout, exposing its root ConstraintLayout, the
 * ConversationBubbleTextView for the message and a bindable theme. The inflate and bind overloads
 * without a component fill in DataBindingUtil.getDefaultComponent(). They forward to the overloads
 * that pass conversation_item_incoming_text_message to ViewDataBinding, so every overload ends in
 * the same inflation or lookup.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.view.ConversationBubbleTextView;

public abstract class ConversationIncomingTextBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConversationBubbleTextView messageText;

  /**
   * Null until a subclass's setTheme stores a theme, and getTheme returns it unchanged.
   */
  @Bindable
  public ITheme mTheme;

  /**
   * Both views are set once here and stay fixed; the local field count is only forwarded to
   * ViewDataBinding.
   */
  public ConversationIncomingTextBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, ConversationBubbleTextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.messageText = messageText;
  }

  /**
   * ConversationIncomingTextBindingImpl stores the value, sets its theme dirty bit and requests a
   * rebind.
   */
  public abstract void setTheme(@Nullable ITheme theme);

  @Nullable
  public ITheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static ConversationIncomingTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ConversationIncomingTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root; otherwise root only provides
    // layout params.
    return ViewDataBinding.<ConversationIncomingTextBinding>inflateInternal(inflater, R.layout.conversation_item_incoming_text_message, root, attachToRoot, component);
  }

  @NonNull
  public static ConversationIncomingTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ConversationIncomingTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root view gets no layout params until the caller adds it somewhere.
    return ViewDataBinding.<ConversationIncomingTextBinding>inflateInternal(inflater, R.layout.conversation_item_incoming_text_message, null, false, component);
  }

  public static ConversationIncomingTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConversationIncomingTextBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed on the incoming text layout id, so view must be the root of that layout
    // for the cast to hold.
    return (ConversationIncomingTextBinding)bind(component, view, R.layout.conversation_item_incoming_text_message);
  }
}
