/*
 * Holds the conversation settings read from a config request, along with that request's HTTP
 * status. Each setter stores one value and returns the same instance, so calls can be chained.
 * Read-only properties expose the stored values. Leave-message support depends on call order:
 * setChatAgentSupported(true) turns it on, and setLeaveMessageSupported overwrites it either way,
 * so whichever runs last decides.
 */
package com.aldania.conversationsdk.base

/**
 * ConversationConfigs holds all conversation configs (EWT, leave message configs and work times)
 */
open class ConversationConfigs(val configHttpCode: Int?) {
    private var conversationChatAgentAvailable = false
    private var conversationChatLeaveMessageAvailable = false
    private var leaveAgentMessage: String = ""
    private var ewtTime: Int? = 0
    private var conversationSupportTime: String = ""
    var userInactiveInterval: String = ""
        private set

    fun setChatAgentSupported(chatAgentSupport: Boolean?): ConversationConfigs {
        conversationChatAgentAvailable = chatAgentSupport ?: false
        // Agent support implies leave-message support; a false or null argument leaves the
        // leave-message flag as it was instead of clearing it.
        if (conversationChatAgentAvailable) {
            conversationChatLeaveMessageAvailable = true
        }
        return this
    }

    fun setConversationSupportHours(supportHours: String): ConversationConfigs {
        conversationSupportTime = supportHours
        return this
    }

    fun setLeaveAgentMessage(leaveAgentMessage: String): ConversationConfigs {
        this.leaveAgentMessage = leaveAgentMessage
        return this
    }

    fun setUserInactiveInterval(userInactiveInterval: String): ConversationConfigs {
        this.userInactiveInterval = userInactiveInterval
        return this
    }

    val chatAgentSupported: Boolean get() = conversationChatAgentAvailable
    val conversationSupportHours: String get() = conversationSupportTime
    fun getLeaveAgentMessage() = leaveAgentMessage
    val leaveMessageSupported: Boolean get() = conversationChatLeaveMessageAvailable
    val conversationEwtTime: Int get() = ewtTime ?: 0
    /**
     * True only when the status is exactly 200; a null status or any other code, such as 204,
     * gives false.
     */
    fun isConversationConfigValid(): Boolean = (configHttpCode?.let { validHttpCode == it } ?: false)

    companion object {
        const val validHttpCode = 200
    }

    fun setConversationEwtTime(ewtTime: Int): ConversationConfigs {
        this.ewtTime = ewtTime
        return this
    }

    fun setLeaveMessageSupported(leaveMsgEnabled: Boolean?): ConversationConfigs {
        // Null counts as false, and this replaces any value set earlier by setChatAgentSupported.
        conversationChatLeaveMessageAvailable = leaveMsgEnabled ?: false
        return this
    }
}
