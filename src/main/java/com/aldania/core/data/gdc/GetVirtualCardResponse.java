/*
 * Reply with card number, CVV and expiry, plus the Header carrying MessageID.
 */
package com.aldania.core.data.gdc;

public class GetVirtualCardResponse extends GdcResponse {
    public HeaderFields Header;
    public String PAN;
    public String CVV;
    public String ExpirationDate;
}
