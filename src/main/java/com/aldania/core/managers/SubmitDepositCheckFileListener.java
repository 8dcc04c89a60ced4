/*
 * Runs once the build task has tried to write the deposit-check request file. On success it
 * enqueues a packet for that same file name. When the response arrives it deletes the file, then
 * notifies 104 with the response on success or 105 with the response otherwise. If the build
 * failed, nothing is sent and the listener gets 105 with null.
 */
package com.aldania.core.managers;

import com.aldania.core.activity.deposit.DepositCheckSummaryActivity;
import com.aldania.core.data.gateway.SubmitDepositCheckResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.mrdc.SubmitDepositCheckPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

final class SubmitDepositCheckFileListener implements SubmitDepositCheckPacket.TaskFinishListener {
    public final GatewayAPIManager manager;
    public final String fileName;
    public final ILptServiceListener listener;

    @Override
    public final void onResult(boolean isSuccess) {
        if (isSuccess) {
            // The packet is built from the file name chosen in submitDepositCheck, so it reads the
            // file the build task was given.
            final SubmitDepositCheckPacket depositPacket = new SubmitDepositCheckPacket(this.fileName);
            CoreServices.instance.networkProvider.enqueue(depositPacket, new ILptNetworkListener() {
                @Override
                public void onNetworkResponse(int errorResId, NetworkPacket packet) {
                    // Deletion happens before the response is checked, so the file is removed on
                    // both the success and the failure path.
                    depositPacket.deleteRequestFile(fileName);
                    SubmitDepositCheckResponse response = depositPacket.getGdcGatewayResponse();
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
     * Accepts only the deposit summary activity, which is stored and notified as a plain service
     * listener.
     */
    public SubmitDepositCheckFileListener(GatewayAPIManager manager, String fileName, DepositCheckSummaryActivity activity) {
        this.manager = manager;
        this.fileName = fileName;
        this.listener = activity;
    }
}
