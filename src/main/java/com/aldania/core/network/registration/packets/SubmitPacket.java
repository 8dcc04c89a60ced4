/*
 * Builds the registration submit POST body. It encrypts date of birth, SSN, password, ATM PIN and
 * every security answer in place on the caller's request, serializes it, and decodes the reply as
 * RegistrationSubmitResponse.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.RegistrationSubmitRequest;
import com.aldania.core.data.gdc.RegistrationSubmitResponse;
import com.aldania.core.data.gdc.SecurityDetailsFields;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SubmitPacket extends GdcPacket
{

    RegistrationSubmitResponse mResponse = null;

    public SubmitPacket(SessionManager sessionManager, RegistrationSubmitRequest req)
    {
        super(sessionManager);

        // req.PersonalInformation is dereferenced without a check, so it must be non-null.
        req.PersonalInformation.DOB = encryptFieldValue(req.PersonalInformation.DOB);

        req.PersonalInformation.SSN = encryptFieldValue(req.PersonalInformation.SSN);

        req.Password = encryptFieldValue(req.Password);
        req.ATMPin = encryptFieldValue(req.ATMPin);
        // SecurityDetails is optional: null skips the loop, and an empty list changes nothing.
        // Only each Answer is encrypted; other fields of each entry go out as given.
        if(req.SecurityDetails != null)
        {
            for(SecurityDetailsFields field : req.SecurityDetails)
            {
                field.Answer = encryptFieldValue(field.Answer);
            }
        }

        // Serialization must come after all the encryption above, because the JSON string is fixed
        // at this point.
        setRequestString(mGson.toJson(req));
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        mResponse = mGson.fromJson(json, RegistrationSubmitResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public boolean isUserMethodPacket() {
        return false;
    }

    public RegistrationSubmitResponse getRegistrationSubmitResponse()
    {
        return mResponse;
    }

    @Override
    public String getUri()
    {
        return "Registration/Submit";
    }

}
