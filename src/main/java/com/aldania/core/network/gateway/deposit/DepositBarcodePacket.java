/*
 * Asks for a barcode used to deposit cash at a retailer. The caller's ECashBarcodeRequest is
 * serialised as the body, and the reply is parsed into an ECashBarcodeResponse.
 */
package com.aldania.core.network.gateway.deposit;

import com.aldania.core.data.gateway.ECashBarcodeRequest;
import com.aldania.core.data.gateway.ECashBarcodeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Asks for a barcode to deposit cash at a retailer.
 */
public class DepositBarcodePacket extends GatewayBasePacket
{
    public DepositBarcodePacket(ECashBarcodeRequest request)
    {
        super(SessionManager.instance);
        // The request is serialised once, here, so edits made to it after construction are not
        // sent.
        setRequestString(mGson.toJson(request));
        m_uri = "moneymovement/v1/ecash/barcode";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, ECashBarcodeResponse.class));
    }
}
