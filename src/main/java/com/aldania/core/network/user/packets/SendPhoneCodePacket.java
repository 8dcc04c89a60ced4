package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PhoneCodeSendRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Sends a verification code to a phone number, the phone-number twin of SendEmailCodePacket.
 */
public class SendPhoneCodePacket extends GdcPacket
{
    public SendPhoneCodePacket(SessionManager sessionManager, PhoneCodeSendRequest req, boolean isSms, boolean useSessionPolling)
    {
        super(sessionManager);
        req.IsSMS = isSms;
        req.UseSessionPolling = useSessionPolling;
        // Phone codes are encrypted like the e-mail ones.
        req.Phone = encryptFieldValue(req.Phone);
        setRequestString(mGson.toJson(req));
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        setGdcResponse(mGson.fromJson(json, GdcResponse.class));
    }

    @Override
    public String getUri()
    {
        return "user/PhoneCodeSend";
    }
}
