/*
 * Sends request packets through one of two shared network providers and turns each response into a
 * listener callback carrying a caller-chosen success or failure code. A listener must be
 * registered with addListener first: every delivery path except the gateway one goes through
 * notifyListener, which drops results for listeners not in the list when the response arrives. The
 * cached path may answer at once from a GdcCache instead of going to the network, and it updates
 * that cache on a successful response. The many sendRequest, sendPacket and similar overloads near
 * the end only forward to five core methods.
 */
package com.aldania.core.managers;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.NetworkProvider;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataManager {
    /**
     * Registered receivers. The list is a synchronized wrapper, and it is also locked explicitly
     * so that each contains-then-add and contains-then-call pair runs atomically.
     */
    public final List<ILptServiceListener> listeners;
    /**
     * Source of the random delay in notifyAfterDelay.
     */
    public final SecureRandom random = new SecureRandom();
    /**
     * Passed back to every listener as the first argument of onServiceResult, and used by
     * getProvider to choose the network provider.
     */
    public final int providerId;

    public DataManager(int providerId) {
        listeners = Collections.synchronizedList(new ArrayList<ILptServiceListener>());
        this.providerId = providerId;
    }

    /**
     * Ignores null and duplicates, so adding the same listener twice still leaves one entry and
     * gives one callback per response.
     */
    public final void addListener(ILptServiceListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Resolved on each call rather than stored, so it returns whatever CoreServices.instance holds
     * at enqueue time.
     */
    public final NetworkProvider getProvider() {
        NetworkProvider provider;
        // Only 201 selects the primary provider; any other id, including zero or negative values,
        // falls through to the secondary one.
        if (providerId == 201) {
            provider = CoreServices.instance.networkProvider;
        }
        else {
            provider = CoreServices.instance.secondaryNetworkProvider;
        }
        return provider;
    }

    /**
     * Returns false when the result was served from the cache on the calling thread, and true when
     * a network request was enqueued, so callers can tell whether a callback is still pending.
     * Example: with a cache whose shouldFetch is false and a packet whose HTTP method is 2, the
     * listener gets cache.get() at once and the method returns false. The same cache with method 1
     * still enqueues and returns true.
     */
    public final <P extends GdcPacket, T, E extends GdcResponse> boolean fetchCached(
        final ILptServiceListener listener,
        final P packet,
        final int responseCodeForSuccess,
        final int responseCodeForFail,
        final GdcCache<T, E> cache)
    {
        // Serve from the cache unless a fetch is due or the packet uses HTTP method 1
        if (!cache.shouldFetch() && packet.getHttpMethod() != 1) {
            // Delivered before this method returns, and only if the listener is registered.
            notifyListener(listener, responseCodeForSuccess, cache.get());
            return false;
        }

        getProvider().enqueue(packet, new ILptNetworkListener() {
            @Override
            public void onNetworkResponse(int status, NetworkPacket response) {
                // The parsed result is read from the request packet itself, not from the response
                // argument, so status and response are unused here.
                GdcResponse gdcResponse = packet.getGdcResponse();
                if (LptUtil.isSuccess(gdcResponse)) {
                    // The cache is refreshed only on success; a failed response leaves the
                    // previous cached value in place for the next call.
                    cache.setFromResponse((E) gdcResponse);
                    notifyListener(listener, responseCodeForSuccess, gdcResponse);
                }
                else {
                    notifyListener(listener, responseCodeForFail, gdcResponse);
                }
            }
        });
        return true;
    }

    /**
     * Holds the list lock while the listener runs, so other threads that add, remove or notify
     * wait until onServiceResult returns. A listener removed before the response arrives receives
     * nothing.
     */
    public final void notifyListener(ILptServiceListener listener, int responseCode, Object object) {
        synchronized (listeners) {
            if (listener != null && listeners.contains(listener)) {
                listener.onServiceResult(providerId, responseCode, object);
            }
        }
    }

    /**
     * Runs the notification on a new thread after a pause of 0 to 999 milliseconds, chosen by
     * random.nextInt(1000).
     */
    public final void notifyAfterDelay(final ILptServiceListener listener, final int responseCode, final Object object) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(random.nextInt(1000));

                    notifyListener(listener, responseCode, object);
                }
                catch (InterruptedException e) {
                    // If the sleep is interrupted, the stack trace is printed and the listener is
                    // never notified.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Plain request with no cache. The listener gets the success code when LptUtil.isSuccess
     * accepts the packet's response and the fail code otherwise; both carry the same response
     * object.
     */
    public final <P extends GdcPacket> void sendPacket(final ILptServiceListener listener, final P packet, final int responseCodeForSuccess,
                                                       final int responseCodeForFail)
    {
        getProvider().enqueue(packet, new ILptNetworkListener() {
            @Override
            public void onNetworkResponse(int status, NetworkPacket response) {
                GdcResponse gdcResponse = packet.getGdcResponse();
                if (LptUtil.isSuccess(gdcResponse)) {
                    notifyListener(listener, responseCodeForSuccess, gdcResponse);
                }
                else {
                    notifyListener(listener, responseCodeForFail, gdcResponse);
                }
            }
        });
    }

    /**
     * Sends a gateway packet; the listener is called directly, without checking registration.
     */
    public final void sendGatewayPacket(final ILptServiceListener listener, final GatewayBasePacket packet,
                                        final int responseCodeForSuccess, final int responseCodeForFail)
    {
        getProvider().enqueue(packet, new ILptNetworkListener() {

            @Override
            public void onNetworkResponse(int status, NetworkPacket response) {
                // Unlike the other send methods, this also delivers to a listener that was never
                // registered or has been removed.
                GdcResponse gdcResponse = packet.getGdcResponse();
                if (LptUtil.isSuccess(gdcResponse)) {
                    listener.onServiceResult(providerId, responseCodeForSuccess, gdcResponse);
                }
                else {
                    listener.onServiceResult(providerId, responseCodeForFail, gdcResponse);
                }
            }
        });
    }


    /**
     * Convenience base for NetworkCallback users who only need the success check; its onFailure
     * does nothing.
     */
    public abstract static class SuccessCallback implements NetworkCallback {
        @Override
        public abstract boolean isSuccessful(GdcResponse gdcResponse);

        @Override
        public void onFailure(GdcResponse gdcResponse) {
        }
    }

    /**
     * Lets a caller add its own acceptance test on top of LptUtil.isSuccess, and react when
     * LptUtil.isSuccess rejects a response.
     */
    public interface NetworkCallback {
        boolean isSuccessful(GdcResponse gdcResponse);
        void onFailure(GdcResponse gdcResponse);
    }



    /**
     * A response passes only if both LptUtil.isSuccess and callback.isSuccessful accept it. If
     * isSuccess accepts but the callback rejects, the listener gets the fail code and onFailure is
     * not called. onFailure runs only when isSuccess itself rejects, and it runs before the
     * listener is notified.
     */
    public final <P extends GdcPacket> void sendWithCallback(
        final ILptServiceListener listener,
        final P packet,
        final int responseCodeForSuccess,
        final int responseCodeForFail,
        final NetworkCallback callback)
    {

        getProvider().enqueue(packet, new ILptNetworkListener() {
            @Override
            public void onNetworkResponse(int status, NetworkPacket response) {
                GdcResponse gdcResponse = packet.getGdcResponse();
                if (LptUtil.isSuccess(gdcResponse)) {
                    if (callback.isSuccessful(gdcResponse)) {
                        notifyListener(listener, responseCodeForSuccess, gdcResponse);
                    }
                    else {
                        notifyListener(listener, responseCodeForFail, gdcResponse);
                    }
                }
                else {
                    // failed
                    callback.onFailure(gdcResponse);
                    notifyListener(listener, responseCodeForFail, gdcResponse);
                }
            }
        });
    }

    /**
     * Adds a third outcome. When the response is not successful and the network status is -4, the
     * activity gets the not-found code with a null object instead of the response; any other
     * unsuccessful status gives the fail code. The activity must itself be registered through
     * addListener, since delivery goes through notifyListener.
     */
    public final void sendForActivity(
        final BaseActivity activity,
        final GdcPacket packet,
        final int responseCodeForSuccess,
        final int responseCodeForFail,
        final int responseCodeForNotFound)
    {
        getProvider().enqueue(packet, new ILptNetworkListener() {
            @Override
            public void onNetworkResponse(int status, NetworkPacket response) {
                GdcResponse gdcResponse = packet.getGdcResponse();
                if (LptUtil.isSuccess(gdcResponse)) {
                    notifyListener(activity, responseCodeForSuccess, gdcResponse);
                }
                else {
                    if (status == -4) {
                        notifyListener(activity, responseCodeForNotFound, null);
                    }
                    else {
                        notifyListener(activity, responseCodeForFail, gdcResponse);
                    }
                }
            }
        });
    }

    /**
     * Behaves exactly like the four-argument sendPacket.
     */
    public final <P extends GdcPacket> void sendRequest(ILptServiceListener listener, P packet, int responseCodeForSuccess,
                                                        int responseCodeForFail) {
        sendPacket(listener, packet, responseCodeForSuccess, responseCodeForFail);
    }

    public final <P extends GdcPacket> void sendRequest(ILptServiceListener listener, P packet, int responseCodeForSuccess,
                                                        int responseCodeForFail, NetworkCallback callback) {
        sendWithCallback(listener, packet, responseCodeForSuccess, responseCodeForFail, callback);
    }

    public final void sendRequest(BaseActivity activity, GdcPacket packet, int responseCodeForSuccess,
                                  int responseCodeForFail, int responseCodeForNotFound) {
        sendForActivity(activity, packet, responseCodeForSuccess, responseCodeForFail, responseCodeForNotFound);
    }

    public final <P extends GdcPacket, T, E extends GdcResponse> boolean sendCachedRequest(ILptServiceListener listener,
            P packet, int responseCodeForSuccess, int responseCodeForFail, GdcCache<T, E> cache) {
        return fetchCached(listener, packet, responseCodeForSuccess, responseCodeForFail, cache);
    }

    /**
     * Relies on the synchronized list wrapper for locking; a response that arrives afterwards is
     * dropped by notifyListener.
     */
    public final void removeListener(ILptServiceListener listener) {
        listeners.remove(listener);
    }

    // More names callers use for the send methods above.
    public final <P extends GdcPacket, T, E extends GdcResponse> boolean sendRequest(ILptServiceListener listener, P packet,
            int responseCodeForSuccess, int responseCodeForFail, GdcCache<T, E> cache) {
        return fetchCached(listener, packet, responseCodeForSuccess, responseCodeForFail, cache);
    }

    public final <P extends GdcPacket> void sendPacket(ILptServiceListener listener, P packet,
            int responseCodeForSuccess, int responseCodeForFail, NetworkCallback callback) {
        sendWithCallback(listener, packet, responseCodeForSuccess, responseCodeForFail, callback);
    }

    public final <P extends GdcPacket, T, E extends GdcResponse> boolean sendPacket(ILptServiceListener listener, P packet,
            int responseCodeForSuccess, int responseCodeForFail, GdcCache<T, E> cache) {
        return fetchCached(listener, packet, responseCodeForSuccess, responseCodeForFail, cache);
    }

    public final <P extends GdcPacket> void executePacket(ILptServiceListener listener, P packet,
                                                          int responseCodeForSuccess, int responseCodeForFail) {
        sendPacket(listener, packet, responseCodeForSuccess, responseCodeForFail);
    }

    public final <P extends GdcPacket> void register(ILptServiceListener listener, P packet,
                                                     int responseCodeForSuccess, int responseCodeForFail) {
        sendPacket(listener, packet, responseCodeForSuccess, responseCodeForFail);
    }

    public final <P extends GdcPacket, T, E extends GdcResponse> boolean sendCachedPacket(ILptServiceListener listener,
            P packet, int responseCodeForSuccess, int responseCodeForFail, GdcCache<T, E> cache) {
        return fetchCached(listener, packet, responseCodeForSuccess, responseCodeForFail, cache);
    }

    public final <P extends GdcPacket, T, E extends GdcResponse> boolean requestCached(ILptServiceListener listener,
            P packet, int responseCodeForSuccess, int responseCodeForFail, GdcCache<T, E> cache) {
        // Same as sendCachedRequest and the cache-taking sendRequest and sendPacket overloads:
        // each forwards its arguments unchanged to fetchCached and returns its result.
        return fetchCached(listener, packet, responseCodeForSuccess, responseCodeForFail, cache);
    }
}
