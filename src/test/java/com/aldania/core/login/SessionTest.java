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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Ending a session (jobs C10, A4): sign out from the drawer, the idle clock, and the bank's 420. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @BeforeClass
    public static void startBank() throws Exception {
        StartScreens.startBank();
    }

    @AfterClass
    public static void stopBank() {
        StartScreens.stopBank();
    }

    @Test
    public void logOutFromTheDrawerSignsOffAtTheBankAndReturnsToTheLogInScreen() {
        Activity dashboard = StartScreens.logIn();

        dashboard.findViewById(R.id.layout_header_back).performClick();
        StartScreens.settle(1000);
        Activity landed = StartScreens.tap(dashboard, R.id.logout_button);

        // The user ID is remembered since the code was passed: the pre-login screens open the login screen.
        assertEquals(LoginUserActivity.class, landed.getClass());
        assertTrue(StartScreens.bank.requests.toString(), StartScreens.bank.requests.contains("GET v2/rest/User/SignOff"));
    }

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

    @Test
    public void aSessionTheBankHasDroppedEndsOnTheNextRequest() {
        Activity dashboard = StartScreens.logIn();
        StartScreens.bank.setSessionIdleMillis(0);

        Activity landed = StartScreens.pull(dashboard, R.id.refresh_dashboard);

        assertEquals(LoginUserActivity.class, landed.getClass());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_time_out), ShadowToast.getTextOfLatestToast());
        StartScreens.bank.setSessionIdleMillis(10 * 60 * 1000L);
    }
}
