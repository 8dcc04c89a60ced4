/*
 * Runs once the ID-onboarding build task finishes. On success it enqueues a packet for the same
 * file name and leaves the response to SubmitIDOnboardingResponseListener. On failure it notifies
 * the listener with 143 and null, and nothing is sent.
 */
package com.aldania.core.managers;

import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.gateway.registration.SubmitIDOnboardingPacket;
import com.aldania.core.service.CoreServices;

final class SubmitIDOnboardingFileListener implements SubmitIDOnboardingPacket.TaskFinishListener {
    public final GatewayAPIManager manager;
    /**
     * Must be the name passed to the build task so the packet refers to the file it built.
     */
    public final String fileName;
    public final ILptServiceListener listener;

    public SubmitIDOnboardingFileListener(GatewayAPIManager manager, String fileName, ILptServiceListener listener) {
        this.manager = manager;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public final void onResult(boolean isSuccess) {
        if (isSuccess) {
            SubmitIDOnboardingPacket submitPacket = new SubmitIDOnboardingPacket(this.fileName);
            CoreServices.instance.networkProvider.enqueue(submitPacket, new SubmitIDOnboardingResponseListener(this, submitPacket));
        } else {
            this.manager.notifyListener(this.listener, 143, null);
        }

    }
}
