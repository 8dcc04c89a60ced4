/*
 * Body of a leave-message request: account id, message text and a constant device type.
 */
package com.aldania.core.data.gateway

class ConversationLeaveMessageRequest {
    var account: String = ""
    var message: String? = null
    val devicetype: String = "Mobile"
}
