/*
 * One contact value with its notification channel type, and whether it is active and the default.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationChannelType;

public class CustomerContact {
    public String Contact;
    public NotificationChannelType NotificationChannelType;
    public boolean IsActive;
    public boolean IsDefault;
}
