/*
 * Reply listing holiday dates, each wrapped in a CalendarFields object.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class GetHolidayCalendarResponse extends GdcResponse {
    public ArrayList<CalendarFields> HolidayCalendar;
}
