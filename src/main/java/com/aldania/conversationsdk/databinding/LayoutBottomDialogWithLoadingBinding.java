/*
 * Declares typed references to the eleven views of layout_bottom_dialog_with_loading, plus a
 * bindable theme. The views are a frame, a content ConstraintLayout, an image with top and bottom
 * overlay images, a loading progress view, a shadow container, and four text views for title,
 * message, primary and secondary text. Each static inflate or bind method passes the layout id to
 * ViewDataBinding, which builds the concrete subclass. That subclass hands the located views to
 * the constructor and supplies setTheme.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.view.ConversationLoadingProgressView;
import com.aldania.conversationsdk.view.ConversationOverlayImageView;
import com.aldania.conversationsdk.view.ShadowContainer;

public abstract class LayoutBottomDialogWithLoadingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView image;

  /**
   * Top and bottom overlays share a type, so swapping their constructor arguments would compile
   * and silently mix them up.
   */
  @NonNull
  public final ConversationOverlayImageView overlayImageTop;

  @NonNull
  public final ConversationOverlayImageView overlayImageBottom;

  @NonNull
  public final ConversationLoadingProgressView loadingProgress;

  @NonNull
  public final ShadowContainer shadow;

  /**
   * All four text fields are plain TextView, so only their order in the constructor keeps each one
   * in the right field.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  /**
   * Holds the theme returned by getTheme; set by the concrete setTheme.
   */
  @Bindable
  public ITheme mTheme;

  /**
   * Stores each located view in the field at the same argument position; _localFieldCount passes
   * through to ViewDataBinding unchanged.
   */
  public LayoutBottomDialogWithLoadingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout frame, ConstraintLayout content, ImageView image,
      ConversationOverlayImageView overlayImageTop,
      ConversationOverlayImageView overlayImageBottom,
      ConversationLoadingProgressView loadingProgress, ShadowContainer shadow, TextView titleText,
      TextView messageText, TextView primaryText, TextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
    this.content = content;
    this.image = image;
    this.overlayImageTop = overlayImageTop;
    this.overlayImageBottom = overlayImageBottom;
    this.loadingProgress = loadingProgress;
    this.shadow = shadow;
    this.titleText = titleText;
    this.messageText = messageText;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public abstract void setTheme(@Nullable ITheme theme);

  @Nullable
  public ITheme getTheme() {
    return mTheme;
  }

  /**
   * With attachToRoot true the inflated views are added to root; otherwise root only supplies
   * layout parameters. Uses the default component from DataBindingUtil.
   */
  @NonNull
  public static LayoutBottomDialogWithLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overload taking an explicit binding component; the root-taking overload above delegates here
   * with the default component.
   */
  @NonNull
  @Deprecated
  public static LayoutBottomDialogWithLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutBottomDialogWithLoadingBinding>inflateInternal(inflater, R.layout.layout_bottom_dialog_with_loading, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, using the default component.
   */
  @NonNull
  public static LayoutBottomDialogWithLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Parentless inflation with an explicit component; attachToRoot is fixed to false because root
   * is null.
   */
  @NonNull
  @Deprecated
  public static LayoutBottomDialogWithLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutBottomDialogWithLoadingBinding>inflateInternal(inflater, R.layout.layout_bottom_dialog_with_loading, null, false, component);
  }

  /**
   * Binds to a view tree already inflated from this layout, using the default component.
   */
  public static LayoutBottomDialogWithLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of ViewDataBinding.bind for this layout id to this binding type.
   */
  @Deprecated
  public static LayoutBottomDialogWithLoadingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutBottomDialogWithLoadingBinding)bind(component, view, R.layout.layout_bottom_dialog_with_loading);
  }
}
