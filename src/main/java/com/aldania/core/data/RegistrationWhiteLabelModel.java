package com.aldania.core.data;

/**
 * Links of the partner sign-up page: os opens the sign-up, oa the account page. extBrowser is
 * passed on as openLink's native_wrapper flag.
 */
public class RegistrationWhiteLabelModel {
    public boolean extBrowser;
    public String os;
    public String oa;
}
