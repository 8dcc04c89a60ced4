/*
 * Fetches notification settings for an account or one of its dependents with a GET, and parses the
 * JSON reply into a settings response that is passed to the base class.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.NotificationSettingsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class GetNotificationSettingsPacket extends GdcPacket
{
    NotificationSettingsResponse mResponse = null;
    private final String mAccountID;
    private final int mDependentAccountID;

    public GetNotificationSettingsPacket(SessionManager manager, String accountId, int dependentAccountID)
    {
        super(manager);
        mAccountID = accountId;
        mDependentAccountID = dependentAccountID;
    }
    @Override
    public String getUri() {
        // A dependent id of zero or less selects the account itself; a positive one, e.g. 7 with
        // account A1, gives Notification/Settings/7?oat=A1&ntype=1. Both forms send ntype=1.
        if(mDependentAccountID <= 0){
            return "Notification/Settings/" + mAccountID + "?ntype=1";
        }else{
            return "Notification/Settings/" + mDependentAccountID + "?oat=" + mAccountID + "&ntype=1";
        }
    }
    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, NotificationSettingsResponse.class);
        setGdcResponse(mResponse);
    }
    @Override
    public int getHttpMethod()
    {
        return HTTP_GET;
    }
}
