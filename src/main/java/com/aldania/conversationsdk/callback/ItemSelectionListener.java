/*
 * Callback pair for reporting when a chat message item becomes selected or deselected.
 */
package com.aldania.conversationsdk.callback;

import com.aldania.conversationsdk.model2.ChatMessageItem;

public interface ItemSelectionListener {
        void onItemSelected(ChatMessageItem chatMessageItem);
        void onItemDeselected(ChatMessageItem chatMessageItem);
}
