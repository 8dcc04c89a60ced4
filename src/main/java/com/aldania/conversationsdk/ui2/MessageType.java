package com.aldania.conversationsdk.ui2;

/**
 * Kind of item, as returned by ChatMessage.getMessageType.
 */
public enum MessageType {

    TEXT,

    IMAGE,

    MEDIA,

    FILE,

    HEADER,

    FOOTER,

    TYPING_MSG
}
