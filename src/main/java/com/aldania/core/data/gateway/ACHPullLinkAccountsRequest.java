package com.aldania.core.data.gateway;

import java.util.ArrayList;

/**
 * Accounts chosen in the linking web page. externalaccountprovider is 1 or 2 (V2 flow).
 */
public class ACHPullLinkAccountsRequest {
    public String publictoken;
    public int externalaccountprovider;
    public ArrayList<ExternalAccount> ExternalAccounts;

    /**
     * Not the GDC ExternalAccount: this one only names the linked account at its institution.
     */
    public static class ExternalAccount {
        public String accountid;
        public String institutionid;
        public String institutionname;
    }
}
