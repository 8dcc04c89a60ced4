/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. Backed by the in-memory ConversationService in this package.
 */
package com.twilio.conversations;

import com.twilio.util.ErrorInfo;

public interface MediaUploadListener {
    void onStarted();

    void onProgress(long bytesSent);

    void onCompleted(String mediaSid);

    void onFailed(ErrorInfo errorInfo);
}
