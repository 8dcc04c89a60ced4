/*
 * Requests the holiday calendar for one year through GdcGetPacket and keeps a separate static
 * cache for each year. getCacheForYear builds the year map on its first call, then creates and
 * stores one GdcCache per year the first time that year is asked for. Every cache pulls the
 * HolidayCalendar list out of a GetHolidayCalendarResponse. The constructor only sets the path, so
 * it does not touch these caches itself.
 */
package com.aldania.core.network.user.payment.packets;

import android.util.SparseArray;

import com.aldania.core.data.gdc.CalendarFields;
import com.aldania.core.data.gdc.GetHolidayCalendarResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

import java.util.ArrayList;
import java.util.Locale;

public final class GetHolidayCalendar extends GdcGetPacket {

    /**
     * Holds one cache per year. The array is created lazily by getCacheForYear and is shared by
     * every caller.
     */
    public static SparseArray<GdcCache<ArrayList<CalendarFields>, GetHolidayCalendarResponse>> cachesByYear;

    public GetHolidayCalendar(SessionManager sessionmgr, int year) {
        super(sessionmgr, GetHolidayCalendarResponse.class);
        // Locale.US makes %d print plain ASCII digits whatever the device locale is.
        m_uri = String.format(Locale.US, "Payment/HolidayCalendar?year=%d", year);
    }

    public static GdcCache<ArrayList<CalendarFields>, GetHolidayCalendarResponse> getCacheForYear(int year) {
        if (cachesByYear == null) {
            cachesByYear = new SparseArray<>();
        }
        GdcCache<ArrayList<CalendarFields>, GetHolidayCalendarResponse> cache = cachesByYear.get(year);
        // Later calls for the same year return the same cache instance.
        if (cache == null) {
            cache = new GdcCache<ArrayList<CalendarFields>, GetHolidayCalendarResponse>() {
                @Override
                public ArrayList<CalendarFields> extract(GetHolidayCalendarResponse response) {
                    // Yields whatever list the response holds, including null.
                    return response.HolidayCalendar;
                }
            };
            cachesByYear.put(year, cache);
        }
        return cache;
    }
}
