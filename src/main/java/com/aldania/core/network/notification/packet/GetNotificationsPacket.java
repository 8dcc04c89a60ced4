/*
 * Requests a fixed window of notifications with a GET and parses the reply, while a shared static
 * cache turns such replies into NotificationData. Extraction sorts the notification array in place
 * with the manager's comparator and counts the entries not marked read. It then bundles that count
 * with the sorted array and the server's total. Start index and page size are set in the
 * constructor, so every instance asks for the same window.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.GetNotificationsResponse;
import com.aldania.core.data.gdc.NotificationData;
import com.aldania.core.data.gdc.NotificationFields;
import com.aldania.core.extension.Filterable;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.GDIterable;
import com.aldania.core.extension.Pred;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.policy.GdcCache;

import java.util.Collections;

public class GetNotificationsPacket extends GdcPacket
{
    public static final GdcCache<NotificationData, GetNotificationsResponse> cache = new GdcCache<NotificationData, GetNotificationsResponse>(GdcCache.MICRO)
    {
        @Override
        public NotificationData extract(GetNotificationsResponse response)
        {
            GDArray<NotificationFields> arr = response.Notifications;
            int totalNotifications = response.TotalNotifications;
            int unreadCount;

            // Sorting changes the response's own array, so anyone holding the response afterwards
            // sees it in sorted order; a null array skips sorting.
            if(arr != null) {
                Collections.sort(arr, new NotificationDataManager.NotificationsComparator());
            }

            // Counts unread entries by filtering with the predicate below and taking the size of
            // the result; e.g. five notifications with two marked IsRead gives 3.
            unreadCount = new GDIterable<>(
                    new Filterable<>(
                            new GDIterable<>(arr),
                            new Pred<NotificationFields>()
                            {
                                @Override
                                public boolean test(NotificationFields notificationFields)
                                {
                                    return !notificationFields.IsRead;
                                }
                            }
                    )
            )
                    .toGDArray()
                    .size();

            return new NotificationData(unreadCount, arr, totalNotifications);
        }
    };

    GetNotificationsResponse mResponse = null;
    private final int mStartIndex, mMaxNotifications;

    public GetNotificationsPacket(SessionManager manager)
    {
        super(manager);
        // These fixed values make getUri return Notification/?startIndex=0&max=100.
        mStartIndex = 0;
        mMaxNotifications = 100;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, GetNotificationsResponse.class);
        setGdcResponse(mResponse);
    }

    public GetNotificationsResponse getGetNotificationsResponse()
    {
        return mResponse;
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_GET;
    }

    @Override
    public String getUri()
    {
        return "Notification/?startIndex=" + Integer.toString(mStartIndex) + "&max=" + Integer.toString(mMaxNotifications);
    }
}
