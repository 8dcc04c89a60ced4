/*
 * Reply holding the standardized form of the address beside the GdcResponse codes.
 */
package com.aldania.core.data.gdc;

public class AddressStandardizationResponse extends GdcResponse {
    public StandardizedAddressFields StandardizedAddress;
}
