/*
 * Agent chat settings: which chat options are offered, support hours, a leave-message text and
 * timing values.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * The agent chat configuration, read by ConversationResponseHandler.
 */
public class ConversationConfigResponse extends GdcGatewayResponse {
    public boolean chatAgentSupported;
    public boolean leaveMessageSupported;
    public String conversationSupportHours;
    public String leaveAgentMessage;
    /**
     * Kept as text, unlike the int conversationEwtTime below.
     */
    public String userInactiveInterval;
    public int conversationEwtTime;
}
