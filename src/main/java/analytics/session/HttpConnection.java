/*
 * Runs one HTTP(S) request and reports its outcome. execute fixes up the URL, configures the
 * connection from the method code and requestHeaders, and may write a body. It records
 * responseCode and responseHeaders, and for codes 2 and 3 passes the body stream to the task's
 * responseParser. HttpTask.perform points ownerRef at itself, calls execute, then calls
 * deliverResult, so body, parser, response and callback are all read from this same object.
 */
package analytics.session;

import android.net.TrafficStats;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.EngineKeyFactory;
import com.flurry.sdk.c_2;
import com.flurry.sdk.c_2$c;
import com.flurry.sdk.c_2$c$a;
import com.flurry.sdk.c_2$d;
import com.flurry.sdk.c_2$e;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import logging.AppLogger;

/**
 * Internal helper class that performs the http(s) request.
 */
public class HttpConnection extends BaseRequest {

    /**
     * Request method
     */
    public int method;
    /**
     * Request URL
     */
    public String url;
    /**
     * Map of request headers
     */
    public final MultiMap<String, String> requestHeaders = new MultiMap<>();
    /**
     * Connection object
     */
    public HttpURLConnection connection;
    /**
     * Connection timeout in ms
     */
    public final int connectTimeout = 10000;
    /**
     * Connection read timeout in ms
     */
    public final int readTimeout = 15000;

    /**
     * Passed to setInstanceFollowRedirects, so redirects HttpURLConnection supports are followed
     * and responseCode holds the final status.
     */
    public final boolean followRedirects = true;
    /**
     * Response code
     */
    public int responseCode = -1;
    /**
     * Map of the response headers
     */
    public final MultiMap<String, String> responseHeaders = new MultiMap<>();

    /**
     * When true and the connection is HTTPS, execute connects early and hands the connection to
     * SslChecker.check before writing anything.
     */
    public boolean sslEnabled = false;

    public final Object lock = new Object();
    public boolean closed;
    /**
     * Holds an optional Timer; execute cancels it once a status arrives, and HttpTask.perform
     * cancels it again in finally, where that second call does nothing.
     */
    public final TimerHolder timeoutTimer = new TimerHolder(this);

    /**
     * Null until HttpTask.perform sets it; while null, execute writes no body and parses nothing,
     * and deliverResult returns at once.
     */
    public TaskHandle ownerRef;

    public final boolean isCancelled() {
        synchronized (this.lock) {
            return false;
        }
    }

    /**
     * Only new URL, which runs outside the try, can throw out of here: an empty or unparseable url
     * gives MalformedURLException.
     */
    public final void execute() throws MalformedURLException {

        String formattedUrl = this.url;

        if (!TextUtils.isEmpty(formattedUrl) && Uri.parse(formattedUrl).getScheme() == null) {
            formattedUrl = "http://" + formattedUrl;
        }
        this.url = formattedUrl;

        URL urlObj = new URL(this.url);

        try {
            // A connection that is not an HttpURLConnection, as from a non-HTTP scheme, fails this
            // cast and goes straight to the catch and disconnect.
            this.connection =
                    (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());

            // Configure connection
            this.connection.setConnectTimeout(this.connectTimeout);

            this.connection.setReadTimeout(this.readTimeout);

            this.connection.setRequestMethod(android.support.v4.media.a_2.a(this.method));

            this.connection.setInstanceFollowRedirects(this.followRedirects);

            // Output is enabled only for code 3, the same test that gates the body write below;
            // other codes send no body.
            this.connection.setDoOutput(com.bumptech.glide.IntEnums.same(3, this.method));

            this.connection.setDoInput(true);

            TrafficStats.setThreadStatsTag(1234);
            Iterator<Map.Entry<String, String>> iterator =
                    this.requestHeaders.entries().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                this.connection.addRequestProperty(next.getKey(), next.getValue());
            }

            // This is set after the caller's headers, so for codes other than 2 and 3 the empty
            // value replaces any Accept-Encoding from requestHeaders.
            if (!com.bumptech.glide.IntEnums.same(2, this.method) && !com.bumptech.glide.IntEnums.same(3, this.method)) {
                this.connection.setRequestProperty("Accept-Encoding", "");
            }
            // Open the connection
            if (this.sslEnabled && this.connection instanceof HttpsURLConnection) {
                // Connecting first completes the TLS handshake before SslChecker.check gets the
                // connection; if check throws, no body is written and the catch disconnects.
                this.connection.connect();
                SslChecker.check((HttpsURLConnection) this.connection);
            }

            // Write the request body when output is enabled
            if (com.bumptech.glide.IntEnums.same(3, this.method)) {
                OutputStream connectionOutputStream = null;
                BufferedOutputStream out = null;

                try {
                    connectionOutputStream = this.connection.getOutputStream();

                    //noinspection resource
                    out = new BufferedOutputStream(connectionOutputStream);
                    // The body goes out only when ownerRef, task.body and task.bodyWriter are all
                    // set; otherwise the stream is opened and closed empty.
                    if (null != ownerRef) {
                        synchronized (lock) {
                            ;
                        }
                        HttpTask task = ownerRef.task;
                        if (task.body != null) {
                            if (null != task.bodyWriter) {
                                task.bodyWriter.write(task.body, out);
                            }
                        }
                    }
                } finally {
                    // Clean up the streams
                    IoUtils.closeQuietly(out);
                    IoUtils.closeQuietly(connectionOutputStream);
                }
            }

            // Fetch the response code and store it
            this.responseCode = this.connection.getResponseCode();

            this.timeoutTimer.cancelTimer();

            // Gather all the response headers
            for (Map.Entry<String, List<String>> entry : this.connection.getHeaderFields().entrySet()) {
                // Multiple headers are stored as a Map.Entry,
                // so we'll explode them into individual headers for easier access
                for (String value : entry.getValue()) {
                    String key = entry.getKey();
                    // HttpURLConnection lists the status line under a null key; skipping it keeps
                    // responseHeaders to named headers only.
                    if (key == null) {
                        continue;
                    }
                    // Values are appended to the key's list, so a header sent twice, such as two
                    // Set-Cookie lines, gives a list of two.
                    HashMap headerMap = this.responseHeaders.map;
                    List values = (List) headerMap.get(key);
                    if (values == null) {
                        values = new ArrayList<>();
                        headerMap.put(key, values);
                    }
                    values.add(value);
                }
            }

            // Codes other than 2 and 3 end with status and headers only; the outer finally still
            // disconnects.
            if (!com.bumptech.glide.IntEnums.same(2, this.method) && !com.bumptech.glide.IntEnums.same(3, this.method)) {
                return;
            }

            // Read the data returned from the server
            InputStream rawIn = null;
            BufferedInputStream in = null;
            try {
                // Any status outside 200 to 299 is read from the error stream.
                if (this.responseCode >= 200 && this.responseCode < 300) {
                    rawIn = this.connection.getInputStream();
                } else {
                    //noinspection resource
                    rawIn = this.connection.getErrorStream();
                }

                //noinspection resource
                in = new BufferedInputStream(rawIn);

                // Parsing needs ownerRef and a non-null responseParser; parser.c's result is
                // stored as task.response, which deliverResult later casts to String.
                if (null != ownerRef && !this.isCancelled()) {
                    HttpTask task = ownerRef.task;
                    EngineKeyFactory parser = task.responseParser;
                    if (parser != null) {
                        task.response = parser.c(in);
                    }
                }
            } finally {
                // Clean up the streams
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(rawIn);
            }
        } catch (Exception ex) {
            // Failures after the URL is built end here without rethrow; if no status arrived,
            // responseCode keeps its old value, which is -1 on a first run, and deliverResult
            // treats that as an error.
            String errorMessage = ex.getLocalizedMessage();
        } finally {
            // Since the data has been fetched from the server,
            // we can safely disconnect.
            this.disconnect();
        }
    }

    /**
     * Close any open network connection
     */
    public final void disconnect() {

        if (this.closed)
            return;
        this.closed = true;
        if (null != this.connection) {
            this.connection.disconnect();
        }
    }

    /**
     * Routes a finished request to the owning task's callback, returning early when there is no
     * ownerRef, no callback, or the task is cancelled.
     */
    public final void deliverResult() {
        if (ownerRef == null)
            return;
        TaskHandle handle = ownerRef;
        synchronized (lock) {
            ;
        }
        if (null == handle.task.callback)
            return;
        HttpTask ownerTask = handle.task;
        if (ownerTask.isCancelled()) {
            return;
        }
        c_2$c callback = ownerTask.callback;
        Object object = ownerTask.response;
        String response = (String) object;

        int responseCode = ownerTask.responseCode;

        c_2 instance = callback.val$d;

        // Any status but 200 queues a c_2$c$a with the code and body on instance.d, so 204 and 400
        // get it and still take the success branch below.
        if (200 != responseCode) {
            instance.d(new c_2$c$a(callback, responseCode, response));
        }

        String reportKey = callback.val$a;
        String destination = callback.val$b;
        // 2xx and 400 count as sent: 204 or 400 queue c_2$d and ReportSentTask, while 404, 500 or
        // the unset -1 queue c_2$e with the report key.
        if ((200 <= responseCode && 300 > responseCode) || 400 == responseCode) {
            String simpleName = instance.l;
            AppLogger.log(5, "Analytics report sent to " + destination);
            c_2.j(response);
            if (response != null) {
                "HTTP response: ".concat(response);
            }
            c_2$d sentTask = new c_2$d(instance, responseCode, reportKey, callback.val$c);
            instance.d(sentTask);
            instance.d(new ReportSentTask(instance));
        } else {
            String simpleName = instance.l;
            AppLogger.log(5, "Analytics report sent with error " + destination);
            instance.d(new c_2$e(instance, reportKey));
        }
    }
}
