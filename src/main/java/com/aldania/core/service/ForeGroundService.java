package com.aldania.core.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.RootActivity;

/**
 * Service that runs in the foreground and shows a persistent notification.
 */
public class ForeGroundService extends Service
{
    public NotificationManager notificationManager;

    /**
     * LocalBinder declares no members, so a bound client gets nothing to call.
     */
    public final LocalBinder binder = new LocalBinder();

    public final class LocalBinder extends Binder
    {
    }

    @Override
    public final void onCreate()
    {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId)
    {
        Intent notificationIntent = new Intent(this, RootActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        int sdkVersionCode = Build.VERSION.SDK_INT;
        // Tapping the notification sends a MAIN/LAUNCHER intent to RootActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        // Below O the channel id stays empty; NotificationCompat ignores it on those versions.
        String notificationChannel = "";
        if (sdkVersionCode >= Build.VERSION_CODES.O)
        {
            notificationChannel = getString(R.string.app_name);
            final String channelName = getString(R.string.app_name);
            // Channel id and name are both app_name. Recreating an existing channel does not
            // change its importance, so edits here do not reach existing installs.
            NotificationChannel notificationChannelObj = new NotificationChannel(notificationChannel, channelName, NotificationManager.IMPORTANCE_NONE);
            notificationChannelObj.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannelObj);
            }
        }
        // Pick the status icon variant for the current night mode
        int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // UI_MODE_NIGHT_NO gives the light icon, YES the dark icon, and UNDEFINED the plain
        // status_bar_icon.
        int smallIcon = nightMode != Configuration.UI_MODE_NIGHT_NO
                ? (nightMode != Configuration.UI_MODE_NIGHT_YES ? R.drawable.status_bar_icon : R.drawable.status_bar_icon_dark)
                : R.drawable.status_bar_icon_light;
        // Set the info for the views that show in the notification panel.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, notificationChannel)
                .setContentIntent(pendingIntent)  // The intent to send when the entry is clicked
                .setSmallIcon(smallIcon) // the status icon
                .setTicker(getText(R.string.service_ticker_text))  // the status text
                .setWhen(System.currentTimeMillis()) // the time stamp
                .setAutoCancel(true)
                .setContentTitle(getText(R.string.service_notification_title))  // the label of the entry
                .setContentText(getText(R.string.service_notification_message)); // the contents of the entry
        Notification builtNotification = notificationBuilder.build();
        // From API 34 a foreground service type must be passed, and it must match the type
        // declared in the manifest.
        if (sdkVersionCode >= 34)
        {
            // The service_started string id doubles as the notification id; notify and onDestroy
            // use the same id.
            startForeground(R.string.service_started, builtNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }
        else
        {
            startForeground(R.string.service_started, builtNotification);
        }
        notificationManager.notify(R.string.service_started, builtNotification);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public final void onDestroy()
    {
        // Cancel the persistent notification.
        notificationManager.cancel(R.string.service_started);
    }
}
