/*
 * Walks the log-in route against the bank stub through the StartScreens helpers, and checks what
 * the dashboard shows and which dialogs the error paths raise. Before an action, a test counts the
 * bank's requests or its outbox of sent codes, and compares afterwards to prove whether anything
 * went out. The dialog checks read the latest dialog's visible texts, joined with " | " so that a
 * failed assertion shows all of them.
 */
package com.aldania.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.login.LoginValidateVerificationCodeActivity;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The log-in route from the launcher to the dashboard, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginRouteTest {

    /**
     * As a class rule, the bank is set up once before the first test and shared by all three tests
     * of this class.
     */
    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    private static String dialogText() {
        assertNotNull("no dialog shows", StartScreens.latestDialog());
        // The separator only keeps the texts apart in failure messages; the contains checks match
        // a message within the joined string.
        return String.join(" | ", StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView()));
    }

    @Test
    public void logInWithTheSentCodeShowsTheSeededBalancesAndARememberedDeviceSkipsTheCode() {
        Activity dashboard = StartScreens.logIn();

        assertEquals(DashboardActivity.class, dashboard.getClass());
        List<String> texts = StartScreens.visibleTexts(dashboard.getWindow().getDecorView());
        // Available: the posted $1,250.75 less the pending $38.10 fuel purchase.
        assertTrue(texts.toString(), texts.contains("1,212.65"));
        assertTrue(texts.toString(), texts.contains("300.00"));
        assertTrue(texts.toString(), texts.toString().contains("4821"));

        // Pulled down: the dashboard asks the bank again and shows what it holds now.
        StartScreens.bank.accounts.get("2001").balance = "1100.75";
        // The pull runs the dashboard's refresh, so the new balance comes from a fresh request to
        // the bank, not from what it held before.
        StartScreens.pull(dashboard, R.id.refresh_dashboard);
        texts = StartScreens.visibleTexts(dashboard.getWindow().getDecorView());
        // The pending $38.10 is still subtracted: 1,100.75 − 38.10 = 1,062.65.
        assertTrue(texts.toString(), texts.contains("1,062.65"));

        // "Remember this device" was on when the code was passed: the next log-in asks for no code.
        int codesSent = StartScreens.bank.outbox.size();
        assertEquals(DashboardActivity.class, StartScreens.logIn().getClass());
        assertEquals(codesSent, StartScreens.bank.outbox.size());
    }

    @Test
    public void aWrongPasswordShowsTheBanksMessageAndAnEmptyOneSendsNothing() {
        Activity login = StartScreens.loginScreen();

        int requests = StartScreens.bank.requests.size();
        // An empty password is stopped on the screen, so the request count taken above must not
        // change.
        Activity same = StartScreens.submitLogin(login, StartScreens.USER, "");
        assertEquals(LoginUserActivity.class, same.getClass());
        assertTrue(dialogText().contains(login.getString(R.string.dialog_password_invalid)));
        assertEquals(requests, StartScreens.bank.requests.size());
        StartScreens.latestDialog().dismiss();

        // A non-empty password that does not match reaches the bank, and the dialog shows the
        // bank's message.
        same = StartScreens.submitLogin(login, StartScreens.USER, "Winter#2023");
        assertEquals(LoginUserActivity.class, same.getClass());
        assertTrue(dialogText(), dialogText().contains(login.getString(R.string.login_00000000)));
    }

    @Test
    public void aWrongCodeKeepsTheUserOnTheCodeScreen() {
        Activity codeScreen = StartScreens.tap(StartScreens.submitLogin(StartScreens.loginScreen(), StartScreens.USER, StartScreens.PASSWORD),
                R.id.btn_send_code);
        // The wrong code must differ from the one sent: if the last code happens to be 000000,
        // 111111 is typed instead.
        String wrong = StartScreens.lastCode().equals("000000") ? "111111" : "000000";
        StartScreens.type(codeScreen, R.id.edit_enter_code, wrong);

        Activity same = StartScreens.tap(codeScreen, R.id.btn_send_code);

        assertEquals(LoginValidateVerificationCodeActivity.class, same.getClass());
        assertTrue(dialogText(), dialogText().contains(same.getString(R.string.login_2fa_code_not_match)));
    }
}
