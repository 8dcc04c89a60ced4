/*
 * Reply adding no fields; all its content comes from GdcGatewayResponse.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class SubmitDepositCheckV1_5Response extends GdcGatewayResponse {
}
