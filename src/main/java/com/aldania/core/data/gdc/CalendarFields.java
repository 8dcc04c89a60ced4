/*
 * Wrapper holding a single Date, used as one entry of a calendar list.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class CalendarFields {
    public Date Date;
}
