/*
 * Holds the data for one conversation: its id, title texts, icon, participants, latest message and
 * a single counter. It exposes these through the ChatConversation getters. All fields are public,
 * so callers can also change them directly.
 */
package com.aldania.conversationsdk.model2;

import androidx.annotation.DrawableRes;

import com.aldania.conversationsdk.message.ChatConversation;

import java.util.ArrayList;

public class ChatGroupItem implements ChatConversation<ChatMessageItem> {

    public String conversationId, subtitle, title;
    public ArrayList<ChatUser> participants;
    public ChatMessageItem message;
    public int count;
    public int iconRes;

    /**
     * participants and message are stored by reference without null checks.
     */
    public ChatGroupItem(String conversationId, String subtitle, String title, @DrawableRes int iconRes, ArrayList<ChatUser> participants, ChatMessageItem message, int count) {
        this.conversationId = conversationId;
        this.subtitle = subtitle;
        this.title = title;
        this.participants = participants;
        this.message = message;
        this.count = count;
        this.iconRes = iconRes;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public ArrayList<ChatUser> getParticipants() {
        return participants;
    }

    @Override
    public ChatMessageItem getLastMessage() {
        return message;
    }

    @Override
    public int getMessageCount() {
        return count;
    }

    @Override
    public int getUnreadCount() {
        return count;
    }

    @Override
    public void addMessage(ChatMessageItem message) {
        this.message = message;
    }

    public void setCount(int unreadCount) {
        count = unreadCount;
    }
}
