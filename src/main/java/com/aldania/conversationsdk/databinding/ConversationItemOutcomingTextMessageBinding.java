/*
 * Abstract base binding for the outgoing text message layout. It holds the seven views that
 * concrete bindings pass in, the bindable theme field, and static factories that inflate or bind
 * the layout. Each inflate and bind overload without a component delegates to its partner with
 * DataBindingUtil.getDefaultComponent(). The partner casts the result of ViewDataBinding's
 * inflateInternal or bind to this type. setTheme is left to subclasses, and getTheme returns
 * mTheme as it stands.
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
import com.aldania.conversationsdk.view.ConversationBubbleTextView;

public abstract class ConversationItemOutcomingTextMessageBinding extends ViewDataBinding {

    public abstract void setTheme(@Nullable com.aldania.conversationsdk.theme.iface.ITheme Theme);

    @Nullable
    public com.aldania.conversationsdk.theme.iface.ITheme getTheme() {
        return mTheme;
    }
    @Bindable
    public com.aldania.conversationsdk.theme.iface.ITheme mTheme;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline;
    @NonNull
    public final ConversationBubbleTextView bubbleText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final androidx.constraintlayout.widget.Group failureGroup;
    @NonNull
    public final View divider;

    /**
     * localFieldCount is the number of observable fields the subclass tracks, and the failure
     * subclass passes 0; the views are stored as given, with no null checks.
     */
    public ConversationItemOutcomingTextMessageBinding(Object bindingComponent, View root, int localFieldCount,
                                                          TextView messageText
            , androidx.constraintlayout.widget.Guideline guideline
            , ConversationBubbleTextView bubbleText
            , TextView timeText
            , TextView nameText
            , androidx.constraintlayout.widget.Group failureGroup
            , View divider
    ) {
        super(bindingComponent, root, localFieldCount);
        this.messageText = messageText;
        this.guideline = guideline;
        this.bubbleText = bubbleText;
        this.timeText = timeText;
        this.nameText = nameText;
        this.failureGroup = failureGroup;
        this.divider = divider;
    }
    @NonNull
    public static ConversationItemOutcomingTextMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ConversationItemOutcomingTextMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching; the cast throws ClassCastException if the
        // binding created for the layout is not of this type.
        return (ConversationItemOutcomingTextMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.conversation_item_outcoming_text_message, null, false, bindingComponent);
    }

    @NonNull
    public static ConversationItemOutcomingTextMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ConversationItemOutcomingTextMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Passes root and attachToRoot through, so the inflated row can take its layout params
        // from the container.
        return (ConversationItemOutcomingTextMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.conversation_item_outcoming_text_message, root, attachToRoot, bindingComponent);
    }

    public static ConversationItemOutcomingTextMessageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ConversationItemOutcomingTextMessageBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds a view already inflated from this layout rather than inflating a new one.
        return (ConversationItemOutcomingTextMessageBinding)bind(bindingComponent, view, R.layout.conversation_item_outcoming_text_message);
    }

}
