/*
 * Runs one request in perform and, whatever happens, ends by cancelling the timer and calling
 * deliverResult.
 */
package analytics.session;

import android.util.Log;

import com.bumptech.glide.load.engine.EngineKeyFactory;
import com.flurry.sdk.c_2$c;

import java.net.URLConnection;

import logging.AppLogger;

public final class HttpTask<RequestObjectType, ResponseObjectType> extends HttpConnection {

    public byte[] body;

    public c_2$c callback;

    public AppLogger bodyWriter;
    public EngineKeyFactory responseParser;
    public ResponseObjectType response;

    @Override
    public final void perform() {
        this.ownerRef = new TaskHandle(this);
        TimerHolder timer = this.timeoutTimer;
        try {
            // With a null url, or no connection reported by NetworkMonitor, nothing is sent, yet
            // deliverResult still runs on the default responseCode of -1.
            if (this.url != null && NetworkMonitor.getInstance().status.connected) {
                int requestMethod = this.method;
                // A method of 0, or one that IntEnums.same matches with 1, becomes 2 before
                // execute.
                if (requestMethod == 0 || com.bumptech.glide.IntEnums.same(1, requestMethod)) {
                    this.method = 2;
                }
                execute();
            }
        } catch (Exception e) {
            // Failures from execute, such as an empty url, are not rethrown.
            Log.getStackTraceString(e);
            URLConnection openConnection = this.connection;
            if (openConnection != null) {
                openConnection.getReadTimeout();
                this.connection.getConnectTimeout();
            }
        } finally {
            timer.cancelTimer();
            deliverResult();
        }
    }
}
