/*
 * Asks the server to send a registration notification: the SendNotificationRequest becomes the
 * JSON body for the notification URI, and after the base class gets the raw text the reply is
 * parsed as a plain GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.SendNotificationRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;

/**
 * Sends the user a notification about the registration.
 */
public class SendNotificationPacket extends RegistrationV2BasePacket
{
    public SendNotificationPacket(SendNotificationRequest request)
    {
        setRequestString(mGson.toJson(request));
        m_uri = "onboard/v1/registration/notification";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
