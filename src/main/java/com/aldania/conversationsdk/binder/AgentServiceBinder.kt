/*
 * Hands callers an AgentConnectionService and forwards message lookups and per-index media and
 * error queries to it. Each accessor uses a safe call on the nullable service field, so every
 * result is null whenever that field is null.
 */
package com.aldania.conversationsdk.binder

import android.os.Binder
import com.aldania.conversationsdk.common.ConversationError
import com.aldania.conversationsdk.model2.ChatMessageItem
import com.aldania.conversationsdk.service.AgentConnectionService
import com.twilio.util.ErrorInfo

class AgentServiceBinder(service: AgentConnectionService) : Binder() {

    /**
     * Held as nullable and set once in init from the constructor argument.
     */
    private var service: AgentConnectionService? = null

    init {
        this.service = service
    }

    val allMessages: List<ChatMessageItem>?
        get() = service?.getAllMessages()

    fun findMessageWithIndex(sid: String?): Pair<Int, ChatMessageItem>? {
        return service?.findMessageWithIndex(sid)
    }

    fun getMediaError(index: Int): ConversationError? {
        return service?.getMediaError(index)
    }

    fun getErrorInfo(index: Int): ErrorInfo? {
        return service?.getErrorInfo(index)
    }
}
