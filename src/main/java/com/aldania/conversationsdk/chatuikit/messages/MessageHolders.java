/*
 * Maps each chat message to one of five row kinds (incoming or outgoing text, incoming or outgoing
 * image, typing indicator), then builds and fills those rows. getViewType picks the kind from the
 * message type and from whether the author matches the sender id. create looks up that kind's
 * configuration, inflates its layout through the configured factory and builds the holder by
 * reflection. bind gives the holder the image loader and the message. No kind has a layout until a
 * setter supplies one, so each kind the list will show needs its layout set before rows are
 * created.
 */
package com.aldania.conversationsdk.chatuikit.messages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.message.ChatMessage;
import com.aldania.conversationsdk.message.ChatParticipant;
import com.aldania.conversationsdk.message.ResourceMessage;
import com.aldania.conversationsdk.ui2.ImageLoader;
import com.aldania.conversationsdk.ui2.MessageType;
import com.aldania.conversationsdk.view.ConversationBubbleTextView;

import java.lang.reflect.Constructor;

/**
 * The row kinds of the chat list (incoming and outgoing text, incoming and outgoing image,
 * typing indicator): for each, the layout factory, the holder class and the payload handed to
 * the holder. {@link MessagesListAdapter} asks it for view types, holders and binding.
 */
public class MessageHolders {

    /** Inflates one row layout into the given parent (without attaching it). */
    public interface LayoutFactory {
        View create(ViewGroup parent);
    }

    /**
     * View type ids handed to RecyclerView; getViewType returns them and configFor maps them back,
     * so they must stay distinct.
     */
    static final int VIEW_TYPE_INCOMING_TEXT = 1;
    static final int VIEW_TYPE_OUTCOMING_TEXT = 2;
    static final int VIEW_TYPE_INCOMING_IMAGE = 3;
    static final int VIEW_TYPE_OUTCOMING_IMAGE = 4;
    static final int VIEW_TYPE_TYPING = 5;

    /**
     * One row kind's holder class, layout factory and payload; it is immutable, so each setter
     * swaps in a whole new config rather than editing one.
     */
    private static class HolderConfig {
        final Class<? extends BaseMessageViewHolder> holderClass;
        final LayoutFactory layout;
        final Object payload;

        HolderConfig(Class<? extends BaseMessageViewHolder> holderClass, LayoutFactory layout, Object payload) {
            this.holderClass = holderClass;
            this.layout = layout;
            this.payload = payload;
        }
    }

    /**
     * Each default has a null layout, so create throws for any kind whose layout was never set.
     */
    private HolderConfig incomingText = new HolderConfig(DefaultIncomingTextMessageViewHolder.class, null, null);
    private HolderConfig outcomingText = new HolderConfig(OutcomingTextMessageViewHolder.class, null, null);
    private HolderConfig incomingImage = new HolderConfig(IncomingImageMessageViewHolder.class, null, null);
    private HolderConfig outcomingImage = new HolderConfig(OutcomingImageMessageViewHolder.class, null, null);
    private HolderConfig typing = new HolderConfig(DefaultTypingMessageViewHolder.class, null, null);

    /**
     * Keeps the holder class and payload and replaces only the layout, as setTypingLayout does;
     * the image and outgoing text setters replace all three parts.
     */
    public MessageHolders setIncomingTextLayout(LayoutFactory layout) {
        incomingText = new HolderConfig(incomingText.holderClass, layout, incomingText.payload);
        return this;
    }

    public MessageHolders setTypingLayout(LayoutFactory layout) {
        typing = new HolderConfig(typing.holderClass, layout, typing.payload);
        return this;
    }

    /**
     * The holder class must declare its own constructor taking (View, Object): create looks it up
     * with getDeclaredConstructor, which does not search superclasses.
     */
    public MessageHolders setIncomingImageConfig(Class<? extends IncomingImageMessageViewHolder> holder,
                                                 LayoutFactory layout, Object payload) {
        incomingImage = new HolderConfig(holder, layout, payload);
        return this;
    }

    public MessageHolders setOutcomingImageConfig(Class<? extends OutcomingImageMessageViewHolder> holder,
                                                  LayoutFactory layout, Object payload) {
        outcomingImage = new HolderConfig(holder, layout, payload);
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends OutcomingTextMessageViewHolder> holder,
                                                 LayoutFactory layout, Object payload) {
        outcomingText = new HolderConfig(holder, layout, payload);
        return this;
    }

    /** A message is outgoing when its author's name is the sender id of this device's user. */
    static boolean isOutgoing(ChatMessage message, @Nullable String senderId) {
        ChatParticipant author = message.getAuthor();
        // A null author or a null sender id makes the message incoming; the name comparison is
        // exact and case-sensitive.
        return author != null && senderId != null && senderId.equals(author.getName());
    }

    int getViewType(ChatMessage message, @Nullable String senderId) {
        MessageType type = message.getMessageType();
        // Typing is checked before authorship, so a typing message gets the typing row whoever
        // wrote it.
        if (type == MessageType.TYPING_MSG) {
            return VIEW_TYPE_TYPING;
        }
        // Any type other than typing or image is shown as text. For example, with sender id
        // "alice", an IMAGE message whose author is named "alice" gives 4, and one by "bob" gives
        // 3.
        boolean outgoing = isOutgoing(message, senderId);
        if (type == MessageType.IMAGE) {
            return outgoing ? VIEW_TYPE_OUTCOMING_IMAGE : VIEW_TYPE_INCOMING_IMAGE;
        }
        return outgoing ? VIEW_TYPE_OUTCOMING_TEXT : VIEW_TYPE_INCOMING_TEXT;
    }

    private HolderConfig configFor(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_OUTCOMING_TEXT:
                return outcomingText;
            case VIEW_TYPE_INCOMING_IMAGE:
                return incomingImage;
            case VIEW_TYPE_OUTCOMING_IMAGE:
                return outcomingImage;
            case VIEW_TYPE_TYPING:
                return typing;
            // Any unknown view type falls back to the incoming text config.
            default:
                return incomingText;
        }
    }

    BaseMessageViewHolder<?> create(ViewGroup parent, int viewType) {
        HolderConfig config = configFor(viewType);
        // A missing layout fails here, with the view type in the message, instead of later inside
        // the holder constructor.
        if (config.layout == null) {
            throw new IllegalStateException("No layout set for message view type " + viewType);
        }
        View view = config.layout.create(parent);
        try {
            Constructor<? extends BaseMessageViewHolder> constructor =
                    config.holderClass.getDeclaredConstructor(View.class, Object.class);
            // setAccessible lets non-public constructors be used. Any reflective failure,
            // including an exception thrown by the constructor itself, is rethrown as
            // IllegalStateException naming the holder class.
            constructor.setAccessible(true);
            return constructor.newInstance(view, config.payload);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + config.holderClass.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    void bind(RecyclerView.ViewHolder holder, ChatMessage message, @Nullable ImageLoader imageLoader) {
        // The holder must come from create, as this unchecked cast assumes a
        // BaseMessageViewHolder; anything else fails here with ClassCastException.
        BaseMessageViewHolder<ChatMessage> messageHolder = (BaseMessageViewHolder<ChatMessage>) holder;
        // The loader is set before onBind because image holders read it there. It is set again on
        // every bind, so a recycled holder has the adapter's current loader.
        messageHolder.imageLoader = imageLoader;
        messageHolder.onBind(message);
    }

    /** Base of every row holder: the payload given with its configuration and the image loader. */
    public abstract static class BaseMessageViewHolder<MESSAGE extends ChatMessage> extends RecyclerView.ViewHolder {
        /**
         * The payload of this row kind's config, shared by every holder of that kind; may be null.
         */
        protected final Object payload;
        /**
         * Filled in by bind just before each onBind; null until the first bind or when the adapter
         * has no loader.
         */
        protected ImageLoader imageLoader;

        public BaseMessageViewHolder(@NonNull View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        public abstract void onBind(MESSAGE message);
    }

    /** First ConversationBubbleTextView in the row, else its first TextView. */
    static TextView findTextView(View view) {
        // ConversationBubbleTextView is a TextView subclass, so a plain TextView search could stop
        // at an earlier label; looking for the bubble first picks the message bubble when there is
        // one.
        TextView bubble = findView(view, ConversationBubbleTextView.class);
        return bubble != null ? bubble : findView(view, TextView.class);
    }

    /**
     * Depth-first, pre-order search. The view itself is tested before its children, and children
     * in index order, so the first match in layout order wins; returns null when nothing matches.
     */
    static <V extends View> V findView(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Text row: shows the message body. */
    public static class TextMessageViewHolder<MESSAGE extends ChatMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected final TextView text;

        public TextMessageViewHolder(@NonNull View itemView, Object payload) {
            super(itemView, payload);
            // Looked up once per holder; a layout with no TextView leaves this null, and onBind
            // then does nothing.
            text = findTextView(itemView);
        }

        @Override
        public void onBind(MESSAGE message) {
            if (text != null) {
                // A null message clears the text instead of leaving the previous message of a
                // recycled row on screen.
                text.setText(message == null ? null : message.getBody());
            }
        }
    }

    /**
     * The two text holders differ only by class, so the incoming and outgoing text kinds can be
     * subclassed and configured separately.
     */
    public static class DefaultIncomingTextMessageViewHolder<MESSAGE extends ChatMessage> extends TextMessageViewHolder<MESSAGE> {
        public DefaultIncomingTextMessageViewHolder(@NonNull View itemView, Object payload) {
            super(itemView, payload);
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends ChatMessage> extends TextMessageViewHolder<MESSAGE> {
        public OutcomingTextMessageViewHolder(@NonNull View itemView, Object payload) {
            super(itemView, payload);
        }
    }

    /** Typing indicator row: shows the message's drawable, if it has one. */
    public static class DefaultTypingMessageViewHolder<MESSAGE extends ChatMessage> extends BaseMessageViewHolder<MESSAGE> {
        private final ImageView icon;

        public DefaultTypingMessageViewHolder(@NonNull View itemView, Object payload) {
            super(itemView, payload);
            // The first ImageView found depth-first in the row; without one, onBind does nothing.
            icon = findView(itemView, ImageView.class);
        }

        @Override
        public void onBind(MESSAGE message) {
            // Only ResourceMessage.Attachment messages carry a drawable; other messages leave the
            // icon as the layout drew it.
            if (icon != null && message instanceof ResourceMessage.Attachment) {
                int res = ((ResourceMessage.Attachment) message).getDrawableRes();
                // 0 is not a valid resource id, so the current image stays in place.
                if (res != 0) {
                    icon.setImageResource(res);
                }
            }
        }
    }

    /**
     * Image row: loads the message's picture into {@link #image} through the image loader,
     * handing it what {@link #attachItemBinder} returns so the row can follow the load.
     */
    public static class ImageMessageViewHolder<MESSAGE extends ChatMessage> extends BaseMessageViewHolder<MESSAGE> {
        public final ImageView image;

        public ImageMessageViewHolder(@NonNull View itemView, Object payload) {
            super(itemView, payload);
            // The view with id R.id.image wins; without one, the first ImageView found depth-first
            // is used.
            ImageView byId = itemView.findViewById(R.id.image);
            image = byId != null ? byId : findView(itemView, ImageView.class);
        }

        @Override
        public void onBind(MESSAGE message) {
            // attachItemBinder is called even when there is no loader or image view, so overrides
            // run on every bind.
            Object binder = attachItemBinder(message);
            if (imageLoader != null && image != null) {
                imageLoader.loadMessage(image, message, this, binder);
            }
        }

        /** What the image loader gets to report back to this row; the payload by default. */
        public Object attachItemBinder(MESSAGE message) {
            // Subclasses override this to give the loader something other than the shared config
            // payload.
            return payload;
        }
    }

    public static class IncomingImageMessageViewHolder<MESSAGE extends ChatMessage> extends ImageMessageViewHolder<MESSAGE> {
        public IncomingImageMessageViewHolder(@NonNull View itemView, Object payload) {
            super(itemView, payload);
        }
    }

    public static class OutcomingImageMessageViewHolder<MESSAGE extends ChatMessage> extends ImageMessageViewHolder<MESSAGE> {
        public OutcomingImageMessageViewHolder(@NonNull View itemView, Object payload) {
            super(itemView, payload);
        }
    }
}
