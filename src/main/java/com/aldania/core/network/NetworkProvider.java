/*
 * Routes GdcPackets to a provider chosen by request type, runs them on a worker pool with retries
 * and reports the results to a listener. getProvider lazily builds a shared array of providers.
 * enqueue drops a POST whose URI matches the POST URI currently recorded, then runs
 * executeWithRetries on CoreServices.workerPool. executeWithRetries calls the subclass's execute,
 * and when the server returns error 230, retryOnInvalidTimestamp sends the packet once more.
 * Afterwards an empty response is replaced by a synthetic JSON error before the listener is
 * called, unless the packet was canceled.
 */
package com.aldania.core.network;

import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.ErrorsFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ResponseFields;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.user.payment.packets.RemoveScheduledPaymentPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.RejectedExecutionException;

import logging.AppLogger;

public abstract class NetworkProvider
{
    /**
     * Built on the first getProvider call; index 0 targets the API URL and index 1 the secure URL.
     */
    public static NetworkProvider[] providers;

    /**
     * Guards lastUri, which enqueue reads and writes on the caller's thread and worker threads
     * clear when a POST finishes.
     */
    public final Object lock = new Object();
    public String lastUri;

    public UserState userState;

    public abstract void execute(GdcPacket packet) throws IOException;

    /**
     * The userState passed on the first call is bound to both providers. Later calls reuse those
     * providers and ignore their own userState argument. gdcRequestType must be 0 or 1, or the
     * array access throws ArrayIndexOutOfBoundsException.
     */
    public synchronized static NetworkProvider getProvider(UserState userState, int gdcRequestType)
    {

        if (providers == null)
        {
            int providersCount = 2;

            providers = new NetworkProvider[providersCount];

            for (int i = 0; i < providersCount; i++)
            {
                if (i != 1)
                {
                    providers[i] = new HttpClientGdcProvider(ServerConfig.getInstance().servers[0].apiUrl, userState);
                }
                else
                {
                    providers[i] = new HttpClientGdcProvider(ServerConfig.getInstance().servers[0].secureUrl, userState);
                }
            }
        }

        return providers[gdcRequestType];
    }

    /**
     * Tries the packet up to getTotalTriesAllowed times, and only an attempt that throws counts as
     * failed. With 3 tries allowed, failures on tries 1 and 2 are logged and retried. A failure on
     * try 3 sets TIMEOUT_FAILURE for a socket timeout, or GENERAL_FAILURE otherwise, and rethrows.
     * A clean attempt leaves the loop through the break.
     */
    public static void executeWithRetries(NetworkProvider provider, GdcPacket packet) throws IOException
    {
        int tryCount = 0;

        // beforeExecute runs once per call, not once per attempt.
        packet.beforeExecute(provider);

        while (++tryCount > 0)
        {

            try
            {
                //check if we have a connection

                if (provider.userState.isNetworkAvailable())
                {

                    provider.execute(packet);

                    provider.retryOnInvalidTimestamp(packet);

                }
                else
                {
                    packet.responseCode = NetworkPacket.NETWORK_FAILURE;
                    packet.responseMessage = "There was a network error. Please check your connection and try again.";
                }
            }
            catch (Exception ex)
            {
                AppLogger.debug("Error executing request '" + packet.packetID + "': " + ex.getMessage());

                if (tryCount >= packet.getTotalTriesAllowed())
                {
                    if (ex instanceof SocketTimeoutException)
                    {
                        packet.responseCode = NetworkPacket.TIMEOUT_FAILURE;
                    }
                    else
                    {
                        packet.responseCode = NetworkPacket.GENERAL_FAILURE;
                    }

                    // Other exceptions are wrapped, so callers only ever see IOException; the
                    // message is kept but the cause is not.
                    if (ex instanceof IOException)
                    {
                        throw (IOException)ex;
                    }
                    else
                    {
                        throw new IOException("ERROR: " + ex.getMessage());
                    }
                }
                else
                {
                    AppLogger.logWarning("Retrying request '" + packet.packetID + "', try count = " + tryCount);
                    continue;
                }
            }
            break;
        }
    }

    /**
     * Replaces the packet's response with a JSON GdcResponse built from responseCode, putting the
     * same code in Response.Code and in a single Errors entry. NETWORK_FAILURE gives 89999991 and
     * TIMEOUT_FAILURE gives 89999992. HTTP_FAILURE with a 404 status gives 404, and SUCCESS gives
     * 0 with Detail set to Success. GENERAL_FAILURE and any other code give 99999999.
     */
    public static void fillErrorResponse(GdcPacket packet)
    {
        int errorCode = 0;

        GdcResponse errObj = new GdcResponse();
        errObj.Response = new ResponseFields();

        switch (packet.responseCode)
        {
            case NetworkPacket.NETWORK_FAILURE:
                errorCode = 89999991;
                break;
            case NetworkPacket.TIMEOUT_FAILURE:
                errorCode = 89999992;
                break;
            case NetworkPacket.HTTP_FAILURE:
                errorCode = packet.getStatusCode();
                break;
            case NetworkPacket.SUCCESS:
                errorCode = NetworkPacket.SUCCESS;
                errObj.Response.Detail = "Success";
                break;
            default:
                errorCode = 99999999;
                break;
        }

        // Just using response and errors
        errObj.Response.Code = errorCode;
        errObj.Errors = new ErrorsFields[1];
        errObj.Errors[0] = new ErrorsFields(errorCode);

        packet.setResponse(SessionManager.instance.gson.toJson(errObj));
    }

    /**
     * Submits the packet for background execution and reports the result to listener unless the
     * packet is canceled. A POST whose URI equals lastUri is discarded without any listener call;
     * RemoveScheduledPaymentPacket is exempt. Any other POST records its URI until its run ends.
     */
    public final void enqueue(final GdcPacket packet, final ILptNetworkListener listener)
    {
        // Check if there's anything with the same method selector in the que
        boolean throwAwayThePost = false;

        Long start = LptUtil.cachedValue;
        synchronized (lock)
        {
            if (1 == packet.getHttpMethod() && !(packet instanceof RemoveScheduledPaymentPacket))
            {

                if (!LptUtil.isNullOrEmpty(lastUri) && lastUri.equals(packet.getUri()))
                {

                    //if the last call was an http post call and we find another one
                    //with the same method selector, ditch it! Be done with it.
                    throwAwayThePost = true;
                    packet.getUri();
                }
                else
                {
                    // Only one POST URI is remembered, so a POST to a different URI replaces it.
                    lastUri = packet.getUri();
                }

            }
        }

        if (throwAwayThePost)
        {
            AppLogger.logWarning("Throw away a duplicate http post call!");
            return;
        }

        try
        {
            // If the pool refuses the task, the RejectedExecutionException is handled below.
            CoreServices.instance.workerPool.execute(new Runnable()
            {
                @Override
                public void run()
                {

                    // Save the request time
                    long requestTime = System.currentTimeMillis();

                    try
                    {
                        // Change the priority to a BG thread
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                        // Execute the request
                        executeWithRetries(NetworkProvider.this, packet);
                    }
                    catch (Exception ex)
                    {
                        // Exceptions from executeWithRetries are only printed; the listener is
                        // still called below with whatever code the packet holds.
                        ex.printStackTrace();
                    }
                    finally
                    {
                        // Save the response time
                        long responseTime = System.currentTimeMillis();
                    }

                    // Clearing lastUri once the run ends lets a later POST to the same URI through
                    // again.
                    synchronized (lock)
                    {
                        // The post has finished, so the same call may be sent again
                        if (1 == packet.getHttpMethod() && !(packet instanceof RemoveScheduledPaymentPacket))
                        {
                            if (!LptUtil.isNullOrEmpty(lastUri))
                            {
                                lastUri = null;
                            }
                        }
                    }

                    // Locking on the provider makes listener callbacks from this provider's
                    // workers run one at a time.
                    synchronized (NetworkProvider.this)
                    {
                        if (!packet.isCancelled)
                        {
                            // Gateway packets are checked by their gateway response string and all
                            // other packets by the plain response string. Only an empty string is
                            // replaced by fillErrorResponse, so real server bodies reach the
                            // listener unchanged.
                            if (packet instanceof GatewayBasePacket)
                            {
                                if (LptUtil.isNullOrEmpty(((GatewayBasePacket)packet).getGdcGatewayResponseString()))
                                {
                                    fillErrorResponse(packet);
                                }
                            }
                            else
                            {
                                if (LptUtil.isNullOrEmpty(packet.getResponseString()))
                                {
                                    fillErrorResponse(packet);
                                }
                            }

                            listener.onNetworkResponse(packet.responseCode, packet);
                        }
                    }
                }
            });
        }
        catch (RejectedExecutionException rex)
        {
            packet.responseCode = NetworkPacket.NETWORK_FAILURE;
            packet.responseMessage = "There was a network error. Please check your connection and try again.";

            synchronized (lock)
            {
                if (1 == packet.getHttpMethod() && !(packet instanceof RemoveScheduledPaymentPacket))
                {
                    if (!LptUtil.isNullOrEmpty(lastUri))
                    {
                        lastUri = null;
                    }
                }
            }

            synchronized (NetworkProvider.this)
            {
                if (!packet.isCancelled)
                {
                    fillErrorResponse(packet);

                    listener.onNetworkResponse(packet.responseCode, packet);
                }
            }
        }
    }

    // Resends the request once when the server reports error code 230
    public final void retryOnInvalidTimestamp(GdcPacket packet) throws IOException
    {

        // The flag alternates: the first 230 for a packet re-sends it and sets the flag, while a
        // 230 seen with the flag already set clears it without sending. The resend runs after
        // execute has already stored the server time delta.
        if (GdcResponse.findErrorCode(packet.getGdcResponse(), 230))
        {

            if (!packet.hasRetriedWithDelta())
            {
                AppLogger.logWarning("Retrying request '" + packet.packetID + "' for invalid timestamp...");
                execute(packet);
                packet.setRetriedWithDelta(true);
            }
            else
            {
                packet.setRetriedWithDelta(false);

            }
        }
    }
}
