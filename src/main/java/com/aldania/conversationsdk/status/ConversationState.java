/*
 * Lists the states a conversation session can report, each tagged with a string name. They cover
 * connecting to an agent, receiving history, new messages and typing signals, sync success and
 * failures, and the uploading, success and failure outcomes of text and media sends.
 */
package com.aldania.conversationsdk.status;

public enum ConversationState {
	STATE_CONNECTING_AGENT("connectingAgent"), //连接客服中
	STATE_RECEIVED_MSG_HISTORIES("msgHistories"),//接受到聊天历史消息
	STATE_RECEIVED_MSG_NEW_MSG("newMsg"),//接受到新消息
	STATE_RECEIVED_MSG_AGENT_TYPING("agentTyping"),
	STATE_RECEIVED_MSG_AGENT_END_TYPING("agentEndTyping"),

	STATE_CONVERSATION_SYNC_SUCCESS("conversationSyncSuccess"),

	STATE_CONVERSATION_INIT_TIMEOUT("conversationInitTimeout"),
	STATE_CONVERSATION_DELETED("conversationDeleted"),
	STATE_CONVERSATION_SYNC_EXCEPTION("conversationSyncException"),

	STATE_CONVERSATION_RETRIEVING_FAILURE("conversationRetrievingFailure"),

	STATE_CONVERSATION_TOKEN_EXPIRED("conversationRetrievingFailure"),

	STATE_CONVERSATION_TEXT_SENT_UPLOADING("conversationTextSentUploading"),
	STATE_CONVERSATION_TEXT_SENT_SUCCESS("ConversationTextSentSuccess"),
	STATE_CONVERSATION_TEXT_SENT_FAILED("conversationTextSentFailed"),
	STATE_CONVERSATION_TEXT_SENT_FAILED_REMOVE("conversationTextSentFailedRemove"),

	STATE_CONVERSATION_MEDIA_UPLOADING("conversationMediaUploading"),
	STATE_CONVERSATION_MEDIA_SENT_SUCCESS("ConversationMediaSentSuccess"),
	STATE_CONVERSATION_MEDIA_SENT_FAILED("conversationMediaOnFailed"),
	STATE_CONVERSATION_MEDIA_SENT_FAILED_REMOVE("conversationTextSentFailedRemove"),
	STATE_CONVERSATION_MEDIA_SENT_FAILED_IN_LOCAL("conversationMediaOnFailedInLocal");

	/**
	 * The string argument is not stored in any field, so the constants give no access to these
	 * names at runtime.
	 */
	ConversationState(String value) {

	}
}
