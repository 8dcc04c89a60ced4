/*
 * Gateway reply with interestFeature and w9termflag booleans and a nullable attempt count.
 */
package com.aldania.core.data.gdc;

public class GetW9EligibilityResponse extends GdcGatewayResponse {
    public boolean interestFeature;
    public boolean w9termflag;
    public Integer failedssnvalidationattempcount;
}
