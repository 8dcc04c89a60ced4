/*
 * Gateway reply whose only own field is the boolean IsTsys.
 */
package com.aldania.core.data.gdc;

public class CheckIsTSYSAccountResponse extends GdcGatewayResponse {
    public boolean IsTsys;
}
