/*
 * Runs once the ID-document build task finishes. On success it builds the submit packet from the
 * same side flag and file name the task used, and hands the response to
 * SubmitIDDocumentResponseListener. On failure it notifies the listener with 101 and null, and
 * nothing is sent.
 */
package com.aldania.core.managers;

import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.gateway.idscan.SubmitIDDocumentPacket;
import com.aldania.core.service.CoreServices;

final class SubmitIDDocumentFileListener implements SubmitIDDocumentPacket.TaskFinishListener {
    public final GatewayAPIManager manager;
    /**
     * isFront and fileName must match the values given to the build task, because the packet is
     * rebuilt from them here.
     */
    public final boolean isFront;
    public final String fileName;
    public final ILptServiceListener listener;

    public SubmitIDDocumentFileListener(GatewayAPIManager manager, boolean isFront, String fileName, ILptServiceListener listener) {
        this.manager = manager;
        this.isFront = isFront;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public final void onResult(boolean isSuccess) {
        if (isSuccess) {
            SubmitIDDocumentPacket submitPacket = new SubmitIDDocumentPacket(this.isFront, this.fileName);
            CoreServices.instance.networkProvider.enqueue(submitPacket, new SubmitIDDocumentResponseListener(this, submitPacket));
        } else {
            this.manager.notifyListener(this.listener, 101, null);
        }

    }
}
