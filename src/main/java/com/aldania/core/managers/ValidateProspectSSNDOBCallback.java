/*
 * Checks the prospect SSN/DOB response by copying its access token into the registration manager
 * and the session. registrationInProgress is set from whether that token is present, and the
 * method answers true.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.network.gateway.registration.ValidateProspectSSNDOBPacket;
import com.aldania.core.util.LptUtil;

final class ValidateProspectSSNDOBCallback extends DataManager.SuccessCallback {
    public ValidateProspectSSNDOBCallback(ProspectSessionTokenListener outer) {
    }

    @Override
    public final boolean isSuccessful(GdcResponse gdcResponse) {
        ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBResponse response = (ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBResponse)gdcResponse;
        RegistrationV2Manager v2Manager = RegistrationV2Manager.getInstance();
        v2Manager.registrationToken = response.accesstoken;
        SessionManager.instance.accessToken = response.accesstoken;
        // For example, a null or "" token sets registrationInProgress to false, and any non-empty
        // token sets it to true.
        if (!LptUtil.isNullOrEmpty(response.accesstoken)) {
            RegistrationV2Manager.getInstance().registrationInProgress = true;
        } else {
            RegistrationV2Manager.getInstance().registrationInProgress = false;
        }

        return true;
    }
}
