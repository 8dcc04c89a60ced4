/*
 * One row of LinkedDependentAccountsResponse: account key, first name and cardlast4.
 */
package com.aldania.core.data.gateway;

public class DependentAccountsData {
    public String dependentaccountkey;
    public String dependentaccountfirstname;
    public String cardlast4;
}
