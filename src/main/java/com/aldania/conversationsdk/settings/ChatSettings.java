/*
 * Holds the chat text and label values read from the JSON config, one public string per value.
 * Every field starts as DEFAULT_VALUE and is replaced through its setter.
 * DefaultChatConfigLoader.applyConfig calls each setter once, with the value of a matching "chat…"
 * key. The fields are public and also have getters and setters, so code can read or overwrite them
 * either way. No setter checks its argument, so null or empty strings are stored as given.
 */
package com.aldania.conversationsdk.settings;

public class ChatSettings {


    /**
     * Marks a value that no config has replaced; it stays only if applyConfig never reaches the
     * setter, for instance when the config could not be read.
     */
    public static final String DEFAULT_VALUE = "default";

    /**
     * Unless noted below, each field is loaded from the key "chat" plus the field name with its
     * first letter capitalised, so launch comes from "chatLaunch" and leaveAMessage from
     * "chatLeaveAMessage".
     */
    public String launch = DEFAULT_VALUE;
    public String type = DEFAULT_VALUE;
    public String result = DEFAULT_VALUE;
    public String errorCode = DEFAULT_VALUE;
    /**
     * hoOp, hoOpKey and noHoOKey are loaded from "chatHoOp", "chatHoOpKey" and "chatNoHoOKey", and
     * the mixed case of these keys must match exactly.
     */
    public String hoOp = DEFAULT_VALUE;
    public String leaveMessage = DEFAULT_VALUE;
    public String source = DEFAULT_VALUE;
    public String startSession = DEFAULT_VALUE;
    public String attachment = DEFAULT_VALUE;
    public String endSession = DEFAULT_VALUE;
    public String cannotConnect = DEFAULT_VALUE;
    /**
     * This field and the next three are loaded from keys with an extra "Message" word, such as
     * "chatOffHoursMessageUnavailable" and "chatAgentOnlineMessageAvailable".
     */
    public String offHoursUnavailable = DEFAULT_VALUE;
    public String offHoursAvailable = DEFAULT_VALUE;
    public String agentOnlineUnavailable = DEFAULT_VALUE;
    public String agentOnlineAvailable = DEFAULT_VALUE;
    /**
     * The three api fields come from keys spelled with upper-case API, such as "chatAPISuccess",
     * so lower-case keys would not be found.
     */
    public String apiSuccess = DEFAULT_VALUE;
    public String apiFailed = DEFAULT_VALUE;
    public String apiUnknown = DEFAULT_VALUE;
    public String leaveMsgAvailable = DEFAULT_VALUE;
    public String noLeaveMsg = DEFAULT_VALUE;
    public String close = DEFAULT_VALUE;
    public String leaveAMessage = DEFAULT_VALUE;
    public String hoOpKey = DEFAULT_VALUE;
    public String noHoOKey = DEFAULT_VALUE;
    public String leftMessage = DEFAULT_VALUE;
    public String camera = DEFAULT_VALUE;
    public String album = DEFAULT_VALUE;
    public String expired = DEFAULT_VALUE;
    public String agentInitiated = DEFAULT_VALUE;
    public String userInitiated = DEFAULT_VALUE;
    public String appClosed = DEFAULT_VALUE;

    /**
     * Getters return the stored string as is; after a successful load, a key missing from the
     * config reads as "" rather than "default".
     */
    public String getResult() {
        return result;
    }

    public String getSource() {
        return source;
    }

    public String getStartSession() {
        return startSession;
    }

    public String getType() {
        return type;
    }

    public String getUserInitiated() {
        return userInitiated;
    }

    public String getApiFailed() {
        return apiFailed;
    }

    public String getApiSuccess() {
        return apiSuccess;
    }

    public String getApiUnknown() {
        return apiUnknown;
    }

    public String getAgentInitiated() {
        return agentInitiated;
    }

    public String getAgentOnlineAvailable() {
        return agentOnlineAvailable;
    }

    public String getAgentOnlineUnavailable() {
        return agentOnlineUnavailable;
    }

    public String getAlbum() {
        return album;
    }

    public String getAppClosed() {
        return appClosed;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getCamera() {
        return camera;
    }

    public String getCannotConnect() {
        return cannotConnect;
    }

    public String getClose() {
        return close;
    }

    public String getEndSession() {
        return endSession;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getExpired() {
        return expired;
    }

    public String getHoOp() {
        return hoOp;
    }

    public String getHoOpKey() {
        return hoOpKey;
    }

    public String getLaunch() {
        return launch;
    }

    public String getLeaveAMessage() {
        return leaveAMessage;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    public String getLeaveMsgAvailable() {
        return leaveMsgAvailable;
    }

    public String getLeftMessage() {
        return leftMessage;
    }

    public String getNoHoOKey() {
        return noHoOKey;
    }

    public String getNoLeaveMsg() {
        return noLeaveMsg;
    }

    public String getOffHoursAvailable() {
        return offHoursAvailable;
    }

    public String getOffHoursUnavailable() {
        return offHoursUnavailable;
    }

    /**
     * Setters replace the value without validation; applyConfig calls them in an order of its own,
     * which does not affect the result since each setter touches only its own field.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStartSession(String startSession) {
        this.startSession = startSession;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserInitiated(String userInitiated) {
        this.userInitiated = userInitiated;
    }

    public void setApiFailed(String apiFailed) {
        this.apiFailed = apiFailed;
    }

    public void setApiSuccess(String apiSuccess) {
        this.apiSuccess = apiSuccess;
    }

    public void setApiUnknown(String apiUnknown) {
        this.apiUnknown = apiUnknown;
    }

    public void setAgentInitiated(String agentInitiated) {
        this.agentInitiated = agentInitiated;
    }

    public void setAgentOnlineAvailable(String agentOnlineAvailable) {
        this.agentOnlineAvailable = agentOnlineAvailable;
    }

    public void setAgentOnlineUnavailable(String agentOnlineUnavailable) {
        this.agentOnlineUnavailable = agentOnlineUnavailable;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAppClosed(String appClosed) {
        this.appClosed = appClosed;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public void setCannotConnect(String cannotConnect) {
        this.cannotConnect = cannotConnect;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public void setEndSession(String endSession) {
        this.endSession = endSession;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public void setHoOp(String hoOp) {
        this.hoOp = hoOp;
    }

    public void setHoOpKey(String hoOpKey) {
        this.hoOpKey = hoOpKey;
    }

    public void setLaunch(String launch) {
        this.launch = launch;
    }

    public void setLeaveAMessage(String leaveAMessage) {
        this.leaveAMessage = leaveAMessage;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    public void setLeaveMsgAvailable(String leaveMsgAvailable) {
        this.leaveMsgAvailable = leaveMsgAvailable;
    }

    public void setLeftMessage(String leftMessage) {
        this.leftMessage = leftMessage;
    }

    public void setNoHoOKey(String noHoOKey) {
        this.noHoOKey = noHoOKey;
    }

    public void setNoLeaveMsg(String noLeaveMsg) {
        this.noLeaveMsg = noLeaveMsg;
    }

    public void setOffHoursAvailable(String offHoursAvailable) {
        this.offHoursAvailable = offHoursAvailable;
    }

    public void setOffHoursUnavailable(String offHoursUnavailable) {
        this.offHoursUnavailable = offHoursUnavailable;
    }
}
