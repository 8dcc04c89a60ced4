/*
 * Gateway reply with the isdaauser flag, a product key and a membership group.
 */
package com.aldania.core.data.gdc;

public class CheckIsDAAUserResponse extends GdcGatewayResponse {
    public boolean isdaauser;
    public String productkey;
    public String membershipgroup;
}
