/*
 * Contract for one chat item: id, author, body, timestamp, sent date, transfer state from
 * LoadState and kind from MessageType.
 */
package com.aldania.conversationsdk.message;

import java.util.Date;

import com.aldania.conversationsdk.ui2.LoadState;
import com.aldania.conversationsdk.ui2.MessageType;

public interface ChatMessage {

    String getMessageId();

    ChatParticipant getAuthor();

    String getBody();

    long getTimestamp();

    LoadState getLoadState();

    Date getSentDate();

    MessageType getMessageType();
}
