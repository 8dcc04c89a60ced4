/*
 * Describes a GET that asks whether an amount fits an account's budget on a given date, decoded as
 * CanIAffordItResponse.
 */
package com.aldania.core.network.budget.packets;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.CanIAffordItResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.util.LptUtil;

import java.util.Date;
import java.util.Locale;

public class CanIAffordItPacket extends GdcGetPacket {

    public CanIAffordItPacket(SessionManager ctx, String accountId, Money balance, Date date) {
        super(ctx, CanIAffordItResponse.class);
        // The amount is written through Money's toString and the date through LptUtil.formatDate,
        // and neither is URL-encoded here.
        m_uri = String.format(Locale.US, "Budget/%s/CanIAffordIt?amount=%s&date=%s", accountId, balance, LptUtil.formatDate(date));
    }
}
