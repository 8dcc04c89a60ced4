/*
 * Fetches the login-recovery workflow URLs with a GET and decodes them as
 * LoginRecoveryUrlsResponse. The static cache turns such a response into a key-to-URL map that is
 * kept for an hour (LONG, 3600000 ms) before shouldFetch reports it stale.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.LoginRecoveryUrlField;
import com.aldania.core.data.gdc.LoginRecoveryUrlsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.policy.GdcCache;

import java.util.HashMap;

public class LoginRecoveryUrlsPacket extends GdcPacket
{
    LoginRecoveryUrlsResponse mResponse = null;

    public LoginRecoveryUrlsPacket(SessionManager sessionManager)
    {
        super(sessionManager);
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        mResponse = mGson.fromJson(json, LoginRecoveryUrlsResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    public LoginRecoveryUrlsResponse getRecoveryResponse()
    {
        return mResponse;
    }

    @Override
    public boolean isUserMethodPacket() {
        return false;
    }

    @Override
    public String getUri()
    {
        return "User/GetWorkflowUrls";
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }

    // Maps workflow keys to their URLs, without a trailing slash
    public static final GdcCache<HashMap<String, String>, LoginRecoveryUrlsResponse> cache =
        new GdcCache<HashMap<String, String>, LoginRecoveryUrlsResponse>(GdcCache.LONG)
        {
            @Override
            public HashMap<String, String> extract(LoginRecoveryUrlsResponse response)
            {
                HashMap<String, String> map = new HashMap<String, String>();
                // A null response or a null WorkflowUrls list yields an empty map, not null.
                // setFromResponse therefore stores a non-null value, and shouldFetch waits out the
                // full period before fetching again.
                if (response != null && response.WorkflowUrls != null)
                {
                    for (LoginRecoveryUrlField field : response.WorkflowUrls)
                    {
                        String key = field.Key();
                        String value = field.Value();
                        // Only one trailing slash is removed: "a/b/" becomes "a/b", and "a//"
                        // becomes "a/". A null value is stored as null.
                        if (value != null && value.endsWith("/"))
                        {
                            value = value.substring(0, value.length() - 1);
                        }
                        // If two entries share a key, the later entry in WorkflowUrls overwrites
                        // the earlier one.
                        map.put(key, value);
                    }
                }
                return map;
            }
        };
}
