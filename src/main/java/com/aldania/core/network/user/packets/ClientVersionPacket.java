/*
 * Asks the server about a client version with a GET, optionally narrowed to one feature. It
 * decodes the reply as ClientVersionResponse and marks on it whether a feature name was sent.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.ClientVersionResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class ClientVersionPacket extends GdcPacket
{
    ClientVersionResponse mResponse = null;
    String mUri;
    private boolean hasFeatureName;

    public ClientVersionPacket(SessionManager sessionManager, String versionNumber, String featureName)
    {
        super(sessionManager);
        // For example, version "2.1" with feature "cards" gives
        // "User/ClientVersion/2.1?featurename=cards". A null or empty feature leaves just
        // "User/ClientVersion/2.1" and hasFeatureName false.
        mUri = "User/ClientVersion/" + versionNumber;
        if(!LptUtil.isNullOrEmpty(featureName))
        {
            mUri+="?featurename=" + featureName;
            hasFeatureName = true;
        }
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        mResponse = mGson.fromJson(json, ClientVersionResponse.class);
        // json must decode to an object here, because the flag is written onto the result.
        mResponse.hasFeatureName = hasFeatureName;
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public boolean isUserMethodPacket() {
        return false;
    }

    public ClientVersionResponse getClientVersionResponse()
    {
        return mResponse;
    }

    @Override
    public String getUri()
    {
        return mUri;
    }
}
