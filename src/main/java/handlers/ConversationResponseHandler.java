/*
 * Dispatches a service result by the type fixed at construction, ignoring requestId. Each
 * constructor sets only one target (the delegate or the callback) and leaves the other null. A
 * handler whose target doesn't match its type drops the result without doing anything. For every
 * type, a failed result carries only the error code taken from data by
 * ConversationResults.errorCode.
 */
package handlers;

import com.aldania.conversationsdk.base.ConversationConfigs;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.iface.IGenericCallback;
import com.aldania.conversationsdk.model.ConversationResponse;
import com.aldania.core.framework.inf.ILptServiceListener;

/**
 * Result of a chat request sent by ConversationNetworkImpl: the chat configuration (type 0) and
 * the conversation id (type 1) go to the SDK delegate, the leave-message result (type 2) to the
 * caller's callback.
 */
public final class ConversationResponseHandler implements ILptServiceListener {
    public static final int TYPE_CONFIGURATION = 0;
    public static final int TYPE_CONVERSATION_ID = 1;
    public static final int TYPE_LEAVE_MESSAGE = 2;

    /** Success result codes of the three requests (the failure code is the next number). */
    private static final int CONFIGURATION_SUCCESS = 238;
    /**
     * Any result code other than the matching success code takes the failure path, so the failure
     * codes are never compared directly.
     */
    private static final int CONVERSATION_ID_SUCCESS = 242;
    private static final int LEAVE_MESSAGE_SUCCESS = 246;

    /**
     * Null when built with the callback constructor; types 0 and 1 then return early.
     */
    private final ConversationSDKProviderDelegate delegate;
    private final IGenericCallback<ConversationResponse> callback;
    private final int type;

    public ConversationResponseHandler(ConversationSDKProviderDelegate delegate, int type) {
        this.delegate = delegate;
        this.callback = null;
        this.type = type;
    }

    public ConversationResponseHandler(IGenericCallback<ConversationResponse> callback, int type) {
        this.delegate = null;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onServiceResult(int requestId, int resultCode, Object data) {
        // Only the construction-time type picks the branch. If type is outside 0..2, nothing
        // happens.
        switch (type) {
            case TYPE_CONFIGURATION: {
                if (delegate == null) {
                    return;
                }
                ConversationConfigs configs;
                if (resultCode == CONFIGURATION_SUCCESS) {
                    ConversationResults.Fields fields = ConversationResults.fields(data);
                    // On success, the configs start from ConversationConfigs.validHttpCode, and
                    // each setting is read by field name from the result data.
                    configs = new ConversationConfigs(ConversationConfigs.validHttpCode)
                            .setChatAgentSupported(fields.getBoolean("chatAgentSupported"))
                            .setLeaveMessageSupported(fields.getBoolean("leaveMessageSupported"))
                            .setConversationSupportHours(fields.getString("conversationSupportHours"))
                            .setLeaveAgentMessage(fields.getString("leaveAgentMessage"))
                            .setUserInactiveInterval(fields.getString("userInactiveInterval"))
                            .setConversationEwtTime(fields.getInt("conversationEwtTime"));
                } else {
                    // On failure, the configs carry the result's error code in place of a valid
                    // HTTP code, and no fields are read.
                    configs = new ConversationConfigs(ConversationResults.errorCode(data));
                }
                delegate.setConversationConfigs(configs);
                break;
            }
            case TYPE_CONVERSATION_ID: {
                if (delegate == null) {
                    return;
                }
                // A failed request gives "", so it joins the empty-id path below.
                String conversationId = resultCode == CONVERSATION_ID_SUCCESS
                        ? ConversationResults.fields(data).getString("conversationId") : "";
                if (conversationId.isEmpty()) {
                    // This branch also runs when a success result has an empty conversationId;
                    // errorCode is then read from success data.
                    delegate.idErrorCode = ConversationResults.errorCode(data);
                    delegate.setChatConversationId("");
                } else {
                    // The same id is passed as both arguments.
                    delegate.setChatConversationId(conversationId, conversationId);
                }
                break;
            }
            case TYPE_LEAVE_MESSAGE:
                if (callback != null) {
                    // Only code 246 gives SUCCESS. Any other code gives FAILED, with the error
                    // code from data.
                    callback.notifyChanged(resultCode == LEAVE_MESSAGE_SUCCESS
                            ? new ConversationResponse(ConversationResponse.SUCCESS)
                            : new ConversationResponse(ConversationResponse.FAILED, ConversationResults.errorCode(data)));
                }
                break;
            default:
                break;
        }
    }
}
