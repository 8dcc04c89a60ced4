/*
 * Gets the count of the user's authorized devices with a GET and keeps the parsed
 * GetAuthorizedDevicesCountResponse, which is also set as the packet's Gdc response.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GetAuthorizedDevicesCountResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public final class GetAuthorizedDevicesCountPacket extends GdcPacket {
    private GetAuthorizedDevicesCountResponse mResponse = null;

    public GetAuthorizedDevicesCountPacket(SessionManager sessionManager) {
        super(sessionManager);

        // A fixed path; no user or account id is added to it.
        m_uri = "User/Devices/Authorized";
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, GetAuthorizedDevicesCountResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * Returns null until setResponse has run.
     */
    public GetAuthorizedDevicesCountResponse getResponse() {
        return mResponse;
    }

}
