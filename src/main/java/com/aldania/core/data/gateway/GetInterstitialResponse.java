/*
 * GDC reply giving a mode string and a subscription short name.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcResponse;

/**
 * GDC reply (PascalCase).
 */
public class GetInterstitialResponse extends GdcResponse {
    public String Mode;
    public String SubscriptionShortName;
}
