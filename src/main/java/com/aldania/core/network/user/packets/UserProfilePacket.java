/*
 * Fetches one user's profile through GdcGetPacket, which is given UserProfileResponse as the reply
 * type. The path is fixed once at construction, and the packet is flagged as version 3.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.UserProfileResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;

public class UserProfilePacket extends GdcGetPacket {

    private final String mUri;
    public UserProfilePacket(SessionManager sessionmgr, String userId) {
        super(sessionmgr, UserProfileResponse.class);
        // The ID is appended unencoded, and a null userId becomes the text "null" in the path.
        mUri = "User/Profile/" + userId;

    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }

    @Override
    public String getUri() {
        return mUri;
    }

}
