/*
 * Address to standardize, plus an int ResultLimit sent alongside it in the request.
 */
package com.aldania.core.data.gdc;

public class AddressStandardizationRequest {
    public AddressFields InputAddress;
    public int ResultLimit;
}
