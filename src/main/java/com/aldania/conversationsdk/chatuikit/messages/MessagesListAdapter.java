/*
 * Holds the chat's messages newest first and turns them into rows through MessageHolders: view
 * type, holder creation and binding are all delegated to it, with the sender id deciding incoming
 * or outgoing. addToStart, addToEnd and scrollToBottom take an optional Handler and run their
 * change through run; update and delete work on the caller's thread. Messages are found by id with
 * a linear scan, and the attached RecyclerView is kept only for scrolling.
 */
package com.aldania.conversationsdk.chatuikit.messages;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.aldania.conversationsdk.message.ChatMessage;
import com.aldania.conversationsdk.ui2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of {@link MessagesList}. Position 0 is the newest message, shown at the bottom of the
 * reversed list. Changes that take a Handler run at once on that handler's thread and are posted
 * to it from any other thread.
 */
public class MessagesListAdapter<MESSAGE extends ChatMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Text of a message, for copying or sharing. */
    public interface Formatter<MESSAGE> {
        String format(MESSAGE message);
    }

    public interface OnMessageViewClickListener<MESSAGE> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    /**
     * Index 0 is the newest message; higher indexes are older.
     */
    private final List<MESSAGE> items = new ArrayList<>();
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private String senderId;
    private OnMessageViewClickListener<MESSAGE> onMessageViewClickListener;
    /**
     * Set while attached to a RecyclerView; scrolling is skipped while it is null.
     */
    private RecyclerView recyclerView;

    public MessagesListAdapter(String senderId, MessageHolders holders, @Nullable ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
        // Whether a message is outgoing depends on the sender id, so each row's view type may
        // change and all rows are rebound.
        notifyDataSetChanged();
    }

    public void setOnMessageViewClickListener(OnMessageViewClickListener<MESSAGE> listener) {
        this.onMessageViewClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getViewType(items.get(position), senderId);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return holders.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MESSAGE message = items.get(position);
        holders.bind(holder, message, imageLoader);
        // The listener is set again on every bind with the message now at this position, so a
        // recycled row never reports the message it showed before.
        holder.itemView.setOnClickListener(view -> {
            if (onMessageViewClickListener != null) {
                onMessageViewClickListener.onMessageViewClick(view, message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getMessageCount() {
        return items.size();
    }

    /** Position of the message with this id, or -1. */
    public int positionOf(String id) {
        // A null id matches nothing. Otherwise the first message whose id equals it wins, and
        // messages with a null id never match.
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getMessageId())) {
                return i;
            }
        }
        return -1;
    }

    private static void run(@Nullable Handler handler, Runnable action) {
        // With no handler, or when already on the handler's thread, the change happens
        // synchronously; from any other thread it is posted and happens later.
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    /** Adds the newest message; with scroll the list moves to it. */
    public void addToStart(MESSAGE message, boolean scroll, @Nullable Handler handler) {
        // A null message is dropped before anything is posted.
        if (message == null) {
            return;
        }
        run(handler, () -> {
            items.add(0, message);
            notifyItemInserted(0);
            if (scroll && recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Adds older messages after those shown. They come oldest first unless reverse is set
     * (newest first).
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse, @Nullable Handler handler) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Copied before posting, so later changes to the caller's list do not affect what is
        // added.
        final List<MESSAGE> newestFirst = new ArrayList<>(messages);
        if (!reverse) {
            // Example: [m1, m2, m3] given oldest first becomes [m3, m2, m1], so m3, the newest of
            // the batch, comes right after the messages already shown.
            java.util.Collections.reverse(newestFirst);
        }
        run(handler, () -> {
            // Read inside the action, so the range stays right even if other posted changes ran
            // first. With 5 messages shown and 3 added, positions 5 to 7 are inserted.
            int start = items.size();
            items.addAll(newestFirst);
            notifyItemRangeInserted(start, newestFirst.size());
        });
    }

    /** Replaces the message that has the same id. */
    public void update(MESSAGE message) {
        if (message != null) {
            update(message.getMessageId(), message);
        }
    }

    /** Replaces the message with id oldId by newMessage. */
    public void update(String oldId, MESSAGE newMessage) {
        // An unknown id or a null newMessage leaves the list unchanged.
        int position = positionOf(oldId);
        if (position >= 0 && newMessage != null) {
            items.set(position, newMessage);
            notifyItemChanged(position);
        }
    }

    public void delete(MESSAGE message) {
        if (message != null) {
            deleteById(message.getMessageId());
        }
    }

    public void deleteById(String id) {
        int position = positionOf(id);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /** Moves the list to the newest message. */
    public void scrollToBottom(boolean smooth, @Nullable Handler handler) {
        run(handler, () -> {
            if (recyclerView == null || items.isEmpty()) {
                return;
            }
            // Position 0 is the bottom of the reversed list.
            if (smooth) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(0);
            }
        });
    }
}
