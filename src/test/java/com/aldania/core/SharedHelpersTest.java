package com.aldania.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.login.LoginSendVerificationCodeActivity;
import com.aldania.core.activity.registration.ValidateCardActivity;
import com.aldania.core.managers.SessionManager;
import com.solretix.greendot.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import bankserver.BankServer;

/** The shared helpers as the screens use them (issue 21): dialogs by id, gateway codes, retries, remote values, reCAPTCHA. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    private static BankServer bank;

    @BeforeClass
    public static void startBank() throws Exception {
        bank = BankServer.start(0, BankServer.defaultSeed());
        System.setProperty("bank.server", bank.baseUrl());
    }

    @AfterClass
    public static void stopBank() {
        System.clearProperty("bank.server");
        bank.stop();
    }

    @Before
    public void freshProcess() {
        RootActivity.freshStart = false;
        SessionManager.instance.clearSession();
        bank.requests.clear();
    }

    @After
    public void noRemoteValues() {
        System.clearProperty("remote.config");
        bank.setDeviceTokenMillis(Long.MAX_VALUE);
    }

    /** The console's values for this run. */
    private static void remoteValues(String lines) throws Exception {
        File file = File.createTempFile("remote", ".properties");
        Files.write(file.toPath(), lines.getBytes());
        System.setProperty("remote.config", file.getAbsolutePath());
    }

    private static Activity launch() {
        return StartScreens.follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), RootActivity.class));
    }

    /** Clicks the view, then waits for the screen to pass the check. */
    private static Activity tap(Activity from, int viewId, Predicate<Activity> landed) {
        from.findViewById(viewId).performClick();
        return await(from, landed);
    }

    /** Lets the app run and starts what it starts, until the screen passes the check (15 s at most). */
    private static Activity await(Activity top, Predicate<Activity> landed) {
        long end = System.currentTimeMillis() + 15000;
        while (!landed.test(top) && System.currentTimeMillis() < end) {
            StartScreens.settle(300);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                top = StartScreens.start(next);
            }
        }
        return top;
    }

    private static Predicate<Activity> is(Class<? extends Activity> screen) {
        return a -> screen.isInstance(a);
    }

    /** A dialog other than the progress one shows. */
    private static boolean dialogShown(Activity screen) {
        return ((BaseActivity) screen).progressDialog == null && !dialogTexts().isEmpty();
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? StartScreens.visibleTexts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    private static Activity loginScreenWith(String password) {
        Activity login = tap(launch(), R.id.btn_prelogin_login, a -> a.findViewById(R.id.edt_password) != null);
        ((TextView) login.findViewById(R.id.edt_email)).setText("pat.doe");
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        return login;
    }

    @Test
    public void aWrongPasswordPicksTheGatewayCodesMessageWithTheForgotLoginHelp() {
        Activity login = loginScreenWith("Winter#1999");

        tap(login, R.id.btn_login, SharedHelpersTest::dialogShown);

        assertTrue(dialogTexts().toString(), dialogTexts().contains(login.getString(R.string.login_failed_help)));
    }

    @Test
    public void anExpiredDeviceTokenIsRefusedThenRetriedOnceWithANewOne() {
        bank.setDeviceTokenMillis(0);

        // The welcome screen starts a session when it shows.
        Activity welcome = await(launch(), SharedHelpersTest::dialogShown);

        String deviceToken = "POST auth/v1/UserAgents/DeviceTokens";
        String requestToken = "POST auth/v1/UserAgents/RequestTokens";
        assertEquals(Arrays.asList(deviceToken, requestToken, deviceToken, requestToken), bank.requests);
        assertTrue(dialogTexts().contains(welcome.getString(R.string.generic_error_msg)));
    }

    @Test
    public void inAppRegistrationSetForTheRunOpensTheCardCheck() throws Exception {
        remoteValues("registration_in_app_enabled=true\n");

        assertTrue(tap(launch(), R.id.btn_prelogin_open_account, is(ValidateCardActivity.class)) instanceof ValidateCardActivity);
    }

    @Test
    public void reCaptchaSetForTheRunPutsATokenTheBankChecksBeforeTheLogin() throws Exception {
        remoteValues("recaptcha_login_enabled=true\n");

        Activity next = tap(loginScreenWith("Summer#2024"), R.id.btn_login, is(LoginSendVerificationCodeActivity.class));

        assertEquals(bank.requests.toString(), LoginSendVerificationCodeActivity.class, next.getClass());
        assertTrue(bank.requests.toString(), bank.requests.contains("POST recaptcha/execute"));
    }
}
