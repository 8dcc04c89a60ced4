/*
 * Reply with no own fields; success shows only in the inherited codes.
 */
package com.aldania.core.data.gdc;

public class DepositExternalFundingResponse extends GdcResponse {
}
