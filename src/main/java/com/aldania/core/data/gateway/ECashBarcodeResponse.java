/*
 * Reply with a barcode id and its expiration, both as strings.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class ECashBarcodeResponse extends GdcGatewayResponse {
    public String barcodeid;
    public String barcodeidexpiration;
}
