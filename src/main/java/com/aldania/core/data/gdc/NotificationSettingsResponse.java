/*
 * Reply holding a list of NotificationSettingFields entries.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class NotificationSettingsResponse extends GdcResponse {
    public ArrayList<NotificationSettingFields> NotificationSettings;
}
