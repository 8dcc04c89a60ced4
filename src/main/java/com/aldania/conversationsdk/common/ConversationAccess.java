package com.aldania.conversationsdk.common;

/**
 * Implementers provide the id of the conversation to join and the access token for it.
 */
public interface ConversationAccess {
	String getConversationId();

	String getAccessToken();
}
