/*
 * Updates a submitted mobile check deposit by serialising the caller's UpdateMRDCRequest as the
 * body, and reads the reply as a generic GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.mrdc;

import com.aldania.core.data.gateway.UpdateMRDCRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Updates a submitted mobile check deposit.
 */
public class UpdateDepositCheckPacket extends GatewayBasePacket
{
    public UpdateDepositCheckPacket(UpdateMRDCRequest request)
    {
        super(SessionManager.instance);
        // The request is serialised once, here, so edits made to it after construction are not
        // sent.
        setRequestString(mGson.toJson(request));
        m_uri = "moneymovement/v1/mrdc/check/update";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
