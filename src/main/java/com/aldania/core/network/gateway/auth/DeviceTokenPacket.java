/*
 * Sends the device's unique id and a utility key to the device-token path. The reply is parsed
 * into a DeviceTokenResponse, whose devicetoken field is what callers read through
 * getGdcGatewayResponse. RequestTokenPacket in this package takes a deviceToken string as its raw
 * Authorization header.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class DeviceTokenPacket extends GatewayBasePacket
{
    private DeviceTokenResponse mGdcGatewayResponse;

    public static String URI_DEVICE_TOKEN = "auth/v1/UserAgents/DeviceTokens";

    public DeviceTokenPacket(String uniqueDeviceId, int utilityKey)
    {
        super(SessionManager.instance);

        Request request = new Request(uniqueDeviceId, utilityKey);
        String requestString = SessionManager.instance.gson.toJson(request);
        setRequestString(requestString);
        m_uri = URI_DEVICE_TOKEN;
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        mGdcGatewayResponse = createGdcGatewayResponse(responseString, DeviceTokenResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    /**
     * Null before setResponse runs or when parsing gives null.
     */
    public DeviceTokenResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    /**
     * Unlike the login packets, the device id here is not passed through encryptFieldValue.
     */
    public class Request
    {
        String uniquedeviceid;
        int utilitykey;
        public Request(String uniquedeviceid, int utilitykey)
        {
            this.uniquedeviceid = uniquedeviceid;
            this.utilitykey = utilitykey;
        }
    }

    public class DeviceTokenResponse extends GdcGatewayResponse
    {
        public String devicetoken;
    }
}
