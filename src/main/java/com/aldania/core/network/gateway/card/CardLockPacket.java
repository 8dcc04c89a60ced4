/*
 * Requests a card lock or unlock through the gateway with a POST to a URI that carries the
 * requested state, then parses the reply into CardLockResponse and hands it to the base packet as
 * its gateway response.
 */
package com.aldania.core.network.gateway.card;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.CardLockStateEnum;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

import java.util.Date;

public class CardLockPacket extends GatewayBasePacket {
    CardLockResponse mCardLockResponse;

    public CardLockPacket(SessionManager session, Boolean state) {
        super(session);
        // true selects segment 1 and false selects 2, so CardLockPacket(session, true) posts to
        // account/v2/account/card/lock/1.
        m_uri = "account/v2/account/card/lock/" + (state ? "1" : "2");
        setRequestString("");
    }

    @Override
    public void setResponse(String strResponse) {
        super.setResponse(strResponse);

        mCardLockResponse = createGdcGatewayResponse(strResponse, CardLockResponse.class);
        setGdcResponse(mCardLockResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    public class CardLockResponse extends GdcGatewayResponse {
        public CardLockStateEnum lockstatus;
        public Date lockcarddate;
    }
}
