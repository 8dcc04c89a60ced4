/*
 * When the validate-card response is checked, copies its access token into both the registration
 * manager and the shared session, then answers true.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gateway.ValidateCardResponse;
import com.aldania.core.data.gdc.GdcResponse;

final class ValidateCardCallback extends DataManager.SuccessCallback {
    @Override
    public final boolean isSuccessful(GdcResponse gdcResponse) {
        // The cast requires the response to be a ValidateCardResponse, which is the type returned
        // for the ValidateCardPacket this callback is paired with.
        ValidateCardResponse response = (ValidateCardResponse)gdcResponse;
        RegistrationV2Manager v2Manager = RegistrationV2Manager.getInstance();
        v2Manager.registrationToken = response.accesstoken;
        SessionManager sessionManager = SessionManager.instance;
        sessionManager.accessToken = response.accesstoken;
        return true;
    }

    public ValidateCardCallback() {}
}
