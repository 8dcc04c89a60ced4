/*
 * Holds fixed strings in three groups: event names, the keys used with them, and the values those
 * keys take. Every field is a final instance field, not static, so code reads them through a
 * ChatStrings object. No field depends on any state, so any instance gives the same values.
 */
package com.aldania.conversationsdk.constants;

public class ChatStrings {
    /**
     * Nothing in this class links a key to a particular event or value; that pairing is up to the
     * code that uses these fields.
     */
    public final String launchEvent = "Twilio_Chat_launch";
    public final String typeKey = "Type";
    public final String resultsKey = "Results";
    public final String codeKey = "Code";

    public final String hoopEvent = "Twilio_Chat_HoOp";
    public final String leaveMessageEvent = "Leave_message";
    public final String sourceKey = "Source";
    public final String startSessionEvent = "Twilio_Chat_start_session";
    public final String attachmentEvent = "Twilio_Chat_attachment";
    public final String endSessionEvent = "Twilio_Chat_end_session";

    /**
     * These values mix spaces, hyphens and an underscore exactly as written, so any comparison
     * against them must use the same characters; reading the fields avoids retyping them.
     */
    public final String cannotConnect = "cannot connect";
    public final String offHoursNoMessage = "off hours - message not available";
    public final String offHoursMessage = "off hours - message available";
    public final String agentAvailableNoMessage = "agent_available - message not available";
    public final String agentAvailableMessage = "agent_available - message available";

    public final String successValue = "success";
    public final String failedValue = "failed";
    public final String unknownValue = "unknown";
    public final String leaveMsgAvailable = "leave msg available";
    public final String noLeaveMsg = "no leave msg";
    public final String closeValue = "close";
    public final String leaveAMessage = "leave a message";
    public final String hoopValue = "HoOp";
    public final String nonHoopValue = "non-HoOp";

    public final String leftAMessage = "left a message";

    public final String cameraValue = "camera";
    public final String albumValue = "album";
    public final String expiredValue = "expired";

    public final String agentInitiated = "agent initiated";
    public final String userInitiated = "user initiated";
    public final String appClosed = "app closed";
}
