/*
 * Handles the network reply for an ID image upload that SubmitIDDocumentFileListener enqueued. It
 * borrows the manager, the listener and the fileName from that parent, deletes the request file,
 * then reads the packet's own parsed response and reports 100 or 101 to the parent's listener
 * through the manager.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.idscan.SubmitIDDocumentPacket;
import com.aldania.core.util.LptUtil;

final class SubmitIDDocumentResponseListener implements ILptNetworkListener {
    public final SubmitIDDocumentFileListener parent;
    public final SubmitIDDocumentPacket submitPacket;

    @Override
    public final void onNetworkResponse(int errorResId, NetworkPacket packet) {
        // The request file is deleted before the response is checked, so it is removed on both
        // outcomes.
        this.submitPacket.deleteRequestFile(this.parent.fileName);
        // The result comes from the stored packet, and the errorResId and packet arguments are not
        // used.
        GdcResponse response = this.submitPacket.getGdcResponse();
        if (LptUtil.isSuccess(response)) {
            // Success reports 100 and anything else reports 101.
            this.parent.manager.notifyListener(this.parent.listener, 100, response);
        } else {
            this.parent.manager.notifyListener(this.parent.listener, 101, response);
        }

    }

    public SubmitIDDocumentResponseListener(SubmitIDDocumentFileListener parent, SubmitIDDocumentPacket submitPacket) {
        this.parent = parent;
        this.submitPacket = submitPacket;
    }
}
