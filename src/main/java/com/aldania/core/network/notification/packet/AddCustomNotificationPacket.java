/*
 * Posts a custom notification request as JSON to a fixed notification path and keeps the parsed
 * reply, which getResponse returns; before setResponse runs, getResponse returns null.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.AddCustomNotificationResponse;
import com.aldania.core.data.gdc.CustomNotificationRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class AddCustomNotificationPacket extends GdcPacket {
	AddCustomNotificationResponse mResponse = null;
	
	public AddCustomNotificationPacket(SessionManager manager, CustomNotificationRequest request)
	{
		super(manager);
		setRequestString(mGson.toJson(request));
	}

	public void setResponse(String response) {
		// The base class handles the raw text first; the typed object is then parsed and also
		// passed on as the packet's generic response.
		super.setResponse(response);
		mResponse = mGson.fromJson(response, AddCustomNotificationResponse.class);
		setGdcResponse(mResponse);
	}
	
	public int getHttpMethod() {
		return HTTP_POST;
	}
	 
	public AddCustomNotificationResponse getResponse(){
		return mResponse; 
	} 
	
	public String getUri() {
		return "Notification/AddCustomNotification";
	}
}
