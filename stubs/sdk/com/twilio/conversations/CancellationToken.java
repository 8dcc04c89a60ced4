/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. Backed by the in-memory ConversationService in this package.
 */
package com.twilio.conversations;

/** Returned by a send; cancel() stops it if it has not gone out yet. */
public interface CancellationToken {
    void cancel();
}
