/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. Backed by the in-memory ConversationService in this package.
 */
package com.twilio.conversations;

import android.net.Uri;

import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

import java.io.File;
import java.io.FileOutputStream;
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

    /**
     * The service has no web server, so the "temporary URL" is a file URL of a copy of the
     * content in the cache folder of the client's context.
     */
    public CancellationToken getTemporaryContentUrl(final CallbackListener<String> listener) {
        final boolean[] cancelled = {false};
        ConversationService.get().post(() -> {
            if (cancelled[0]) {
                listener.onError(new ErrorInfo(ErrorReason.Cancelled, 0, "Cancelled"));
                return;
            }
            File dir = new File(ConversationService.get().mediaDir(), sid);
            File file = new File(dir, filename == null || filename.isEmpty() ? sid : new File(filename).getName());
            try {
                if (!file.exists()) {
                    dir.mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(content);
                    }
                }
            } catch (IOException e) {
                listener.onError(new ErrorInfo(ErrorReason.MediaFetchError, 0, e.toString()));
                return;
            }
            listener.onSuccess(Uri.fromFile(file).toString());
        });
        return () -> cancelled[0] = true;
    }
}
