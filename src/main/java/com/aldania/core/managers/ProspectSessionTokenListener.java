/*
 * Second step of the prospect SSN/DOB check. It reads the session-token result and, on success,
 * sends the validation packet through the outer manager with codes 152 and 153 and a
 * ValidateProspectSSNDOBCallback. A missing packet or session response notifies 155 with null, and
 * a failed session response notifies 155 with that response attached.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.network.gateway.registration.ValidateProspectSSNDOBPacket;
import com.aldania.core.util.LptUtil;

final class ProspectSessionTokenListener implements GatewayAPIManager.RequestTokenListener {
    /**
     * The request, listener and outer manager are read through this parent rather than copied, so
     * all steps share one set of values.
     */
    public final ProspectDeviceTokenListener parent;

    @Override
    public final void onTokenResult(RequestTokenPacket requestTokenPacket) {
        if (requestTokenPacket != null && requestTokenPacket.getSessionResponse() != null) {
            SessionResponse sessionResponse = requestTokenPacket.getSessionResponse();
            if (LptUtil.isSuccess(sessionResponse)) {
                ValidateProspectSSNDOBPacket packet = new ValidateProspectSSNDOBPacket(this.parent.request);
                this.parent.outer.sendWithCallback(this.parent.listener, packet, 152, 153, new ValidateProspectSSNDOBCallback(this));
            } else {
                this.parent.outer.notifyListener(this.parent.listener, 155, sessionResponse);
            }
        } else {
            this.parent.outer.notifyListener(this.parent.listener, 155, null);
        }

    }

    public ProspectSessionTokenListener(ProspectDeviceTokenListener parent) {
        this.parent = parent;
    }
}
