/*
 * Receives the device-token request result. On success it hands the returned token to the token
 * manager's storeDeviceToken together with the caller's TokenListener, so the caller hears back
 * through that method. On failure it calls the listener with null straight away.
 */
package com.aldania.core.managers;

import android.content.Context;

import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.auth.DeviceTokenPacket;
import com.aldania.core.util.LptUtil;

final class DeviceTokenResponseListener implements ILptNetworkListener {
    public final GatewayAPIManager manager;
    public final DeviceTokenPacket deviceTokenPacket;
    public final Context context;
    public final GatewayTokenManager.TokenListener listener;


    @Override
    public final void onNetworkResponse(int errorResId, NetworkPacket packet) {
        DeviceTokenPacket.DeviceTokenResponse response = this.deviceTokenPacket.getGdcGatewayResponse();
        if (LptUtil.isSuccess(response)) {
            this.manager.tokenManager.storeDeviceToken(this.context, response.devicetoken, this.listener);
        } else {
            // A null token is the failure signal: RequestTokenRetryListener and
            // ProspectDeviceTokenListener both branch on a null token.
            this.listener.onTokenReceived(null);
        }

    }

    public DeviceTokenResponseListener(GatewayAPIManager manager, DeviceTokenPacket deviceTokenPacket, Context context,
            GatewayTokenManager.TokenListener listener) {
        this.manager = manager;
        this.deviceTokenPacket = deviceTokenPacket;
        this.context = context;
        this.listener = listener;
    }
}
