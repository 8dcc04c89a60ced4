/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. Backed by the in-memory ConversationService in this package.
 */
package com.twilio.conversations;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/** A message as stored by the service. */
public class Message {
    public enum UpdateReason { BODY, ATTRIBUTES, DELIVERY_RECEIPT, SUBJECT }

    private final String sid;
    private final long messageIndex;
    private final String author;
    private final String body;
    private final Date dateCreated;
    private final String conversationSid;
    private final Participant participant;
    private final List<Media> attachedMedia;

    Message(String sid, long messageIndex, String author, String body, Date dateCreated,
            String conversationSid, Participant participant, List<Media> attachedMedia) {
        this.sid = sid;
        this.messageIndex = messageIndex;
        this.author = author;
        this.body = body;
        this.dateCreated = dateCreated;
        this.conversationSid = conversationSid;
        this.participant = participant;
        this.attachedMedia = Collections.unmodifiableList(attachedMedia);
    }

    public String getSid() {
        return sid;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public String getAuthor() {
        return author;
    }

    public String getBody() {
        return body;
    }

    /**
     * Always null in this stub, while the SDK returns the subject of messages that carry one, such
     * as email messages.
     */
    public String getSubject() {
        return null;
    }

    public Date getDateCreatedAsDate() {
        return dateCreated;
    }

    public String getConversationSid() {
        return conversationSid;
    }

    public Participant getParticipant() {
        return participant;
    }

    public String getParticipantSid() {
        return participant == null ? null : participant.getSid();
    }

    public List<Media> getAttachedMedia() {
        return attachedMedia;
    }
}
