package com.aldania.conversationsdk.message;

import java.util.Date;

import com.aldania.conversationsdk.ui2.LoadState;
import com.aldania.conversationsdk.ui2.MessageType;

/**
 * Read-only view of a chat message as shown by the UI.
 */
public interface Message2 {

    String getMessageId();

    Participant2 getAuthor();

    String getBody();

    long getTimestamp();

    LoadState getLoadState();

    Date getSentDate();

    MessageType getMessageType();
}
