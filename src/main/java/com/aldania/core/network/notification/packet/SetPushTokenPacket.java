/*
 * Posts a push token request as JSON to the push contact path for the given id. The reply is
 * parsed twice: once as the typed response for the getter and once as the generic response for the
 * base class.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SetPushTokenRequest;
import com.aldania.core.data.gdc.SetPushTokenResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SetPushTokenPacket extends GdcPacket {
	private SetPushTokenResponse mResponse;
	private String mAccountID;

	public SetPushTokenPacket(SessionManager manager, String dependentAccountId, SetPushTokenRequest request)
	{
		super(manager);
		mAccountID = dependentAccountId;
		setRequestString(mGson.toJson(request));
	}

	public void setResponse(String response)
	{
		super.setResponse(response);
		mResponse = mGson.fromJson(response, SetPushTokenResponse.class);
		// This is a separate parse, so the object returned by getSetPushTokenResponse is not the
		// one passed to setGdcResponse.
		setGdcResponse(mGson.fromJson(response, GdcResponse.class));

	}
	
	public int getHttpMethod()
	{
		return HTTP_POST;
	}

    public SetPushTokenResponse getSetPushTokenResponse()
    {
        return mResponse;
    }

	public String getUri()
	{
		return "Notification/Contacts/Push/" + mAccountID;
	}
}
