package com.aldania.conversationsdk.iface;

import java.util.HashMap;

/**
 * Analytics hook the host app hands to the SDK (see ConversationSDKProvider.inject).
 */
public interface IConversationEvent {
    void reportEvent(String eventName, HashMap<String, String> param);

    void reportEvent(String eventName, HashMap<String, String> param, Boolean logScreenViewEvent, String screenClass);
}
