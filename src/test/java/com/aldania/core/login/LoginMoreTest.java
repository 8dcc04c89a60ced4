package com.aldania.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.login.ForgetEmailPasswordSelectionActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.login.UpdatePasswordActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** More of log-in: the welcome screen's way to a card, the login screen's
 * privacy statement, recovering a forgotten user ID or password, and the new password a reset by
 * the bank asks for. */
@RunWith(RobolectricTestRunner.class)
public class LoginMoreTest {

    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    @Test
    public void forgotLoginOpensTheRecoveryWebFlowAndItsExitPageReturnsToTheLoginScreen() throws Exception {
        Activity login = StartScreens.loginScreen();

        // The selection screen asks the bank for its workflow urls; with them the unified recovery
        // flow opens at once in the app's web view.
        Activity web = StartScreens.tap(login, R.id.btn_forgot);
        if (web instanceof ForgetEmailPasswordSelectionActivity) {
            web = StartScreens.awaitNext(web);
        }
        assertEquals(WebViewActivity.class, web.getClass());
        assertTrue(StartScreens.bank.requests.contains("GET v3/rest/User/GetWorkflowUrls"));
        assertTrue(StartScreens.visibleTexts(web.getWindow().getDecorView()).contains(login.getString(R.string.login_recovery)));
        String exit = "https://www.bank.example/recovery/forgotuseridsuccessexit";
        assertTrue(web.getIntent().getStringArrayListExtra("webview_exit_urls").contains(exit));

        // The bank's recovery page answers at the address the app built; sent the e-mail on file,
        // it mails the user ID and leads to the exit page.
        Uri start = Uri.parse(web.getIntent().getStringExtra("webview_url"));
        String form = page(start.getPath() + "?" + start.getEncodedQuery());
        assertTrue(form, form.contains("name=\"email\""));
        assertTrue(page(start.getPath() + "?" + start.getEncodedQuery() + "&email=pat.doe%40mail.example").contains(exit));
        assertEquals("Your user ID is " + StartScreens.USER + ".", StartScreens.lastCode());

        // The hosted flow ends on the bank's exit page: the web view closes with it, back to log-in.
        WebView page = web.findViewById(R.id.information_body);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, exit + "/?done=1");
        assertTrue(web.isFinishing());
        assertEquals(exit, shadowOf(web).getResultIntent().getStringExtra("intent_extra_web_view_exit_url"));
        assertTrue(!login.isFinishing() && login instanceof LoginUserActivity);
    }

    @Test
    public void withReCaptchaOnTheRecoveryFlowsSessionTokenIsWrittenOnlyForTheRecoveryPagesSite() throws Exception {
        // The console turns reCAPTCHA on for the gateway for this run.
        File remote = File.createTempFile("remote", ".properties");
        Files.write(remote.toPath(), "recaptcha_gateway_enabled=true\n".getBytes());
        System.setProperty("remote.config", remote.getAbsolutePath());
        try {
            Activity login = StartScreens.loginScreen();
            Activity web = StartScreens.tap(login, R.id.btn_forgot);
            if (web instanceof ForgetEmailPasswordSelectionActivity) {
                web = StartScreens.awaitNext(web);
            }
            assertEquals(StartScreens.describe(web), WebViewActivity.class, web.getClass());
            assertTrue(StartScreens.bank.requests.contains("POST recaptcha/execute"));

            // A page of another site shows first in the view; then the bank's recovery page.
            WebView page = web.findViewById(R.id.information_body);
            shadowOf(page).getWebViewClient().onPageCommitVisible(page, "https://www.example.com/welcome");
            String script = shadowOf(page).getLastEvaluatedJavascript();
            assertTrue(script, script == null || !script.contains(SessionManager.instance.sessionToken));

            shadowOf(page).getWebViewClient().onPageCommitVisible(page, web.getIntent().getStringExtra("webview_url"));
            assertEquals("window.sessionStorage.setItem('mobileAppData','{\"token\" : \"" + SessionManager.instance.sessionToken + "\"}')",
                    shadowOf(page).getLastEvaluatedJavascript());
        } finally {
            System.clearProperty("remote.config");
        }
    }

    @Test
    public void theWelcomeScreenOpensTheRegistrationPagesAndTheLoginScreenThePrivacyStatement() {
        // A fresh install started from the launcher: no earlier log-in takes the welcome screen to the login screen.
        RootActivity.freshStart = false;
        SessionManager.instance.clearSession();
        CoreServices.getUserState().setHasEverLoggedIn(false);
        Activity welcome = StartScreens.awaitNext(StartScreens.follow(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), RootActivity.class)));
        assertEquals(StartScreens.describe(welcome), PreLoginWelcomeActivity.class, welcome.getClass());
        assertTrue(StartScreens.describe(welcome), StartScreens.visibleTexts(welcome.getWindow().getDecorView())
                .containsAll(List.of(welcome.getString(R.string.prelogin_get_a_card), welcome.getString(R.string.get_started))));

        // Get a card: with reCAPTCHA off (the remote defaults) the registration page opens in the web view.
        Activity web = StartScreens.tap(welcome, R.id.btn_prelogin_get_card);
        assertEquals(welcome.getString(R.string.registration_os_url), loaded(web));

        // Get started: a session is started with the bank, then the page for a user who has a card opens.
        int sessions = StartScreens.bank.requests.size();
        web = StartScreens.tap(welcome, R.id.btn_prelogin_get_started);
        assertTrue(StartScreens.bank.requests.subList(sessions, StartScreens.bank.requests.size())
                .contains("POST auth/v1/UserAgents/RequestTokens"));
        assertEquals(welcome.getString(R.string.registration_oa_url), loaded(web));

        // The login screen's privacy statement opens in the device's browser.
        Activity login = StartScreens.tap(welcome, R.id.btn_prelogin_login);
        assertEquals(LoginUserActivity.class, login.getClass());
        login.findViewById(R.id.txt_privacy_statement).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(login.getString(R.string.mobile_web_technology_privacy_statement_url), browser.getDataString());
    }

    private static String loaded(Activity web) {
        assertEquals(StartScreens.describe(web), WebViewActivity.class, web.getClass());
        return shadowOf((WebView) web.findViewById(R.id.information_body)).getLastLoadedUrl();
    }

    private static String page(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(StartScreens.bank.baseUrl() + pathAndQuery.substring(1)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aPasswordResetByTheBankMustBeReplacedByAStrongOneBeforeTheNextLogIn() {
        StartScreens.bank.users.get(StartScreens.USER).passwordReset = true;
        Activity update = StartScreens.logIn();
        assertEquals(UpdatePasswordActivity.class, update.getClass());

        // Too weak: the strength rules stop it on the screen, and nothing goes to the bank.
        StartScreens.type(update, R.id.edt_passwd, "abc");
        StartScreens.type(update, R.id.edt_passwd_confirm, "abc");
        assertEquals(update, StartScreens.tap(update, R.id.btn_reset));
        List<String> texts = StartScreens.visibleTexts(update.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(update.getString(R.string.registration_password_invalid)));
        assertTrue(!StartScreens.bank.requests.toString().contains("Password/Update"));

        StartScreens.type(update, R.id.edt_passwd, "Autumn#2025");
        StartScreens.type(update, R.id.edt_passwd_confirm, "Autumn#2025");
        Activity landed = StartScreens.tap(update, R.id.btn_reset);
        // Accepted: the stack unrolls to the root, which shows the dashboard of the session.
        assertEquals(DashboardActivity.class, landed.getClass());
        assertTrue(StartScreens.bank.requests.toString(), StartScreens.bank.requests.contains("POST v2/rest/User/Password/Update"));

        // The next log-in takes the new password and goes to the dashboard.
        Activity dashboard = StartScreens.submitLogin(StartScreens.loginScreen(), StartScreens.USER, "Autumn#2025");
        assertEquals(DashboardActivity.class, dashboard.getClass());
        StartScreens.bank.users.get(StartScreens.USER).password = StartScreens.PASSWORD;
    }
}
