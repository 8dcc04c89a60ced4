/*
 * Contract for a conversation typed by its message class: identity, counts, participants, title
 * and subtitle, last message and appending messages.
 */
package com.aldania.conversationsdk.message;

import java.util.List;

public interface ChatConversation<MESSAGE extends ChatMessage> {

    String getConversationId();

    int getMessageCount();

    int getUnreadCount();
    List<? extends ChatParticipant> getParticipants();

    String getTitle();

    String getSubtitle();
    MESSAGE getLastMessage();

    void addMessage(MESSAGE message);
}
