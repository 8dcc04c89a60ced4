package com.aldania.core.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.utils.WebViewActivity;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web view's bridge signing the app in: a push opens the bank's web sign-in in the web
 * view, and the page hands the signed-in session to the app. In a JVM of its own, as a fresh
 * process: no earlier log-in of this device.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSignInTest {

    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    @Test
    public void signingInOnTheBankPageThatAPushOpensLogsTheAppIn() throws Exception {
        Activity login = StartScreens.loginScreen();
        String page = StartScreens.bank.baseUrl() + "web/signin";
        MessagingTest.deliver("_ab", "true", "t", "Your statement is ready", "a", "Sign in to read it", "cid", "c-105", "uri", page, "ab_use_webview", "true");
        WebViewActivity web = (WebViewActivity) MessagingTest.open(login, "Your statement is ready");
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());

        // The user signs in on the page: the web view posts its form, and the bank's answer page
        // hands the session to the app through the bridge, app.autoLogin(...).
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        form.setDoOutput(true);
        form.getOutputStream().write(("user=" + StartScreens.USER + "&password=" + URLEncoder.encode(StartScreens.PASSWORD, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        String answer = new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher script = Pattern.compile("app\\.autoLogin\\('(.*)'\\)").matcher(answer);
        assertTrue(answer, script.find());
        ((WebViewActivity.JavaScriptMethods) shadowOf(web.webView).getJavascriptInterface("app")).autoLogin(script.group(1).replaceAll("\\\\(.)", "$1"));

        Activity landed = web;
        for (int i = 0; i < 5 && !(landed instanceof DashboardActivity); i++) {
            landed = StartScreens.awaitNext(landed);
        }
        // The dashboard asks for the balance once it shows.
        List<String> texts = StartScreens.visibleTexts(landed.getWindow().getDecorView());
        for (int i = 0; i < 20 && !texts.contains("1,212.65"); i++) {
            StartScreens.settle(500);
            texts = StartScreens.visibleTexts(landed.getWindow().getDecorView());
        }
        assertTrue(texts.toString(), texts.contains("1,212.65") && texts.contains("Card ending in 4821"));
    }
}
