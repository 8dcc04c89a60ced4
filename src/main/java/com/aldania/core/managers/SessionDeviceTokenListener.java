package com.aldania.core.managers;

import android.app.Application;

import com.aldania.core.LooptApplication;
import com.aldania.core.data.gdc.SessionObjectFields;
import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.util.LptUtil;

/**
 * Requests the session token once the device token arrives. Every path records exactly one result.
 */
final class SessionDeviceTokenListener implements GatewayTokenManager.TokenListener {

    public final GatewayAPIManager gatewayManager;
    public final Application application;
    /**
     * Passed to requestSessionToken as its api identifier.
     */
    public final int maintenanceFlagsRequest;
    public final WaitForAllAsyncResults results;
    /**
     * Receives the maintenance flags from a successful session response.
     */
    public final UserDataManager manager;

    public SessionDeviceTokenListener(UserDataManager manager,
                      GatewayAPIManager gatewayManager,
                      LooptApplication application,
                      int maintenanceFlagsRequest,
                      WaitForAllAsyncResults results) {
        this.manager = manager;
        this.gatewayManager = gatewayManager;
        this.application = application;
        this.maintenanceFlagsRequest = maintenanceFlagsRequest;
        this.results = results;
    }

    @Override
    public void onTokenReceived(String token) {
        // An empty device token reports 43 with no response and makes no session request.
        if (!LptUtil.isNullOrEmpty(token)) {
            GatewayAPIManager.RequestTokenListener listener = new GatewayAPIManager.RequestTokenListener() {
                @Override
                public void onTokenResult(RequestTokenPacket packet) {
                    if (packet != null && packet.getSessionResponse() != null) {
                        SessionResponse response = packet.getSessionResponse();
                        // Maintenance flags are taken only from a successful response that has a
                        // session object.
                        if (LptUtil.isSuccess(response)) {
                            SessionObjectFields sessionObject = response.SessionObject;
                            if (sessionObject != null) {
                                // A successful response without a session object keeps whatever
                                // maintenanceFlags the manager held before.
                                manager.maintenanceFlags = sessionObject.MaintenanceFlags;
                            }
                            results.onResult(42, response);
                        } else {
                            results.onResult(43, response);
                        }
                    } else {
                        // A missing packet or session response also reports 43, with a null
                        // response.
                        results.resultCode = 43;
                        results.resultResponse = null;
                        // The decrement and the zero check share one lock, so exactly one finisher
                        // sees the count reach zero. With pendingCount 2, the first to finish
                        // leaves 1 and only stores; the second leaves 0 and notifies.
                        synchronized(results) {
                            results.pendingCount--;
                            if (results.pendingCount <= 0) {
                                results.manager.notifyListener(results.listener,
                                        results.resultCode,
                                        results.resultResponse);
                            }
                        }
                    }
                }
            };

            // The device token is sent as the OTP token, and the listener above runs once the
            // request completes.
            gatewayManager.requestSessionToken(application, token, maintenanceFlagsRequest, listener);
        } else {
            // Same outcome as a missing session response: 43 with null, counted as this step's one
            // result.
            results.resultCode = 43;
            results.resultResponse = null;
            synchronized(results) {
                results.pendingCount--;
                if (results.pendingCount <= 0) {
                    results.manager.notifyListener(results.listener,
                            results.resultCode,
                            results.resultResponse);
                }
            }
        }
    }
}
