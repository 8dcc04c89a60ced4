/*
 * Request body carrying notification settings together with two account ID strings.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class SetNotificationSettingsRequest {
    public String AccountID;
    public String OpAccountID;
    public ArrayList<NotificationSettingFields> NotificationSettings;
}
