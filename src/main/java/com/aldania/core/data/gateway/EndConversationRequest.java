/*
 * Request naming the conversation and task to end, filled through setters only.
 */
package com.aldania.core.data.gateway;

/**
 * Written by Gson as {conversationSid, taskSid}.
 */
public class EndConversationRequest {
    /**
     * No getters exist, so only reflection-based serialization reads these fields.
     */
    private String conversationSid;
    private String taskSid;

    public void setConversationSid(String conversationSid) {
        this.conversationSid = conversationSid;
    }

    public void setTaskSid(String taskSid) {
        this.taskSid = taskSid;
    }
}
