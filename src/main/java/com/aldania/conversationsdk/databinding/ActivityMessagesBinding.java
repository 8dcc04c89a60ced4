/*
 * Holds typed references to the views of the activity_messages layout (an input view, a message
 * list and a ConstraintLayout root) plus a bindable theme. Every static inflate and bind method
 * ends in ViewDataBinding.inflateInternal or bind with that layout id. Data binding then builds
 * the concrete subclass and hands the located views to the constructor. setTheme is left abstract
 * for that subclass.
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
import com.aldania.conversationsdk.chatuikit.messages.MessageInput;
import com.aldania.conversationsdk.chatuikit.messages.MessagesList;
import com.aldania.conversationsdk.theme.iface.ITheme;

public abstract class ActivityMessagesBinding extends ViewDataBinding {
  @NonNull
  public final MessageInput input;

  @NonNull
  public final MessagesList messagesList;

  @NonNull
  public final ConstraintLayout root;

  /**
   * Backing field read by getTheme and written by the concrete setTheme.
   */
  @Bindable
  public ITheme mTheme;

  /**
   * Receives views the subclass has already located. _localFieldCount is the number of observable
   * fields it watches and goes straight to ViewDataBinding.
   */
  public ActivityMessagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MessageInput input, MessagesList messagesList, ConstraintLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.input = input;
    this.messagesList = messagesList;
    this.root = root;
  }

  public abstract void setTheme(@Nullable ITheme theme);

  @Nullable
  public ITheme getTheme() {
    return mTheme;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; otherwise root only supplies
   * layout parameters. The default component comes from DataBindingUtil.
   */
  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMessagesBinding>inflateInternal(inflater, R.layout.activity_messages, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters on the layout's top element are not resolved
    // against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMessagesBinding>inflateInternal(inflater, R.layout.activity_messages, null, false, component);
  }

  /**
   * Binds to a view already inflated from activity_messages, using the default component.
   */
  public static ActivityMessagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMessagesBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMessagesBinding)bind(component, view, R.layout.activity_messages);
  }
}
