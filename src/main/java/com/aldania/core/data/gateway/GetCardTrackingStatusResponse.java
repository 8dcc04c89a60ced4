/*
 * Card tracking reply: a transition status and the estimated delivery date as text.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class GetCardTrackingStatusResponse extends GdcGatewayResponse {
    public TransitionStatus transitionstatus;
    public String cardestimateddeliverydate;

    /**
     * Reordering these constants changes their ordinal values and compareTo order.
     */
    public enum TransitionStatus {
        CardInProduction,
        CardMailed,
        CardInHome
    }
}
