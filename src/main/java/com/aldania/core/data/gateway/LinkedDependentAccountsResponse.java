/*
 * Reply listing linked dependent rows plus an int maxlinkedaccounts.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import java.util.ArrayList;

public class LinkedDependentAccountsResponse extends GdcGatewayResponse {
    public ArrayList<DependentAccountsData> dependentaccounts;
    public int maxlinkedaccounts;
}
