/*
 * One notification entry: its IDs, title, body, timestamp and read flag.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class NotificationFields {
    public String NotificationId;
    public String NotificationTypeId;
    public String Title;
    public String Body;
    public Date TimeStamp;
    public boolean IsRead;
}
