/*
 * Carries the conversation SDK's network requests over the app gateway. Each method builds a
 * packet and pairs it with a handler that wraps the SDK delegate or callback. It hands both to the
 * shared GatewayAPIManager with a pair of numeric codes, and the five requests use consecutive
 * pairs from 238 through 247. Results reach the SDK only through the handler, since none of the
 * methods returns a value.
 */
package com.aldania.core.conversation

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.iface.IConversationNetwork
import com.aldania.conversationsdk.iface.IGenericCallback
import com.aldania.conversationsdk.model.ConversationResponse
import com.aldania.core.data.gateway.ConversationLeaveMessageRequest
import com.aldania.core.data.gateway.EndConversationRequest
import com.aldania.core.managers.GatewayAPIManager
import com.aldania.core.network.gateway.conversation.ConversationConfigPacket
import com.aldania.core.network.gateway.conversation.ConversationEndPacket
import com.aldania.core.network.gateway.conversation.ConversationIDPacket
import com.aldania.core.network.gateway.conversation.ConversationLeaveMessagePacket
import com.aldania.core.network.gateway.conversation.ConversationTokenPacket
import com.aldania.core.service.CoreServices
import handlers.ConversationResponseHandler
import handlers.ConversationResultHandler

class ConversationNetworkImpl : IConversationNetwork {
    /**
     * A singleton, taken once per instance and shared by every request.
     */
    val gatewayApiManager: GatewayAPIManager = GatewayAPIManager.getInstance()
    override fun requestConfiguration(providerDelegate: ConversationSDKProviderDelegate?) {
        // The configuration, conversation-id and leave-message requests use
        // ConversationResponseHandler, and the token and end requests use
        // ConversationResultHandler, each with its own integer argument.
        val callback = ConversationResponseHandler(providerDelegate, 0)
        gatewayApiManager.sendGatewayPacket(callback, ConversationConfigPacket(), 238, 239)
    }

    override fun startRequestAccessToken(providerDelegate: ConversationSDKProviderDelegate?) {
        val callback = ConversationResultHandler(providerDelegate, 1)
        gatewayApiManager.sendGatewayPacket(callback, ConversationTokenPacket(), 240, 241)
    }

    override fun startRequestConversationId(providerDelegate: ConversationSDKProviderDelegate?) {
        val callback = ConversationResponseHandler(providerDelegate, 1)
        gatewayApiManager.sendGatewayPacket(callback, ConversationIDPacket("20022"), 242, 243)
    }

    override fun endConversation(conversationSid: String?, taskSid: String?, callback: IGenericCallback<ConversationResponse?>?) {
        val request: EndConversationRequest = EndConversationRequest()
        request.setConversationSid(conversationSid)
        request.setTaskSid(taskSid)
        // The SDK's callback is wrapped directly here, so the end result goes to the caller rather
        // than to a provider delegate.
        val responseConversationSdkDelegate = ConversationResultHandler(callback, 0)
        gatewayApiManager.sendGatewayPacket(responseConversationSdkDelegate, ConversationEndPacket(request), 244, 245)
    }

    override fun leaveMessage(message: String?, responseCallback: IGenericCallback<ConversationResponse?>?) {
        val request: ConversationLeaveMessageRequest = ConversationLeaveMessageRequest()
        request.message = message
        // The primary account id is read when the request is sent and attached next to the message
        // text; the device type stays fixed.
        val dataManager = CoreServices.getUserDataManager()
        val account = dataManager.getPrimaryAccountId()
        request.account = account
        val responseConversationSdkDelegate = ConversationResponseHandler(responseCallback, 2)
        gatewayApiManager.sendGatewayPacket(responseConversationSdkDelegate, ConversationLeaveMessagePacket(request), 246, 247)
    }
}
