/*
 * Reply carrying only the inherited Response block and Errors list, nothing more.
 */
package com.aldania.core.data.gdc;

public class AddressUpdateResponse extends GdcResponse {
}
