package handlers;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.iface.IGenericCallback;
import com.aldania.conversationsdk.model.ConversationResponse;
import com.aldania.core.framework.inf.ILptServiceListener;

/**
 * Result of a chat request sent by ConversationNetworkImpl: ending the conversation (type 0) goes
 * to the caller's callback, the chat access token (type 1) to the SDK delegate.
 */
public final class ConversationResultHandler implements ILptServiceListener {
    public static final int TYPE_END_CONVERSATION = 0;
    public static final int TYPE_ACCESS_TOKEN = 1;

    /** Success result codes of the two requests (the failure code is the next number). */
    private static final int END_CONVERSATION_SUCCESS = 244;
    private static final int ACCESS_TOKEN_SUCCESS = 240;

    private final ConversationSDKProviderDelegate delegate;
    private final IGenericCallback<ConversationResponse> callback;
    private final int type;

    public ConversationResultHandler(ConversationSDKProviderDelegate delegate, int type) {
        this.delegate = delegate;
        this.callback = null;
        this.type = type;
    }

    public ConversationResultHandler(IGenericCallback<ConversationResponse> callback, int type) {
        this.delegate = null;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onServiceResult(int requestId, int resultCode, Object data) {
        if (type == TYPE_END_CONVERSATION) {
            if (callback != null) {
                callback.notifyChanged(resultCode == END_CONVERSATION_SUCCESS
                        ? new ConversationResponse(ConversationResponse.SUCCESS)
                        : new ConversationResponse(ConversationResponse.FAILED, ConversationResults.errorCode(data)));
            }
        } else if (type == TYPE_ACCESS_TOKEN && delegate != null) {
            ConversationResults.Fields fields = ConversationResults.fields(data);
            String token = resultCode == ACCESS_TOKEN_SUCCESS ? fields.getString("token") : "";
            if (token.isEmpty()) {
                delegate.tokenErrorCode = ConversationResults.errorCode(data);
                delegate.setChatAccessToken("");
            } else {
                // The chat service hands the posted value to the conversations client as its token.
                delegate.setChatAccessToken(token, token);
            }
        }
    }
}
