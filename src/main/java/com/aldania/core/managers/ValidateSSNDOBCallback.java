/*
 * Stores the access token from an SSN and date-of-birth validation response in both
 * RegistrationV2Manager and SessionManager, then sets the registration flag from whether that
 * token is present.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.network.gateway.registration.ValidateSSNDOBPacket;
import com.aldania.core.util.LptUtil;

final class ValidateSSNDOBCallback extends DataManager.SuccessCallback {
    @Override
    public final boolean isSuccessful(GdcResponse gdcResponse) {
        // The cast assumes the response came from ValidateSSNDOBPacket, and any other type would
        // throw ClassCastException.
        ValidateSSNDOBPacket.ValidateSSNDOBResponse response = (ValidateSSNDOBPacket.ValidateSSNDOBResponse)gdcResponse;
        RegistrationV2Manager v2Manager = RegistrationV2Manager.getInstance();
        // The token is copied even when null or empty. registrationInProgress is true only for a
        // non-empty token.
        v2Manager.registrationToken = response.accesstoken;
        SessionManager.instance.accessToken = response.accesstoken;
        if (!LptUtil.isNullOrEmpty(response.accesstoken)) {
            RegistrationV2Manager.getInstance().registrationInProgress = true;
        } else {
            RegistrationV2Manager.getInstance().registrationInProgress = false;
        }

        // It always returns true, so this callback never rejects the response.
        return true;
    }

    public ValidateSSNDOBCallback() {}
}
