/*
 * Lists the forms and documents the user can open. It also keeps a static cache that reduces each
 * parsed reply to its documents list.
 */
package com.aldania.core.network.gateway.forms;

import com.aldania.core.data.gateway.GetFormsDocumentsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.network.policy.GdcCache;

import java.util.ArrayList;

/**
 * Lists the tax forms and documents the user can open in settings.
 */
public class GetFormsDocumentsPacket extends GatewayBasePacket
{
    /**
     * Static, so all instances share this one cache. It is built with the no-argument GdcCache
     * constructor, whereas PaperChecksStatusPacket passes GdcCache.LONG.
     */
    public static final GdcCache<ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem>, GetFormsDocumentsResponse> cache =
        new GdcCache<ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem>, GetFormsDocumentsResponse>()
        {
            @Override
            public ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem> extract(GetFormsDocumentsResponse response)
            {
                // Returns the reply's own list rather than a copy, so changes to it also change
                // the parsed reply. A reply whose documents field is null yields null.
                return response.documents;
            }
        };

    public GetFormsDocumentsPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/document/getdocuments";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GetFormsDocumentsResponse.class));
    }
}
