/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. Backed by the in-memory ConversationService in this package.
 */
package com.twilio.conversations;

import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

import java.io.IOException;

/** A media attachment of a message; its bytes are held by the service. */
public class Media {
    private final String sid;
    private final String contentType;
    private final String filename;
    private final byte[] content;

    Media(String sid, String contentType, String filename, byte[] content) {
        this.sid = sid;
        this.contentType = contentType;
        this.filename = filename;
        this.content = content;
    }

    public String getSid() {
        return sid;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFilename() {
        return filename;
    }

    public long getSize() {
        return content.length;
    }

    byte[] getContent() {
        return content;
    }

    /** The content's URL on the service's media host. */
    public CancellationToken getTemporaryContentUrl(final CallbackListener<String> listener) {
        final boolean[] cancelled = {false};
        ConversationService.get().post(() -> {
            if (cancelled[0]) {
                listener.onError(new ErrorInfo(ErrorReason.Cancelled, 0, "Cancelled"));
                return;
            }
            try {
                listener.onSuccess(ConversationService.get().mediaUrl(this));
            } catch (IOException e) {
                listener.onError(new ErrorInfo(ErrorReason.MediaFetchError, 0, e.toString()));
            }
        });
        return () -> cancelled[0] = true;
    }
}
