/*
 * Request holding the IDs of notifications to delete.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class DeleteNotificationsRequest
{
    public ArrayList<String> NotificationIDs = new ArrayList<>();

    /**
     * Stores the caller's list itself in place of the initial empty list, so a null argument
     * leaves the field null.
     */
    public DeleteNotificationsRequest(ArrayList<String> notificationID)
    {
        NotificationIDs = notificationID;
    }
}
