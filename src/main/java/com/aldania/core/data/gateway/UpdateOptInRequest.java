package com.aldania.core.data.gateway;

public class UpdateOptInRequest {
    public Boolean optin;
    public String tier;

    public UpdateOptInRequest(Boolean optin, String tier) {
        this.optin = optin;
        this.tier = tier;
    }
}
