/*
 * Abstract base binding for the typing message layout, whose one exposed view is a
 * ConversationBubbleImageView; ConversationImageBubbleBinding is the concrete subclass shown. It
 * keeps the bindable theme and leaves setTheme to subclasses. Its inflate and bind factories fall
 * back to DataBindingUtil.getDefaultComponent() and cast the result to this type.
 */
package com.aldania.conversationsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.view.ConversationBubbleImageView;

public abstract class ConversationItemTypingMessageBinding extends ViewDataBinding {

    public abstract void setTheme(@Nullable com.aldania.conversationsdk.theme.iface.ITheme Theme);

    @Nullable
    public com.aldania.conversationsdk.theme.iface.ITheme getTheme() {
        return mTheme;
    }
    @Bindable
    public com.aldania.conversationsdk.theme.iface.ITheme mTheme;
    @NonNull
    public final ConversationBubbleImageView bubbleImage;

    /**
     * Stores the image view for subclasses; ConversationImageBubbleBinding passes 0 for
     * localFieldCount.
     */
    public ConversationItemTypingMessageBinding(Object bindingComponent, View root, int localFieldCount,
                                                   ConversationBubbleImageView bubbleImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bubbleImage = bubbleImage;
    }
    @NonNull
    public static ConversationItemTypingMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ConversationItemTypingMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and no attachment, so the caller adds getRoot() to a container
        // itself.
        return (ConversationItemTypingMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.conversation_item_typing_message, null, false, bindingComponent);
    }

    @NonNull
    public static ConversationItemTypingMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ConversationItemTypingMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ConversationItemTypingMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.conversation_item_typing_message, root, attachToRoot, bindingComponent);
    }

    public static ConversationItemTypingMessageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ConversationItemTypingMessageBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds a view already inflated from this layout instead of inflating a new one.
        return (ConversationItemTypingMessageBinding)bind(bindingComponent, view, R.layout.conversation_item_typing_message);
    }

}
