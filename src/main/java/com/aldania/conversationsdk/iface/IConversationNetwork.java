package com.aldania.conversationsdk.iface;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.model.ConversationResponse;

/**
 * Network hook the host app hands to the SDK: configuration, access token, conversation id,
 * ending a conversation and leaving a message. Results go back through the delegate or callback.
 */
public interface IConversationNetwork {
    void requestConfiguration(ConversationSDKProviderDelegate providerDelegate);

    void startRequestAccessToken(ConversationSDKProviderDelegate providerDelegate);

    void startRequestConversationId(ConversationSDKProviderDelegate providerDelegate);

    void endConversation(String conversationSid, String taskSid, IGenericCallback<ConversationResponse> callback);

    void leaveMessage(String message, IGenericCallback<ConversationResponse> responseCallback);
}
