package analytics.session;

import java.io.Closeable;

public final class StreamUtils {

    private StreamUtils() {
    }

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable ignore) {
        }
    }
}
