/*
 * Receives Firebase Cloud Messaging callbacks. A message goes to Braze's handler only when it is a
 * Braze push and defaultPushEnabled holds with feature 2 enabled. Every other message is dropped
 * here, and new tokens go only to the superclass.
 */
package com.aldania.core.service;

import androidx.annotation.NonNull;

import com.braze.push.BrazeFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.aldania.core.managers.GDBrazeManager;

public class FirebaseCloudMessageService extends FirebaseMessagingService
{

    @Override
    public final void onNewToken(String token)
    {
        super.onNewToken(token);
    }

    @Override
    public final void onMessageReceived(@NonNull RemoteMessage remoteMessage)
    {
        if (GDBrazeManager.defaultPushEnabled)
        {
            GDBrazeManager.isBrazeFeatureEnabled(2);
        }
        if (!BrazeFirebaseMessagingService.isBrazePushNotification(remoteMessage))
        {
            return;
        }
        boolean isBraze65Enabled = GDBrazeManager.defaultPushEnabled && GDBrazeManager.isBrazeFeatureEnabled(2);
        if (!isBraze65Enabled)
        {
            return;
        }
        BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, remoteMessage);
    }
}
