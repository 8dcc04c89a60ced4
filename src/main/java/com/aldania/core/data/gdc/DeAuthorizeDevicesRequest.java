/*
 * Immutable request carrying one final flag, IsTwoWayDeauth, set at construction.
 */
package com.aldania.core.data.gdc;

public class DeAuthorizeDevicesRequest {
    public final boolean IsTwoWayDeauth;

    public DeAuthorizeDevicesRequest(boolean isTwoWayDeauth) {
        this.IsTwoWayDeauth = isTwoWayDeauth;
    }
}
