package com.aldania.conversationsdk.message;

import java.util.List;

/**
 * MESSAGE fixes the type that getLastMessage returns and addMessage accepts.
 */
public interface Conversation2<MESSAGE extends Message2> {

    String getConversationId();

    int getMessageCount();

    int getUnreadCount();
    List<? extends Participant2> getParticipants();

    String getTitle();

    String getSubtitle();
    MESSAGE getLastMessage();

    void addMessage(MESSAGE message);
}
