/*
 * Reads the push contact for an account with a GET, putting the given id in the path, and keeps
 * the parsed reply for its getter.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.GetPushTokenResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class GetPushTokenPacket extends GdcPacket
{
	GetPushTokenResponse mResponse = null;
	private String mAccountID;

	public GetPushTokenPacket(SessionManager manager, String dependentAccountId) {
		super(manager);

		// Despite the field name, this holds the id the caller passed as dependentAccountId.
		mAccountID = dependentAccountId;
	}

	public void setResponse(String response)
	{
		super.setResponse(response);
		mResponse = mGson.fromJson(response, GetPushTokenResponse.class);
		setGdcResponse(mResponse);
	}
	
	public GetPushTokenResponse getGetPushTokenResponse()
	{	
		return mResponse;
	}
	
	public int getHttpMethod()
	{
		return HTTP_GET;
	}

	public String getUri()
	{
		return "Notification/Contacts/Push/" + mAccountID;
	}
}
