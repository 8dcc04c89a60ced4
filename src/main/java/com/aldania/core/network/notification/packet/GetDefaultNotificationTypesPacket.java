/*
 * Fetches notification type settings with a GET whose path depends on whether a dependent account
 * is targeted, and passes the parsed reply to the base class.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.NotificationSettingTypesResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class GetDefaultNotificationTypesPacket extends GdcPacket 
{
	private final String mAccountID;
	private final int mDependentAccountID;
	NotificationSettingTypesResponse mResponse = null;
	
	public GetDefaultNotificationTypesPacket(SessionManager manager, String accountID, int dependentAccountID)
	{
		super(manager);
		mAccountID = accountID;
		mDependentAccountID = dependentAccountID;
	}

	@Override
	public String getUri() {
		// Zero or a negative value means no dependent, so the main account is queried; otherwise,
		// e.g., dependent 42 with account A1 gives Notification/Types/42?oat=A1.
		if(mDependentAccountID <= 0){
			return "Notification/Types/" + mAccountID;
		}else {
			return "Notification/Types/" + mDependentAccountID + "?oat=" + mAccountID;
		}
	}

	public void setResponse(String response) {
		super.setResponse(response);
		mResponse = mGson.fromJson(response, NotificationSettingTypesResponse.class);
		setGdcResponse(mResponse);
	}

	public int getHttpMethod() {
		return HTTP_GET;
	}
}
