package com.aldania.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.managers.SessionManager;
import com.solretix.greendot.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bankserver.BankServer;

/** The start route from the launcher, against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {

    private static BankServer bank;

    @BeforeClass
    public static void startBank() throws Exception {
        // Port 0 asks for a free port; the property must be set before any activity starts, since
        // the app reads the server's address from it.
        bank = BankServer.start(0, BankServer.defaultSeed());
        System.setProperty("bank.server", bank.baseUrl());
    }

    @AfterClass
    public static void stopBank() {
        // The property is cleared before the server stops, so a later class never sees the address
        // of a stopped server.
        System.clearProperty("bank.server");
        bank.stop();
    }

    @Before
    public void freshProcess() {
        // RootActivity keeps its launch state in statics, which outlive one test here.
        RootActivity.freshStart = false;
        // Clearing the session means each test starts without one, whatever an earlier test logged
        // in.
        SessionManager.instance.clearSession();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), RootActivity.class);
    }

    @Test
    public void withoutSessionTheLauncherLandsOnTheWelcomeScreen() {
        Activity landed = StartScreens.follow(launcherIntent());

        assertEquals(PreLoginWelcomeActivity.class, landed.getClass());
        assertTrue(StartScreens.visibleTexts(landed.getWindow().getDecorView())
                .contains(landed.getString(R.string.log_in)));
    }

    @Test
    public void logInOpensTheLoginScreen() {
        Activity welcome = StartScreens.follow(launcherIntent());

        welcome.findViewById(R.id.btn_prelogin_login).performClick();
        // The session is started with the bank first; the login screen follows its answer.
        Intent next = null;
        // Polls in 500 ms settles for up to 15 s, because the next activity is started only after
        // the main thread has handled the bank's answer.
        long end = System.currentTimeMillis() + 15000;
        while (next == null && System.currentTimeMillis() < end) {
            StartScreens.settle(500);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        assertNotNull("nothing was opened after Log in", next);
        assertEquals(LoginUserActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSecondResumeWithoutUnrollingEndsTheSession() {
        // setup() runs create, start and resume, so the pause and resume below give the second
        // resume that the test's name refers to.
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class, launcherIntent()).setup();
        // The token is set directly rather than by logging in; the assertion confirms that
        // hasSession sees it before the second resume.
        SessionManager.instance.sessionToken = "session-of-this-test";
        assertTrue(SessionManager.instance.hasSession());

        // Back from the screen above: the launcher screen resumes without intent_extra_is_unrolling.
        root.pause().resume();

        assertFalse(SessionManager.instance.hasSession());
        assertTrue(root.get().isFinishing());
    }
}
