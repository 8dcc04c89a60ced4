/*
 * Registration summary: balance, monthly fee, its next date, a fee waiver flag and card type.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * The summary packet rewrites nextmonthlyfeedate into display form.
 */
public class RegistrationSummaryResponse extends GdcGatewayResponse {
    public Money availablebalance;
    public Money monthlyfee;
    public String nextmonthlyfeedate;
    public boolean monthlyfeewaiver;
    public CardType cardtype;

    /**
     * Reordering these constants changes their ordinals and compareTo order.
     */
    public enum CardType {
        LanternReward,
        Signal,
        GdLite,
        Other
    }
}
