package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * The agent chat access token and the identity it was issued for, read by ConversationResultHandler.
 */
public class ConversationTokenResponse extends GdcGatewayResponse {
    public String token;
    public String identity;
}
