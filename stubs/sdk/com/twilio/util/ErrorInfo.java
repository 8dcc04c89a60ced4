/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. The error detail handed to onError / onFailed callbacks.
 */
package com.twilio.util;

public class ErrorInfo {
    private final ErrorReason reason;
    private final int status;
    private final int code;
    private final String message;
    private final String description;

    public ErrorInfo(ErrorReason reason, int status, int code, String message, String description) {
        this.reason = reason;
        this.status = status;
        this.code = code;
        this.message = message;
        this.description = description;
    }

    /**
     * Here code just repeats status (404 gives 404 for both), whereas in the SDK code is a Twilio
     * error code separate from the HTTP status.
     */
    public ErrorInfo(ErrorReason reason, int status, String message) {
        this(reason, status, status, message, "");
    }

    public ErrorReason getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ErrorInfo(reason=" + reason + ", status=" + status + ", code=" + code + ", message=" + message + ")";
    }
}
