/*
 * Handles the reply to the onboarding upload that SubmitIDOnboardingFileListener enqueued. It uses
 * the parent's manager, listener and fileName, deletes the request file, then checks the packet's
 * parsed response and reports 142 or 143 through the manager.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.registration.SubmitIDOnboardingPacket;
import com.aldania.core.util.LptUtil;

final class SubmitIDOnboardingResponseListener implements ILptNetworkListener {
    public final SubmitIDOnboardingFileListener parent;
    public final SubmitIDOnboardingPacket submitPacket;

    @Override
    public final void onNetworkResponse(int errorResId, NetworkPacket packet) {
        // The request file is deleted first, whatever the outcome.
        this.submitPacket.deleteRequestFile(this.parent.fileName);
        // Only the stored packet's response is read, and errorResId and the packet passed in are
        // ignored, so every outcome is reported through what getGdcResponse returns.
        GdcResponse response = this.submitPacket.getGdcResponse();
        if (LptUtil.isSuccess(response)) {
            // Success reports 142 and anything else reports 143.
            this.parent.manager.notifyListener(this.parent.listener, 142, response);
        } else {
            this.parent.manager.notifyListener(this.parent.listener, 143, response);
        }

    }

    public SubmitIDOnboardingResponseListener(SubmitIDOnboardingFileListener parent, SubmitIDOnboardingPacket submitPacket) {
        this.parent = parent;
        this.submitPacket = submitPacket;
    }
}
