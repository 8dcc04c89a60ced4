/*
 * Enforces the session idle timeout through an AlarmManager alarm that restarts this service.
 * scheduleTimeout sets the alarm for when the idle time since CoreServices.lastActivity reaches
 * the user's timeout. When the service starts, it either broadcasts the local "timeout_action"
 * event or, if the user has been active since, schedules the next check. Both steps do nothing
 * while SessionManager reports no session.
 */
package com.aldania.core.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aldania.core.managers.SessionManager;

import java.util.Date;

public class SessionTimeoutAlarmService extends Service
{
    public SessionTimeoutAlarmService() { }

    public static void scheduleTimeout(Context context)
    {
        if (!SessionManager.instance.hasSession()) return;
        long timeoutMinutes = CoreServices.getUserState().getTimeoutMinutes();
        Date currentDate = new Date();
        Date activityDate = CoreServices.instance.lastActivity;
        if (activityDate == null) activityDate = new Date();
        long dif = currentDate.getTime() - activityDate.getTime();
        long timeoutInMilis = timeoutMinutes * 60 * 1000L;
        // Remaining idle time, at least one second. Example: a 5-minute timeout is 300000 ms.
        // After 120000 ms idle the alarm fires in 180000 ms; after 400000 ms idle it fires in 1000
        // ms.
        long triggerTime = Math.max((timeoutInMilis - dif), 1000L);
        long triggerSeconds = triggerTime / 1000L;
        long currentTime = SystemClock.elapsedRealtime();
        // Uses elapsed realtime to match ELAPSED_REALTIME_WAKEUP, so changes to the wall clock do
        // not move the alarm.
        long triggerAt = currentTime + triggerTime;
        int flag = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent sessionTimeoutIntent = PendingIntent.getService(context, 0, new Intent(context, SessionTimeoutAlarmService.class), flag);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code and intent yield the same PendingIntent, so cancelling first
        // leaves exactly one pending alarm.
        alarmManager.cancel(sessionTimeoutIntent);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, sessionTimeoutIntent);
    }

    @Override
    public final IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public final void onCreate()
    {

    }

    @Override
    public final void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);

        Date currentDate = new Date();
        long timeoutMinutes = CoreServices.getUserState().getTimeoutMinutes();

        Date activityDate = CoreServices.instance.lastActivity;
        // A null lastActivity goes to the else branch and reschedules, where it counts as no idle
        // time.
        if (activityDate != null && (currentDate.getTime() - activityDate.getTime()) > timeoutMinutes * 60 * 1000L)
        {
            boolean sessionStillActive = SessionManager.instance.hasSession();
            if (sessionStillActive)
            {
                Intent timeoutIntent = new Intent("timeout_action");
                LocalBroadcastManager.getInstance(SessionTimeoutAlarmService.this).sendBroadcast(timeoutIntent);
            }
        }
        else
        {
            SessionTimeoutAlarmService.scheduleTimeout(SessionTimeoutAlarmService.this);
        }
    }
}
