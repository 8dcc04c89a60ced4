/*
 * Sets the ATM PIN during registration: the constructor wraps the PIN in the inner Request, whose
 * only field holds the result of encryptFieldValue, and serializes that as the JSON body for the
 * atmpin URI, and the reply is parsed as a plain GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;

/**
 * Sets the ATM PIN of the new card during registration, encrypted with the session key.
 */
public class SetATMPinPacket extends RegistrationV2BasePacket
{
    public SetATMPinPacket(String pin)
    {
        setRequestString(mGson.toJson(new Request(pin)));
        m_uri = "onboard/v1/registration/atmpin";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }

    public class Request
    {
        public String pin;

        public Request(String pin)
        {
            this.pin = encryptFieldValue(pin);
        }
    }
}
