/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. Backed by the in-memory ConversationService in this package.
 */
package com.twilio.conversations;

import org.json.JSONObject;

/** A conversation's or message's JSON attributes. */
public class Attributes {
    private final JSONObject json;

    public Attributes(JSONObject json) {
        this.json = json;
    }

    /** The attributes when they are a JSON object, else null. */
    public JSONObject getJSONObject() {
        return json;
    }

    @Override
    public String toString() {
        return json == null ? "null" : json.toString();
    }
}
