/*
 * Validates a prospect's SSN last four digits and birth date together with tracker and
 * registration keys, authorizing with the session access token; the reply yields an access token
 * and an AuthenticationLevel.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.managers.SessionManager;

public class ValidateProspectSSNDOBPacket extends RegistrationV2BasePacket {

    public ValidateProspectSSNDOBPacket(ValidateProspectSSNDOBRequest packetRequest) {
        // Assigned after the base constructor, so it replaces the registration token header.
        mAuthorizationHeader = "Bearer " + mSessionManager.accessToken;
        setRequestString(SessionManager.instance.gson.toJson(packetRequest));
        m_uri = "auth/v1/prelogin/tokens/prospect";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        ValidateProspectSSNDOBResponse validateProspectSSNDOBResponse
                = createGdcGatewayResponse(response, ValidateProspectSSNDOBResponse.class);
        setGdcResponse(validateProspectSSNDOBResponse);
    }

    public static class ValidateProspectSSNDOBRequest {
        String birthdate;
        String ssnlast4;
        String prospecttrackerkey;
        String registrationkey;

        /**
         * Arguments come as SSN last four, then birthday, unlike the field order; swapping them at
         * a call site would send each value under the other JSON name.
         */
        public ValidateProspectSSNDOBRequest(String ssnLast4, String birthday, String trackerKey, String registrationKey) {
            birthdate = birthday;
            ssnlast4 = ssnLast4;
            prospecttrackerkey = trackerKey;
            registrationkey = registrationKey;
        }
    }

    public static class ValidateProspectSSNDOBResponse extends GdcGatewayResponse {
        public String accesstoken;
        public AuthenticationLevel authenticationlevel;
    }
}
