/*
 * Reply holding the retailer list as ECashRetailer rows.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import java.util.ArrayList;

public class ECashRetailersResponse extends GdcGatewayResponse {
    public ArrayList<ECashRetailer> retailerlist;
}
