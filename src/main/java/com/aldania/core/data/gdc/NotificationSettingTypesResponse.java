/*
 * Reply listing the default notification settings plus an IsPushOnly flag.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class NotificationSettingTypesResponse extends GdcResponse {
    public boolean IsPushOnly;
    public GDArray<DefaultNotificationSettingInfo> NotificationSettings;
}
