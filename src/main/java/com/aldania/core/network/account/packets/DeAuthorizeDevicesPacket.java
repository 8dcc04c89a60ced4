/*
 * Posts a request that unauthorizes the user's devices and records the generic GdcResponse it gets
 * back. The body is built once in the constructor from a DeAuthorizeDevicesRequest.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.DeAuthorizeDevicesRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public final class DeAuthorizeDevicesPacket extends GdcPacket {
    private final String mUri;

    /**
     * Defaults isTwoWayDeauth to true.
     */
    public DeAuthorizeDevicesPacket(SessionManager sessionManager) {
        this(sessionManager, true);
    }

    public DeAuthorizeDevicesPacket(SessionManager sessionManager, boolean isTwoWayDeauth) {
        super(sessionManager);

        DeAuthorizeDevicesRequest request = new DeAuthorizeDevicesRequest(isTwoWayDeauth);

        mUri = "User/Devices/UnAuthorize";

        String requestString = mGson.toJson(request);
        setRequestString(requestString);

    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        // Parsed as the base GdcResponse type, and no copy is kept in a field, so callers read the
        // result through the inherited Gdc response.
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }
}
