/*
 * Sign-up details for a dependent account: child identity and contact, device fingerprint,
 * registration token and consent flags.
 */
package com.aldania.core.data.gateway;

import java.io.Serializable;

/**
 * Travels between the sign-up screens as a Serializable extra.
 */
public class AddDependentAccountRequest implements Serializable {
    public String firstname;
    public String lastname;
    public String childdob;
    public String childssn;
    public String childemail;
    public String devicefingerprint;
    public String registrationtoken;
    /**
     * Every boolean here defaults to false until a screen sets it.
     */
    public boolean smsoptin;
    public boolean emailoptin;
    public boolean cha;
    public boolean eca;
    public boolean privacypolicy;
}
