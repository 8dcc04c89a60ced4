package com.aldania.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.SessionTimeoutAlarmService;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Ending a session: sign out from the drawer and the bank's 420 (the idle clock: IdleTimeoutTest). */
/**
 * The idle clock ending a session. A class of its own: the app's broadcast of the timeout
 * goes through a process-wide LocalBroadcastManager, which must not hold an earlier test's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class IdleTimeoutTest {

    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    @Test
    public void idlePastTheTimeoutEndsTheSessionWithAToast() {
        Activity dashboard = StartScreens.logIn();
        int minutes = CoreServices.getUserState().getTimeoutMinutes();
        CoreServices.instance.lastActivity = new Date(System.currentTimeMillis() - (minutes + 1) * 60_000L);

        // The alarm the screens set goes off: the system starts the service it names.
        AlarmManager alarms = (AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE);
        Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(SessionTimeoutAlarmService.class, fired).create().startCommand(0, 1);
        // The app signs off at the bank first, with no progress shown: wait for its answer.
        Activity landed = dashboard;
        for (int i = 0; i < 6 && landed == dashboard; i++) {
            landed = StartScreens.awaitNext(dashboard);
        }

        assertEquals(LoginUserActivity.class, landed.getClass());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_time_out), ShadowToast.getTextOfLatestToast());
        // The login screen tells why.
        assertTrue(StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView())
                .contains(landed.getString(R.string.login_auto_logout_title)));
    }
}
