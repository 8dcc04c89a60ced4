/*
 * Response extending GdcGatewayResponse that adds two string fields, hasDirectDeposit and
 * DDEventPush.
 */
package com.aldania.core.data.gdc;

public class AnalyticsPropertyResponse extends GdcGatewayResponse {
    public String hasDirectDeposit;
    public String DDEventPush;
}
