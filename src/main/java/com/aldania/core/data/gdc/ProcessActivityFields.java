/*
 * Mutable record of one process activity: its type and status enums, a sequence number, creation
 * and change dates, and display names for the activity and its status.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.ActivityStatus;
import com.aldania.core.data.gdc.enums.ActivityType;

import java.util.Date;

public class ProcessActivityFields {
    public ActivityType Activity;
    public ActivityStatus Status;
    public int SequenceNumber;
    public Date CreateDate;
    public Date ChangeDate;
    public String ActivityName;
    public String StatusName;
}
