/*
 * Request identifying a device and an application by their string IDs.
 */
package com.aldania.core.data.gdc;

public class UnregisterClientDeviceRequest {
    public String DeviceID;
    public String ApplicationID;
}
