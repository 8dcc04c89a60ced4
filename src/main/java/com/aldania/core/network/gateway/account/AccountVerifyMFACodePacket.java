/*
 * Checks a one-time code the user entered, paired with a tracking id. Both go into a JSON body,
 * and the reply is wrapped in a GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Verifies the code sent by AccountSendMFACodePacket.
 */
public class AccountVerifyMFACodePacket extends GatewayBasePacket
{
    public AccountVerifyMFACodePacket(String trackingId, String code)
    {
        super(SessionManager.instance);
        // The parameter is named trackingId, but the JSON key comes from the Request field,
        // trackingid in lower case.
        setRequestString(mGson.toJson(new Request(trackingId, code)));
        m_uri = "account/v2/account/verifymfacode";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }

    public static class Request
    {
        /**
         * Under Gson's default naming these lower-case field names are the JSON keys sent.
         * Renaming either field changes what the server receives.
         */
        public String trackingid;
        public String code;

        public Request(String trackingId, String code)
        {
            this.trackingid = trackingId;
            this.code = code;
        }
    }
}
