/*
 * Reversed vertical RecyclerView for chat messages, so adapter position 0, the newest message,
 * sits at the bottom. It accepts only a MessagesListAdapter or null as its adapter. The typed
 * setAdapter overload also installs the reversed layout manager and the item animator.
 */
package com.aldania.conversationsdk.chatuikit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aldania.conversationsdk.message.ChatMessage;

/**
 * The chat's message list: a reversed vertical RecyclerView, so the newest message (adapter
 * position 0) sits at the bottom. Takes only a {@link MessagesListAdapter}.
 */
public class MessagesList extends RecyclerView {

    public MessagesList(Context context) {
        super(context);
    }

    public MessagesList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagesList(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Java picks this overload for an argument typed as MessagesListAdapter. It alone sets up the
     * reversed layout, so passing the same adapter typed as plain Adapter skips that setup.
     */
    public <MESSAGE extends ChatMessage> void setAdapter(MessagesListAdapter<MESSAGE> adapter) {
        SimpleItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged from the adapter's update rebinds the row
        // in place instead of cross-fading it.
        animator.setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setItemAnimator(animator);
        setLayoutManager(layoutManager);
        // Calls RecyclerView's method directly, bypassing the override below.
        super.setAdapter(adapter);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Null is allowed so that the adapter can be detached.
        if (adapter instanceof MessagesListAdapter || adapter == null) {
            super.setAdapter(adapter);
            return;
        }
        throw new IllegalArgumentException("You can't set adapter to MessagesList. Use #setAdapter(MessagesListAdapter) instead.");
    }
}
