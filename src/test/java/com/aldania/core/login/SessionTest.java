/*
 * Tests the two ways a session ends against a bank server shared by the class: the user signs out
 * from the dashboard's drawer, or the bank has already dropped the session and the next request
 * finds out. Each test logs in through the shared start-screen helpers and asserts both the screen
 * it lands on and what the bank saw or what the app showed.
 */
package com.aldania.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.login.LoginUserActivity;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Ending a session: sign out from the drawer and the bank's 420 (the idle clock: IdleTimeoutTest). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * One bank serves both tests, so the session idle time that the second test changes stays
     * changed for any test that runs after it until it is set back.
     */
    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    @Test
    public void logOutFromTheDrawerSignsOffAtTheBankAndReturnsToTheLogInScreen() {
        Activity dashboard = StartScreens.logIn();

        // The header's back control opens the drawer, and the wait lets it finish opening before
        // the log-out button is tapped.
        dashboard.findViewById(R.id.layout_header_back).performClick();
        StartScreens.settle(1000);
        Activity landed = StartScreens.tap(dashboard, R.id.logout_button);

        // The user ID is remembered since the code was passed: the pre-login screens open the login screen.
        assertEquals(LoginUserActivity.class, landed.getClass());
        // The full request log is the failure message, so a missing sign-off call shows which
        // calls were made instead.
        assertTrue(StartScreens.bank.requests.toString(), StartScreens.bank.requests.contains("GET v2/rest/User/SignOff"));
    }

    @Test
    public void aSessionTheBankHasDroppedEndsOnTheNextRequest() {
        Activity dashboard = StartScreens.logIn();
        // An idle limit of zero makes the bank treat the logged-in session as already expired, so
        // the refresh's first request is refused.
        StartScreens.bank.setSessionIdleMillis(0);

        Activity landed = StartScreens.pull(dashboard, R.id.refresh_dashboard);

        assertEquals(LoginUserActivity.class, landed.getClass());
        // The session time-out string is read from the app's resources rather than written out, so
        // the check does not depend on its wording.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_time_out), ShadowToast.getTextOfLatestToast());
        // This sets the idle limit back to ten minutes (10 × 60 × 1000 = 600000 ms) so later
        // logins in this class keep their sessions.
        StartScreens.bank.setSessionIdleMillis(10 * 60 * 1000L);
    }
}
