/*
 * Fetches the list of security questions through GdcGetPacket, which parses the reply into the
 * nested Response class passed to its constructor. One static GdcCache, shared by every instance,
 * holds the question array, which its extract method takes from a Response. The packet overrides
 * isUserMethodPacket to return false.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

/**
 * Lists every security question a user may choose from.
 */
public final class GetAllSecurityQuestionsPacket extends GdcGetPacket
{
    /**
     * Static, so every packet and caller reads the same cache; it is built with the GdcCache.LONG
     * setting.
     */
    public static final GdcCache<GDArray<SecurityQuestionFields>, Response> cache =
        new GdcCache<GDArray<SecurityQuestionFields>, Response>(GdcCache.LONG)
        {
            @Override
            public GDArray<SecurityQuestionFields> extract(Response response)
            {
                return response.SecurityQuestions;
            }
        };

    public GetAllSecurityQuestionsPacket(SessionManager session)
    {
        super(session, Response.class);
        m_uri = "User/SecurityQuestion/List";
    }

    @Override
    public boolean isUserMethodPacket()
    {
        return false;
    }

    public static class Response extends GdcResponse
    {
        public GDArray<SecurityQuestionFields> SecurityQuestions;
    }
}
