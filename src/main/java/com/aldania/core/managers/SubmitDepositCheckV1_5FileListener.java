/*
 * The v1.5 deposit-check version of the file listener, with no file name. After a successful build
 * it enqueues a SubmitDepositCheckV1_5Packet. On the response it deletes the request file, then
 * notifies 104 with the response on success or 105 otherwise. If the build failed, nothing is sent
 * and the listener gets 105 with null.
 */
package com.aldania.core.managers;

import com.aldania.core.activity.deposit.DepositCheckV1_5SummaryActivity;
import com.aldania.core.data.gateway.SubmitDepositCheckV1_5Response;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.mrdc.SubmitDepositCheckV1_5Packet;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

final class SubmitDepositCheckV1_5FileListener implements SubmitDepositCheckV1_5Packet.TaskFinishListener {
    public final GatewayAPIManager manager;
    public final ILptServiceListener listener;

    @Override
    public final void onResult(boolean isSuccess) {
        if (isSuccess) {
            final SubmitDepositCheckV1_5Packet packet = new SubmitDepositCheckV1_5Packet();
            CoreServices.instance.networkProvider.enqueue(packet, new ILptNetworkListener() {
                @Override
                public void onNetworkResponse(int errorResId, NetworkPacket networkPacket) {
                    // The request file is deleted before the response is checked, so it goes on
                    // both outcomes.
                    packet.deleteRequestFile();
                    SubmitDepositCheckV1_5Response response = packet.getGdcGatewayResponse();
                    if (LptUtil.isSuccess(response)) {
                        manager.notifyListener(listener, 104, response);
                    } else {
                        manager.notifyListener(listener, 105, response);
                    }

                }
            });
        } else {
            this.manager.notifyListener(this.listener, 105, null);
        }

    }

    /**
     * Only the v1.5 summary activity can be passed in; it is stored as a generic service listener.
     */
    public SubmitDepositCheckV1_5FileListener(GatewayAPIManager manager, DepositCheckV1_5SummaryActivity activity) {
        this.manager = manager;
        this.listener = activity;
    }
}
