/*
 * Sends one GdcPacket over HTTP with OkHttp to a fixed base server URI and writes the outcome back
 * into the packet. execute builds the URL from the base, the packet's version path and its URI. It
 * picks the method and body from the packet, adds the packet's headers plus the User-Agent, and
 * runs the call through the Firebase Performance wrapper. The result code, HTTP status and body
 * are stored on the packet; the body is kept either as text or as a path to a file under the app's
 * files directory. A server time delta read from the response updates the shared SessionManager
 * offset.
 */
package com.aldania.core.network;

import android.util.Log;
import android.util.Pair;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.aldania.core.data.UserState;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import logging.AppLogger;

final class HttpClientGdcProvider extends NetworkProvider
{
    public static final MediaType jsonMediaType =
        MediaType.parse("application/json; charset=utf-8");

    /**
     * A connection must open within 5 seconds, while each read or write may stall for up to 90
     * seconds, so slow large transfers are not cut off by the short connect limit.
     */
    public final OkHttpClient client;
    public final String userAgent;
    public URI serverUri;

    public HttpClientGdcProvider(String serverUrl, UserState userState)
    {
        userAgent = userState.getUserAgent();

        client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .build();

        // The URL is parsed once here. A malformed one makes construction fail with a
        // RuntimeException that carries the URL text but not the parse exception as its cause.
        try
        {
            this.serverUri = new URI(serverUrl);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Couldn't parse server URL: " + serverUrl);
        }

        this.userState = userState;
    }

    @Override
    public final void execute(final GdcPacket packet) throws IOException
    {
        // Locking on the packet makes concurrent execute calls for the same packet run one at a
        // time. retryOnInvalidTimestamp re-enters execute on the same thread, which Java's
        // reentrant monitors allow.
        synchronized (packet)
        {
            if (!GdcPacket.class.isAssignableFrom(packet.getClass()))
            {
                throw new IOException("request is not a GdcPacket");
            }

            // A canceled packet is rejected before any traffic is sent. As an IOException, it
            // reaches executeWithRetries like any other I/O error.
            if (packet.isCanceled())
            {
                throw new IOException("JSON GDC request canceled");
            }

            String fullUrl =
                serverUri.toString() + packet.getVersionPath() + packet.getUri();

            Request.Builder requestBuilder = new Request.Builder();

            requestBuilder.url(fullUrl);

            // Method codes are 0 GET, 1 POST, 2 PUT and 3 DELETE; any other value sets no method
            // here.
            switch (packet.getHttpMethod())
            {
                case 0: // GET
                    requestBuilder.get();
                    break;

                case 1: // POST

                    String message = packet.getRequestString();

                    RequestBody body;

                    // An in-memory request string takes precedence over a file path, and a file is
                    // sent as the body. With neither, an empty JSON-typed body is sent and a
                    // warning is logged.
                    if (packet.getRequestString() != null)
                    {
                        body = RequestBody.create(jsonMediaType, packet.getRequestString());
                    }
                    else if (packet.getRequestPath() != null)
                    {
                        File file = new File(packet.getRequestPath());
                        body = RequestBody.create(jsonMediaType, file);
                    }
                    else
                    {
                        body = RequestBody.create(jsonMediaType, "");
                        AppLogger.logWarning("Better not to post with an empty request body");
                    }

                    requestBuilder.post(body);

                    break;

                // PUT chooses its body using the same precedence as POST.
                case 2: // PUT

                    message = packet.getRequestString();

                    if (packet.getRequestString() != null)
                    {
                        body = RequestBody.create(jsonMediaType, packet.getRequestString());
                    }
                    else if (packet.getRequestPath() != null)
                    {
                        File file = new File(packet.getRequestPath());
                        body = RequestBody.create(jsonMediaType, file);
                    }
                    else
                    {
                        body = RequestBody.create(jsonMediaType, "");
                        AppLogger.logWarning("Better not to post with an empty request body");
                    }

                    requestBuilder.put(body);
                    break;

                case 3: // DELETE
                    AppLogger.debug("JSONPacket.HTTP_DELETE didn't support now!");
                    break;
            }

            // The list returned by createRequestHeaders is appended to, so it must be modifiable.
            // The User-Agent is added after the packet's own headers.
            List<Pair<String, String>> headers = packet.createRequestHeaders();
            headers.add(new Pair("User-Agent", userAgent));

            for (Pair<String, String> header : headers)
            {
                requestBuilder.addHeader(header.first, header.second);
            }

            // Start tracking the performance
            packet.StartPerformanceTracking();

            Request request = requestBuilder.build();

            // Network and timeout errors thrown by this call leave execute as IOExceptions, and
            // executeWithRetries decides whether to try again.
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

            // A null response marks the packet NETWORK_FAILURE and stores no status and no body.
            if (response == null)
            {
                AppLogger.log(HttpClientGdcProvider.class.getName(),
                    "Failed to execute http: null response", 4);
                packet.responseCode = NetworkPacket.NETWORK_FAILURE;
            }
            else
            {
                // The HTTP status is kept even on failure, so fillErrorResponse can report it as
                // the error code for HTTP_FAILURE.
                packet.setStatusCode(response.code());

                if (response.isSuccessful())
                {
                    packet.responseCode = NetworkPacket.SUCCESS;
                }
                else
                {
                    // The body of a non-2xx response is still read below, so the server's error
                    // payload reaches the packet.
                    packet.responseCode = NetworkPacket.HTTP_FAILURE;
                }

                // Without a response file path, the whole body is read into a string. With one,
                // the body is saved to that path, resolved against the application's files
                // directory.
                if (LptUtil.isNullOrBlank(packet.getResponseFilePath()))
                {
                    packet.setResponse(response.body().string());
                }
                else
                {
                    File outputFile =
                        new File(CoreServices.instance.application.getFilesDir(),
                            packet.getResponseFilePath());

                    BufferedInputStream inputStreamBuffer = null;
                    BufferedOutputStream outputStreamBuffer = null;

                    try
                    {
                        // An existing file is reused as the response
                        if (!outputFile.exists())
                        {
                            inputStreamBuffer =
                                new BufferedInputStream(response.body().byteStream());

                            outputStreamBuffer =
                                new BufferedOutputStream(new FileOutputStream(outputFile));

                            // The body is copied in 1024-byte chunks until read returns -1 at the
                            // end of the stream.
                            byte buffer[] = new byte[1024];
                            int size;

                            while ((size = inputStreamBuffer.read(buffer)) != -1)
                            {
                                outputStreamBuffer.write(buffer, 0, size);
                            }

                            outputStreamBuffer.flush();
                        }

                        // The packet's file path is replaced with the canonical absolute path,
                        // which also becomes the response value below.
                        packet.setResponseFilePath(outputFile.getCanonicalPath());

                        // An empty file counts as a failure. Like other I/O errors in this block
                        // it is logged and not thrown: setResponse is skipped and the packet is
                        // marked failed.
                        if (outputFile.length() == 0)
                        {
                            throw new IOException("Couldn't write any data to the file");
                        }

                        packet.setResponse(packet.getResponseFilePath());
                    }
                    catch (IOException e)
                    {
                        // On failure the partial or empty file is removed, so that a later request
                        // does not reuse it as an existing response.
                        outputFile.delete();
                        packet.responseCode = NetworkPacket.GENERAL_FAILURE;
                        AppLogger.log(HttpClientGdcProvider.class.getName(), e.getMessage(), Log.INFO);
                    } finally
                    {
                        // The streams and the response body are closed whether or not the copy
                        // succeeded; an error while closing is only logged.
                        try
                        {
                            if (outputStreamBuffer != null)
                            {
                                outputStreamBuffer.close();
                            }

                            if (inputStreamBuffer != null)
                            {
                                inputStreamBuffer.close();
                            }

                            response.body().close();
                        }
                        catch (IOException e)
                        {
                            AppLogger.log(HttpClientGdcProvider.class.getName(), e.getMessage(), Log.INFO);
                        }
                    }
                }
            }

            // Stop performance tracking
            packet.StopPerformanceTracking();

            //do some timestamp validation
            SessionManager sessionManager = SessionManager.instance;

            // A delta derived from the response and the parsed GdcResponse is multiplied by 1000
            // into SessionManager.timeOffset, so a delta of 3 sets the offset to 3000. A null
            // delta keeps the old offset.
            Long resultDelta = LptUtil.getServerTimeDelta(response,
                packet.getGdcResponse());
            if (resultDelta != null)
            {
                sessionManager.timeOffset = resultDelta * 1000L;
            }
        }
    }
}
