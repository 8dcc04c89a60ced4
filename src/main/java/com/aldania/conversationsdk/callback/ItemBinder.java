/*
 * Callback contract for binding one chat message item's data onto a RecyclerView view holder.
 */
package com.aldania.conversationsdk.callback;

import androidx.recyclerview.widget.RecyclerView;

import com.aldania.conversationsdk.model2.ChatMessageItem;

public interface ItemBinder {
    void bindItem(ChatMessageItem chatMessageItem, RecyclerView.ViewHolder viewHolder);
}
