/*
 * Handles the reply to a push-token upload. On success it records the token in the user state held
 * by CoreServices, then forwards the same result and packet to the next listener, if there is one.
 * On failure it clears the stored token and does not forward.
 */
package app.flow;

import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.notification.packet.SetPushTokenPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import app.ui.listeners.NetworkCallbackListener;

public final class PushTokenListener implements ILptNetworkListener {
    public final String pushToken;
    public final ILptNetworkListener nextListener;

    public PushTokenListener(String pushToken, NetworkCallbackListener nextListener) {
        this.pushToken = pushToken;
        this.nextListener = nextListener;
    }

    @Override
    public void onNetworkResponse(int result, NetworkPacket response) {
        // Any other packet type here throws ClassCastException.
        SetPushTokenPacket packet = (SetPushTokenPacket) response;
        if (LptUtil.isSuccess(packet.getSetPushTokenResponse())) {
            CoreServices.getUserState().setBrazePushDeviceToken(pushToken);
            if (nextListener != null) {
                nextListener.onNetworkResponse(result, response);
            }
        } else {
            CoreServices.getUserState().clearBrazePushDeviceToken();
        }
    }
}
