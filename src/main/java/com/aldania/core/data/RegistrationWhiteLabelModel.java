package com.aldania.core.data;

/**
 * White-label registration links from remote config: the open-account (oa) and set-up-card (os)
 * pages, and whether they open in the outside browser.
 */
public class RegistrationWhiteLabelModel {
    public boolean extBrowser;
    public String oa;
    public String os;
}
