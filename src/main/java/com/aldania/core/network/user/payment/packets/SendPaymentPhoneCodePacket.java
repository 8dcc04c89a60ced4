/*
 * Sends a phone code for confirming a payment: the PhoneCodeSendRequest is serialized as given for
 * the Payment PhoneCodeSend URI, and the reply is parsed with Gson into a plain GdcResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PhoneCodeSendRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Sends a code to the phone to confirm a high-risk payment.
 */
public class SendPaymentPhoneCodePacket extends GdcPacket
{
    public SendPaymentPhoneCodePacket(SessionManager session, PhoneCodeSendRequest request)
    {
        super(session);
        setRequestString(mGson.toJson(request));
        m_uri = "Payment/PhoneCodeSend";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }
}
