/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. Backed by the in-memory ConversationService in this package.
 */
package com.twilio.conversations;

/** A member of a conversation, known by its identity. */
public class Participant {
    public enum UpdateReason { ATTRIBUTES, LAST_READ_MESSAGE_INDEX, LAST_READ_TIMESTAMP }

    private final String sid;
    private final String identity;
    private final String conversationSid;
    Long lastReadMessageIndex;

    Participant(String sid, String identity, String conversationSid) {
        this.sid = sid;
        this.identity = identity;
        this.conversationSid = conversationSid;
    }

    public String getSid() {
        return sid;
    }

    public String getIdentity() {
        return identity;
    }

    public String getConversationSid() {
        return conversationSid;
    }

    public Long getLastReadMessageIndex() {
        return lastReadMessageIndex;
    }
}
