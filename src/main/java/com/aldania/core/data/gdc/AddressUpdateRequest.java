/*
 * Request body holding one AddressFields value to be stored as the new address.
 */
package com.aldania.core.data.gdc;

public class AddressUpdateRequest {
    public AddressFields Address;
}
