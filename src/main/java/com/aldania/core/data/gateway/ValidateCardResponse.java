package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * accesstoken becomes the registration token.
 */
public class ValidateCardResponse extends GdcGatewayResponse {
    public String accesstoken;
}
