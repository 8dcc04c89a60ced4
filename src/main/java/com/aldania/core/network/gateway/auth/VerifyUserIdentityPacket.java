/*
 * Answers a login identity challenge with the SSN and card CVV. The constructor builds a Request
 * whose fields are encrypted as it is made, serialises it, and then sets the path.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Verifies the user by SSN and card CVV during login; both are encrypted with the session key.
 */
public class VerifyUserIdentityPacket extends GatewayBasePacket
{
    public VerifyUserIdentityPacket(String socialSecurityNumber, String cvv)
    {
        super(SessionManager.instance);
        setRequestString(mGson.toJson(new Request(socialSecurityNumber, cvv)));
        m_uri = "auth/v1/profile/tokens/login/challenge/identity";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }

    /**
     * Not static, so each Request needs an enclosing packet. That link is what lets its
     * constructor call this packet's encryptFieldValue.
     */
    public class Request
    {
        public String ssn;
        public String cvv;

        public Request(String ssn, String cvv)
        {
            // Each value is encrypted before it is stored, so the plain SSN and CVV never reach
            // the serialised body.
            this.ssn = encryptFieldValue(ssn);
            this.cvv = encryptFieldValue(cvv);
        }
    }
}
