/*
 * Fetches, with a GET, the devices listed for an account under the authorized-devices path. The
 * JSON reply is parsed into a typed response that the getter returns, or null before any reply.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.GetPNSDevicesPacketResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Packet for getting the list of push notifications subscribers
 */
public class GetPNSDevicesPacket extends GdcPacket
{
	GetPNSDevicesPacketResponse mResponse = null;
	private final String mAccountID;
	
	public GetPNSDevicesPacket(SessionManager manager, String accountID)
	{
		super(manager);
		mAccountID = accountID;
	}

	public void setResponse(String response) {
		super.setResponse(response);
		// This is parsed after the base class sees the raw text, and the same object is then
		// passed on as the generic response.
		mResponse = mGson.fromJson(response, GetPNSDevicesPacketResponse.class);
		setGdcResponse(mResponse);
	}
	
	public GetPNSDevicesPacketResponse getGetPNSDevicesPacketResponse() {
		return mResponse;
	}
	
	public int getHttpMethod() {
		return HTTP_GET;
	}
	
	public String getUri() {
		return "Notification/AuthorizedDevices/" +  mAccountID;
	}

}
