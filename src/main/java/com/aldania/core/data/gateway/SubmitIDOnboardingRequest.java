package com.aldania.core.data.gateway;

/**
 * imagefront and imageback are names of app-private files; the packet streams them into the body.
 */
public class SubmitIDOnboardingRequest {
    public String imagefront;
    public String imageback;
    public String registrationkey;
}
