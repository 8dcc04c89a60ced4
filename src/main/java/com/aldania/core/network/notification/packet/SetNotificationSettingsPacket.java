/*
 * Posts updated notification settings as JSON to a fixed path and parses the reply into the same
 * settings response type used when reading them.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.NotificationSettingsResponse;
import com.aldania.core.data.gdc.SetNotificationSettingsRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SetNotificationSettingsPacket extends GdcPacket{
	private NotificationSettingsResponse mResponse = null;
	
	public SetNotificationSettingsPacket(SessionManager manager, SetNotificationSettingsRequest request)
	{
		super(manager);
		setRequestString(mGson.toJson(request));
	}
	
	public void setResponse(String response)
	{
		super.setResponse(response);
		// Held in a private field, so getNotificationSettingsResponse is the only way to reach it;
		// it is null until a reply arrives.
		mResponse = mGson.fromJson(response, NotificationSettingsResponse.class);
		setGdcResponse(mResponse);
	}
	
	public int getHttpMethod()
	{
		return HTTP_POST;
	}

    public NotificationSettingsResponse getNotificationSettingsResponse(){
        return mResponse;
    }

	public String getUri() {
		return "Notification/Settings";
	}
}
