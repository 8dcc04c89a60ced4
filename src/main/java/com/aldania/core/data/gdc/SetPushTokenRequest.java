/*
 * Request body pairing a device type with its push token.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.DeviceTypeEnum;

public class SetPushTokenRequest {
    public DeviceTypeEnum Device;
    public String Token;
}
