/*
 * Exercises shared helpers through the screens that use them: the root activity's launch and
 * session start, remote values read from a properties file, device and reCAPTCHA token expiry with
 * its retry, and a deep link followed before logging in. Tests assert on StartScreens.bank's
 * request log, the screens opened and the texts of the latest dialog. Each test starts from the
 * state set in @Before, and @After removes remote values and resets token lifetimes, so one test's
 * settings never reach the next.
 */
package com.aldania.core.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginSendVerificationCodeActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.registration.ValidateCardActivity;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shared helpers as the screens use them: dialogs by id, gateway codes, retries, remote values, reCAPTCHA. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    @Before
    public void freshProcess() {
        // Resets the root's start flag, the session and the bank's request log, so request
        // assertions see only this test's calls.
        RootActivity.freshStart = false;
        SessionManager.instance.clearSession();
        StartScreens.bank.requests.clear();
        // As a fresh install: the welcome screen stays up (no earlier log-in takes it to the login screen).
        CoreServices.getUserState().setHasEverLoggedIn(false);
    }

    @After
    public void noRemoteValues() {
        // Clearing the property removes the run's remote values, and Long.MAX_VALUE lifetimes mean
        // tokens no longer expire after tests that set them to 0.
        System.clearProperty("remote.config");
        StartScreens.bank.setDeviceTokenMillis(Long.MAX_VALUE);
        StartScreens.bank.setRecaptchaTokenMillis(Long.MAX_VALUE);
    }

    /** The console's values for this run. */
    private static void remoteValues(String lines) throws Exception {
        // Writes the given lines to a new temporary properties file and points the "remote.config"
        // system property at its absolute path.
        File file = File.createTempFile("remote", ".properties");
        Files.write(file.toPath(), lines.getBytes());
        System.setProperty("remote.config", file.getAbsolutePath());
    }

    private static Activity launch() {
        // Starts the root as the launcher icon does, with ACTION_MAIN and the LAUNCHER category.
        return StartScreens.follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), RootActivity.class));
    }

    private static List<String> dialogTexts() {
        // Waits 500 ms so the dialog is up before its visible texts are read.
        StartScreens.settle(500);
        return StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView());
    }

    @Test
    public void anExpiredDeviceTokenIsRefusedThenRetriedOnceWithANewOne() {
        // A lifetime of 0 makes every device token the bank issues expire at once.
        StartScreens.bank.setDeviceTokenMillis(0);

        // The welcome screen starts a session when it shows.
        Activity welcome = launch();
        // Polls up to 30 times at 500 ms, about 15 seconds in all, until some dialog shows.
        for (int i = 0; i < 30 && StartScreens.latestDialog() == null; i++) {
            StartScreens.settle(500);
        }

        String deviceToken = "POST auth/v1/UserAgents/DeviceTokens";
        String requestToken = "POST auth/v1/UserAgents/RequestTokens";
        // Keeps only the /UserAgents/ calls from a copy of the log; the expected sequence, device
        // token then request token twice, shows one refusal, one retry with a new device token,
        // and no third attempt before the generic error shows.
        List<String> tokenCalls = new ArrayList<>(StartScreens.bank.requests);
        tokenCalls.removeIf(request -> !request.contains("/UserAgents/"));
        assertEquals(Arrays.asList(deviceToken, requestToken, deviceToken, requestToken), tokenCalls);
        assertTrue(dialogTexts().contains(welcome.getString(R.string.generic_error_msg)));
    }

    @Test
    public void inAppRegistrationSetForTheRunOpensTheCardCheck() throws Exception {
        remoteValues("registration_in_app_enabled=true\n");

        // With in-app registration enabled, the welcome screen's open-account button leads to the
        // card check screen.
        assertEquals(ValidateCardActivity.class, StartScreens.tap(launch(), R.id.btn_prelogin_open_account).getClass());
    }

    @Test
    public void reCaptchaSetForTheRunPutsATokenTheBankChecksBeforeTheLogin() throws Exception {
        remoteValues("recaptcha_login_enabled=true\n");
        Activity login = StartScreens.loginScreen();

        Activity next = StartScreens.submitLogin(login, StartScreens.USER, StartScreens.PASSWORD);

        // A successful login with reCAPTCHA moves on to sending the verification code, and the
        // bank's log shows the reCAPTCHA call.
        assertEquals(LoginSendVerificationCodeActivity.class, next.getClass());
        assertTrue(StartScreens.bank.requests.contains("POST recaptcha/execute"));
    }

    @Test
    public void anExpiredReCaptchaTokenShowsTheReCaptchaErrorDialog() throws Exception {
        remoteValues("recaptcha_login_enabled=true\n");
        // A reCAPTCHA lifetime of 0 makes the token expire, so the login stays on
        // LoginUserActivity and the generic error dialog shows.
        StartScreens.bank.setRecaptchaTokenMillis(0);
        Activity login = StartScreens.loginScreen();

        Activity next = StartScreens.submitLogin(login, StartScreens.USER, StartScreens.PASSWORD);

        assertEquals(LoginUserActivity.class, next.getClass());
        assertTrue(dialogTexts().contains(login.getString(R.string.generic_error_msg)));
    }

    @Test
    public void aCheckDepositLinkForACardStillToActivateShowsTheFeatureBlockedDialog() {
        // A device with a camera; a push notification tapped before logging in links to check deposit.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // The link is followed before logging in; the dialog on the dashboard after logIn shows
        // the link was acted on once the user got there.
        StartScreens.follow(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra("intent_extra_pns_deep_link", "mrdc"));

        Activity dashboard = StartScreens.logIn();

        assertEquals(DashboardActivity.class, dashboard.getClass());
        assertTrue(dialogTexts().contains(dashboard.getString(R.string.feature_blocked_msg)));
    }
}
