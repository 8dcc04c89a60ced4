/*
 * Request to skip MFA verification, given a registration token and device fingerprint.
 */
package com.aldania.core.data.gateway;

public class SkipMFACodeVerificationRequest {
    public String registrationtoken;
    public String devicefingerprint;
}
