/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. Backed by the in-memory ConversationService in this package.
 */
package com.twilio.conversations;

public class User {
    public enum UpdateReason { FRIENDLY_NAME, ATTRIBUTES, REACHABILITY_ONLINE, REACHABILITY_NOTIFIABLE }

    private final String identity;
    private final boolean online;
    private final boolean subscribed;

    User(String identity, boolean online, boolean subscribed) {
        this.identity = identity;
        this.online = online;
        this.subscribed = subscribed;
    }

    public String getIdentity() {
        return identity;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
