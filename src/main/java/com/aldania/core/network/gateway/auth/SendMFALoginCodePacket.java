/*
 * Posts a phone number, a consumer profile key and an event type key to the account MFA send path.
 * The reply is parsed only into a plain GdcGatewayResponse, so no typed result is kept beyond what
 * the base response holds.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class SendMFALoginCodePacket extends GatewayBasePacket
{
    public static String URI_MFA_SEND_CODE = "account/v2/account/MFA/Send";

    public SendMFALoginCodePacket(String phoneNumber, String consumerProfileKey, int eventTypeKey)
    {
        super(SessionManager.instance);

        Request request = new Request(phoneNumber, consumerProfileKey, eventTypeKey);
        String requestString = SessionManager.instance.gson.toJson(request);
        setRequestString(requestString);
        m_uri = URI_MFA_SEND_CODE;
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        GdcGatewayResponse response = createGdcGatewayResponse(responseString, GdcGatewayResponse.class);
        setGdcResponse(response);
    }

    /**
     * The values are sent unencrypted, with field names cased as written here.
     * VerifyMFALoginCodePacket sends the same profile and event keys, but under field names that
     * start in lower case.
     */
    public class Request
    {
        public String phonenumber;
        public String ConsumerProfileKey;
        public int EventTypeKey;

        public Request(String phoneNumber, String consumerProfileKey, int eventTypeKey)
        {
            this.phonenumber = phoneNumber;
            this.ConsumerProfileKey = consumerProfileKey;
            this.EventTypeKey = eventTypeKey;
        }
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_POST;
    }
}
