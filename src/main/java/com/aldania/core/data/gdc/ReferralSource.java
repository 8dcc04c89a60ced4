package com.aldania.core.data.gdc;

/**
 * Where a sign-up came from (campaign data), sent with the sign-up request.
 */
public class ReferralSource {
    public String CampaignTag;
    public String Content;
    public String Medium;
    public String Source;
    public String Build;
    public String Device;
    public String LandingPage;
    public String WebBrowser;
}
