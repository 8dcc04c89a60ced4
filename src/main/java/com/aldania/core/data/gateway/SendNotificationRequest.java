/*
 * Notification request: a template name, device fingerprint and per-message attributes.
 */
package com.aldania.core.data.gateway;

/**
 * templatename picks the message (e.g. "idverificationrequired", "ddemailme").
 */
public class SendNotificationRequest {
    public String templatename;
    public String devicefingerprint;
    public Attributes attributes;

    /**
     * Non-static inner class: an instance needs an enclosing request, created as request.new
     * Attributes().
     */
    public class Attributes {
        public String email;
        public String sms;
        public String employeremail;
        public String depositamount;
    }
}
