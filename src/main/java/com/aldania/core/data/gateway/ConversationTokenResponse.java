package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * The agent chat access token, read by ConversationResultHandler.
 */
public class ConversationTokenResponse extends GdcGatewayResponse {
    public String token;
}
