/*
 * Typed holder for the outgoing image message layout. It has thirteen final view fields, covering
 * the title, avatar, status icon, caption, image bubble, loading progress view, divider and root
 * among others, plus a bindable theme. The constructor assigns each view once. setTheme is
 * abstract, so a subclass decides how the theme reaches the views. The static inflate and bind
 * overloads without a component fill in DataBindingUtil.getDefaultComponent() and forward to those
 * that pass conversation_item_outcoming_image_message to ViewDataBinding.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.chatuikit.utils.RoundedImageView;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.view.ConversationBubbleImageView;
import com.aldania.conversationsdk.view.ConversationLoadingProgressView;

public abstract class ConversationOutcomingImageBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final RoundedImageView avatarImage;

  /**
   * A ConstraintLayout Barrier draws nothing; it takes its position from the views it references,
   * so other views can be constrained against the widest of them.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final ConversationBubbleImageView bubbleImage;

  @NonNull
  public final ConversationLoadingProgressView loadingProgress;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView timestampText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View divider;

  /**
   * Null until a subclass's setTheme stores a theme, and getTheme returns it as is.
   */
  @Bindable
  public ITheme mTheme;

  /**
   * The thirteen views arrive in this fixed parameter order and are stored once; a caller passing
   * them positionally must match it exactly. The local field count is forwarded unchanged.
   */
  public ConversationOutcomingImageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleText, RoundedImageView avatarImage, Barrier barrier,
      TextView timeText, ImageView statusIcon, ConversationBubbleImageView bubbleImage,
      ConversationLoadingProgressView loadingProgress, TextView nameText, TextView timestampText,
      TextView captionText, LinearLayout contentLayout, ConstraintLayout rootLayout, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.avatarImage = avatarImage;
    this.barrier = barrier;
    this.timeText = timeText;
    this.statusIcon = statusIcon;
    this.bubbleImage = bubbleImage;
    this.loadingProgress = loadingProgress;
    this.nameText = nameText;
    this.timestampText = timestampText;
    this.captionText = captionText;
    this.contentLayout = contentLayout;
    this.rootLayout = rootLayout;
    this.divider = divider;
  }

  /**
   * Left to a subclass, which decides whether setting a theme marks the binding dirty and requests
   * a rebind.
   */
  public abstract void setTheme(@Nullable ITheme theme);

  @Nullable
  public ITheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static ConversationOutcomingImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the caller must attach the
    // returned root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ConversationOutcomingImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end in this call or the one below, each naming the outgoing image layout
    // id.
    return ViewDataBinding.<ConversationOutcomingImageBinding>inflateInternal(inflater, R.layout.conversation_item_outcoming_image_message, root, attachToRoot, component);
  }

  @NonNull
  public static ConversationOutcomingImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ConversationOutcomingImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root view has no layout params from one.
    return ViewDataBinding.<ConversationOutcomingImageBinding>inflateInternal(inflater, R.layout.conversation_item_outcoming_image_message, null, false, component);
  }

  public static ConversationOutcomingImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConversationOutcomingImageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed on the outgoing image layout id, so view must be the root of that layout
    // for the cast to hold.
    return (ConversationOutcomingImageBinding)bind(component, view, R.layout.conversation_item_outcoming_image_message);
  }
}
