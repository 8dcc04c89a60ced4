/*
 * Request holding a retailer key, an amount match type and coordinates as strings. The constructor
 * always sets barcodetype to BARCODE_TYPE, while AMOUNT_MATCH_TYPE is only a value callers may
 * pass in.
 */
package com.aldania.core.data.gateway;

public class ECashBarcodeRequest {
    public static final String BARCODE_TYPE = "3";
    public static final String AMOUNT_MATCH_TYPE = "0";
    public String retailerkey;
    public String amountmatchtype;
    public String latitude;
    public String longitude;
    public String barcodetype;

    public ECashBarcodeRequest(String retailerKey,
                               String amountMatchType,
                               String latitude,
                               String longitude) {
        // Callers cannot choose the barcode type through the constructor.
        this.barcodetype = BARCODE_TYPE;
        this.retailerkey = retailerKey;
        this.amountmatchtype = amountMatchType;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
