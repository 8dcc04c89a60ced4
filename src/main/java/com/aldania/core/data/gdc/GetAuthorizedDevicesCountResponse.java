/*
 * Reply giving the number of authorized devices as a long.
 */
package com.aldania.core.data.gdc;

public class GetAuthorizedDevicesCountResponse extends GdcResponse {
    public long TotalAuthorizedDevices;
}
