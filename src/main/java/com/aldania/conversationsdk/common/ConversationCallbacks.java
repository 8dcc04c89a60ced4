/*
 * Groups the listener interfaces a conversation client reports through: text message sending,
 * media upload, typing, incoming messages and history, and connection state. Connection failures
 * carry the library's ErrorInfo, and media errors carry a ConversationError.
 */
package com.aldania.conversationsdk.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

import java.util.List;

public interface ConversationCallbacks {

  interface TextMessageListener {
    void onTextMessageSent();

    void onTextMessageFailed(String participant, String participantAttributes);

    void onTextMessageUploading(String prevName, String participant, boolean isConversationModel);

    void onTextMessageRemoved(String participant);
  }

  interface MediaListener {

    void onMediaUploaded(String messageSid, String attributes);

    /**
     * declaredError is never null, while imgUrl may be null.
     */
    void onMediaError(
        String type,
        String message,
        @NonNull ConversationError declaredError,
        @Nullable String imgUrl);

    void onMediaUploadedWithFlag(String messageSid, String attributes, boolean pushMediaId);

    void onAttachmentRemoved(String messageSid);
  }

  interface TypingListener {

    void onTypingStarted(String name);
  }

  interface MessageListener {
    /**
     * May receive null, so implementations must check before use.
     */
    void onMessageReceived(@Nullable Message chatMessage);

    void onMessagesReceived(List<Message> messages);

    void onHistoryLoaded();

    void onHistoryFailed();
  }

  interface ConnectionListener {
    void onSyncStarted();

    void onReady();

    void onTokenExpired();

    void onConnected();

    void onDisconnected();

    void onConnectFailed(ErrorInfo errorInfo);

    void onDisconnectFailed(ErrorInfo errorInfo);
  }
}
