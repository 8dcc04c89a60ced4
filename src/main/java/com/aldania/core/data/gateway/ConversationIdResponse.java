/*
 * Reply carrying a single conversation id string.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class ConversationIdResponse extends GdcGatewayResponse {
    public String conversationId;
}
