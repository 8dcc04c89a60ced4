/*
 * Prospect registration request: ATM PIN, boolean flags, risk override and device fingerprint.
 */
package com.aldania.core.data.gateway;

public class RegisterProspectRequest {
    public String atmpin;
    public boolean daa;
    public boolean cha;
    public boolean eca;
    public boolean privacypolicy;
    public String riskoverride;
    public String devicefingerprint;
}
