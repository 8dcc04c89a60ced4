/*
 * Tests push and in-app messages end to end. deliver() hands an FCM data intent to the app's
 * messaging service, shown() polls the notification manager for the notification this produces,
 * and open() fires its content intent and follows it to the screen it names, through a fresh
 * dashboard for routes that need a session. Other tests use the same login and bank to exercise
 * the web view's JavaScript bridge (the token request and saving a photo), the rating prompt, the
 * referral page's share sheet, push-token registration after the notification permission prompt,
 * and the timing event logged for each bank request.
 */
package com.aldania.core.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.dashboard.DashBoardTransactionListActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginSendVerificationCodeActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.rateapp.RateAppActivity;
import com.aldania.core.activity.referafriend.ReferAFriendActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gateway.ReferAFriendContentResponse;
import com.aldania.core.data.gateway.ReferAFriendRequest;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.referafriend.ReferAFriendPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.FirebaseCloudMessageService;
import com.braze.Braze;
import com.braze.enums.inappmessage.ClickAction;
import com.braze.models.inappmessage.InAppMessageModal;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.IInAppMessageViewWrapper;
import com.braze.ui.inappmessage.views.InAppMessageModalView;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import device.DeviceImageDecoder;
import device.DeviceMedia;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Push and in-app messages: FCM delivers a message to the app's messaging service as the
 * system does, the messaging SDK shows it, and opening it goes through the app's receivers to the
 * screen it names. Google's FCM itself is a device part this machine lacks: the tests play it.
 * Also the web view's bridge to a bank page, the rating prompt and the referral page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceImageDecoder.class)
public class MessagingTest {

    /**
     * One bank serves every test in the class, and its request log and push-token map are read by
     * several of them.
     */
    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /** FCM hands a data message (key, value, ...) to the app's messaging service, as the system does. */
    static void deliver(String... data) {
        // The data arguments are read as key/value pairs. An odd count makes data[i + 1] go past
        // the array's end and throw.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        // A fresh message id is given to each delivery, so the service sees each as a new message.
        // The sender value is fixed.
        intent.putExtra("google.message_id", UUID.randomUUID().toString());
        intent.putExtra("from", "000000000000");
        Robolectric.setupService(FirebaseCloudMessageService.class).handleIntent(intent);
        // The settle lets the service's work posted to the main looper run before the caller looks
        // for notifications.
        StartScreens.settle(500);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Waits for the notification with this title to show (the messaging SDK shows it off the main thread). */
    private static Notification shown(String title) {
        // The notification manager is polled up to 60 times, 250 ms apart (about 15 s of
        // settling), before the test fails with every notification it did find.
        for (int i = 0; i < 60; i++) {
            for (Notification notification : notifications()) {
                if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                    return notification;
                }
            }
            StartScreens.settle(250);
        }
        throw new AssertionError("No notification " + title + " in " + notifications());
    }

    /** The user taps the notification with this title; returns the screen it leads to. */
    static Activity open(Activity from, String title) throws Exception {
        shown(title).contentIntent.send();
        // The content intent only records the screen it starts. awaitNext() brings that screen up,
        // and routed() follows on past a dashboard if one comes first.
        return routed(StartScreens.awaitNext(from));
    }

    /** A session route opens a new dashboard first, which opens the route once its data is in. */
    private static Activity routed(Activity landed) {
        // Any screen other than a dashboard is returned as it is, so routes that need no session
        // come back unchanged.
        return landed instanceof DashboardActivity ? StartScreens.awaitNext(landed) : landed;
    }

    @Test
    public void aMessagingPushShowsItsNotificationAndOpensTheScreenItNames() throws Exception {
        Activity dashboard = StartScreens.logIn();

        // This first message has no "_ab" key, and the check below confirms that its text never
        // reaches a notification. The second message carries "_ab" and a "transactions" route.
        deliver("t", "Not from the messaging service", "a", "Dropped");
        deliver("_ab", "true", "t", "Deposit posted", "a", "See your latest transactions", "cid", "c-101", "uri", "transactions");

        Notification notification = shown("Deposit posted");
        assertEquals("See your latest transactions", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(notifications().stream().noneMatch(n -> "Dropped".equals(n.extras.getString(Notification.EXTRA_TEXT))));
        Activity opened = open(dashboard, "Deposit posted");
        assertEquals(DashBoardTransactionListActivity.class, opened.getClass());
        List<String> texts = StartScreens.visibleTexts(opened.getWindow().getDecorView());
        // The transaction list must show the bank's data, not just open, so the texts of a known
        // deposit and its amount are checked.
        assertTrue(texts.toString(), texts.contains("Mobile check deposit") && texts.contains("$250.00"));
    }

    @Test
    public void aPushForASessionRouteWhileLoggedOutAsksToLogInFirstAndThenOpensIt() throws Exception {
        Activity login = StartScreens.loginScreen();
        deliver("_ab", "true", "t", "Deposit on hold", "a", "See your latest transactions", "cid", "c-102", "uri", "transactions");

        Activity opened = open(login, "Deposit on hold");
        // With no session the route ends at the login screen. After login, with the code step done
        // only if the bank asks for it, the dashboard opens the route.
        assertEquals(LoginUserActivity.class, opened.getClass());
        Activity landed = StartScreens.submitLogin(opened, StartScreens.USER, StartScreens.PASSWORD);
        // Which screen follows login depends on whether the bank asks for a verification code. The
        // code is sent, then the last code the bank issued is typed and submitted.
        if (landed instanceof LoginSendVerificationCodeActivity) {
            Activity codeScreen = StartScreens.tap(landed, R.id.btn_send_code);
            StartScreens.type(codeScreen, R.id.edit_enter_code, StartScreens.lastCode());
            landed = StartScreens.tap(codeScreen, R.id.btn_send_code);
        }
        landed = routed(landed);
        assertEquals(DashBoardTransactionListActivity.class, landed.getClass());
    }

    @Test
    public void aPushToABankPageOpensItInTheWebViewWhoseBridgeAnswersThePagesTokenRequest() throws Exception {
        Activity dashboard = StartScreens.logIn();
        String page = StartScreens.bank.baseUrl() + "offers/vault.html";
        // Here "ab_use_webview" is "true", so the web route opens inside the app's web view
        // instead of the browser.
        deliver("_ab", "true", "t", "Save more", "a", "Read about the vault", "cid", "c-103", "uri", page, "ab_use_webview", "true");

        WebViewActivity web = (WebViewActivity) open(dashboard, "Save more");
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
        // The page's script, as the bank serves it, asks for the access token.
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("app.sendAccessTokenToWeb()"));
        // The log size taken before the bridge call limits the check below to requests the call
        // itself made.
        int before = StartScreens.bank.requests.size();
        ((WebViewActivity.JavaScriptMethods) shadowOf(web.webView).getJavascriptInterface("app")).sendAccessTokenToWeb();
        StartScreens.settle(3000);

        assertTrue(StartScreens.bank.requests.subList(before, StartScreens.bank.requests.size()).contains("POST auth/v1/UserAgents/RequestTokens"));
        // The script the bridge runs passes JSON with the session's current access token and an
        // empty error to the page's callback.
        assertEquals("sendAccessTokenToWebView('{\"token\":\"" + SessionManager.instance.accessToken + "\", \"error\": \"\"}')",
                shadowOf(web.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aPageOfAnotherSiteReachedByALinkInTheWebViewGetsNoAccessToken() throws Exception {
        Activity dashboard = StartScreens.logIn();
        String page = StartScreens.bank.baseUrl() + "offers/vault.html";
        deliver("_ab", "true", "t", "Vault partner", "a", "Read about the vault", "cid", "c-107", "uri", page, "ab_use_webview", "true");
        WebViewActivity web = (WebViewActivity) open(dashboard, "Vault partner");

        // The user follows a link on the bank's page to another site; the web view keeps it.
        String elsewhere = "https://www.example.com/partner/offer.html";
        // shouldOverrideUrlLoading() returning false means the web view loads the other site
        // itself instead of handing it off.
        assertTrue(!shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, elsewhere));
        web.webView.loadUrl(elsewhere);
        // That site's page asks the bridge for the access token.
        ((WebViewActivity.JavaScriptMethods) shadowOf(web.webView).getJavascriptInterface("app")).sendAccessTokenToWeb();
        StartScreens.settle(3000);

        String script = shadowOf(web.webView).getLastEvaluatedJavascript();
        // The check passes if no script was run or the run script lacks the access token, so the
        // bridge either stays silent or answers without the token.
        assertTrue(script, script == null || !script.contains(SessionManager.instance.accessToken));
    }

    @Test
    public void aPushToAWebPageWithoutTheWebViewFlagOpensTheBrowser() throws Exception {
        StartScreens.logIn();
        String page = StartScreens.bank.baseUrl() + "offers/vault.html";
        // With the flag "false" the same page goes to an ACTION_VIEW intent for the browser
        // instead of the web view.
        deliver("_ab", "true", "t", "Vault rates", "a", "Read about the vault", "cid", "c-104", "uri", page, "ab_use_webview", "false");

        shown("Vault rates").contentIntent.send();
        // The notification's intent is only recorded, so the test starts the recorded intent
        // itself. The screen it reaches then records the browser intent read next.
        StartScreens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(page), browser.getData());
    }

    @Test
    public void anInAppMessageShowsOnTheDashboardAndItsTapOpensTheRouteItNames() {
        Activity dashboard = StartScreens.logIn();
        InAppMessageModal message = new InAppMessageModal();
        message.setHeader("Your vault");
        message.setMessage("Put money aside in your vault");
        // A click action of URI "transactions" gives the modal the same route the push tests use.
        message.setClickBehavior(ClickAction.URI, Uri.parse("transactions"));

        BrazeInAppMessageManager.getInstance().addInAppMessage(message);
        StartScreens.settle(2000);
        List<String> texts = StartScreens.visibleTexts(dashboard.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Put money aside in your vault"));
        // The manager keeps the view it is showing in a private field, read here by reflection so
        // its clickable view can be tapped.
        IInAppMessageViewWrapper shown = ReflectionHelpers.getField(BrazeInAppMessageManager.getInstance(), "inAppMessageViewWrapper");
        ((InAppMessageModalView) shown.getInAppMessageView()).getMessageClickableView().performClick();
        Activity opened = routed(StartScreens.awaitNext(dashboard));
        assertEquals(DashBoardTransactionListActivity.class, opened.getClass());
    }

    @Test
    public void allowingNotificationsRegistersThePushTokenAtTheBank() {
        Activity dashboard = StartScreens.logIn();
        // FCM's registration gives the messaging SDK the device's token.
        Braze.getInstance(dashboard).setRegisteredPushToken("fcm-token-7c1e");
        assertNull(CoreServices.getUserState().getBrazePushDeviceToken());

        // The user allows notifications in the system prompt the dashboard asked for.
        // The dashboard asks once its data is in.
        for (int i = 0; i < 20 && shadowOf(dashboard).getLastRequestedPermission() == null; i++) {
            StartScreens.settle(500);
        }
        ShadowActivity.PermissionsRequest prompt = shadowOf(dashboard).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, prompt.requestedPermissions[0]);
        // The permission is granted in the application's shadow before the result is handed in, so
        // any permission check made while handling the result finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        dashboard.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The token reaches the bank and the user state asynchronously, so the loop polls for up
        // to ten seconds.
        for (int i = 0; i < 20 && CoreServices.getUserState().getBrazePushDeviceToken() == null; i++) {
            StartScreens.settle(500);
        }

        // The bank keeps the token keyed by the primary account id, prefixed with "Android:".
        assertEquals("Android:fcm-token-7c1e", StartScreens.bank.pushTokens.get(CoreServices.getUserDataManager().getPrimaryAccountId()));
        assertEquals("fcm-token-7c1e", CoreServices.getUserState().getBrazePushDeviceToken());
    }

    @Test
    public void theRatePromptKeepsTheUsersChoice() {
        Activity dashboard = StartScreens.logIn();
        UserState state = CoreServices.getUserState();
        // The time is taken before the prompt opens, so a "later" stored by the app must be at or
        // after it.
        long asked = System.currentTimeMillis();
        // Nothing in the app opens the prompt: it is started as the system would.
        Activity prompt = StartScreens.start(new Intent(dashboard, RateAppActivity.class));
        assertTrue(StartScreens.visibleTexts(prompt.getWindow().getDecorView()).contains("Enjoying the app?"));

        StartScreens.tap(prompt, R.id.btn_later);
        assertTrue(prompt.isFinishing());
        // "Later" keeps the prompt due and records when it was last shown.
        assertTrue(state.getIfNeedShowRatePrompt() && state.getLastRatePromptDate() >= asked);

        prompt = StartScreens.start(new Intent(dashboard, RateAppActivity.class));
        prompt.findViewById(R.id.btn_rate_five_stars).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A five-star tap opens the store page for the app's own package, and after it the prompt
        // is no longer due.
        assertEquals(Uri.parse("market://details?id=com.solretix.greendot"), store.getData());
        assertTrue(prompt.isFinishing() && !state.getIfNeedShowRatePrompt());
    }

    @Test
    public void theReferralPageSharesTheUsersLinkThroughTheShareSheet() throws Exception {
        Activity dashboard = StartScreens.logIn();
        UserDataManager user = CoreServices.getUserDataManager();
        // Nothing in the app asks for the referral content or opens its page (the client leaves
        // the account feature AllowReferAFriend unimplemented): the test asks through the app's
        // gateway as that entry would, and starts the page as the system would.
        ReferAFriendRequest request = new ReferAFriendRequest(0, user.firstName, user.lastName, user.primaryEmail, null, user.getPrimaryAccountId(), null);
        // The callback stores the response on the user data manager, where the referral page reads
        // it when it starts. The loop below polls up to 20 × 250 ms for it to arrive.
        GatewayAPIManager.getInstance().sendGatewayPacket((id, code, data) -> user.referAFriendContent = (ReferAFriendContentResponse) data, new ReferAFriendPacket(request), 1, 2);
        for (int i = 0; i < 20 && user.referAFriendContent == null; i++) {
            StartScreens.settle(250);
        }
        ReferAFriendActivity page = (ReferAFriendActivity) StartScreens.start(new Intent(dashboard, ReferAFriendActivity.class));
        // Both the on-screen code and the loaded page path must carry the same referral code.
        assertTrue(StartScreens.visibleTexts(page.getWindow().getDecorView()).contains("Your referral code PAT4821"));
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertEquals(StartScreens.bank.baseUrl() + "web/referral/PAT4821", url);

        // The page's share button, as the bank serves it, hands the link to the app's bridge.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The regex captures the text inside the quotes of the page's extoleShare.share('...')
        // call, which is then passed as it stands to the bridge object registered under that name.
        Matcher share = Pattern.compile("extoleShare\\.share\\('(.*)'\\)").matcher(html);
        assertTrue(html, share.find());
        ((ReferAFriendActivity.ReferAFriendJavaScriptMethods) shadowOf(page.webView).getJavascriptInterface("extoleShare")).share(share.group(1));
        Intent sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sheet.getAction());
        // Only the start of the shared text is fixed. The link goes on past "partner_share_id"
        // with a part the check does not pin down.
        assertTrue(sheet.getStringExtra(Intent.EXTRA_TEXT), sheet.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Pat invites you to open an account with code PAT4821: " + StartScreens.bank.baseUrl() + "join/PAT4821?partner_share_id"));
    }

    @Test
    public void savingTheImageOfABankPageStoresItInThePhotos() throws Exception {
        // The media provider is registered under the MediaStore authority before login, so the
        // saved image lands in it and can be read back through photos.images.
        DeviceMedia photos = Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        Activity dashboard = StartScreens.logIn();
        String page = StartScreens.bank.baseUrl() + "web/barcode/40012345";
        deliver("_ab", "true", "t", "Your store barcode", "a", "Show it at the till", "cid", "c-106", "uri", page, "ab_use_webview", "true");
        WebViewActivity web = (WebViewActivity) open(dashboard, "Your store barcode");

        // The page's save button hands its image to the bridge.
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The regex captures the whole PNG data URL from the page's img src, which is the form the
        // bridge's savePhoto() receives.
        Matcher image = Pattern.compile("src=\"(data:image/png;base64,[^\"]+)\"").matcher(html);
        assertTrue(html, image.find() && html.contains("app.savePhoto("));
        ((WebViewActivity.JavaScriptMethods) shadowOf(web.webView).getJavascriptInterface("app")).savePhoto(image.group(1));
        StartScreens.settle(500);

        assertEquals("Barcode saved to your photos.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, photos.images.size());
        ContentValues saved = photos.images.values().iterator().next();
        // A saved image must have the app's name prefix, a pending flag of 0 once written, and a
        // file with at least one byte behind its DATA path.
        assertTrue(saved.toString(), saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("Bank-Store-Barcode-")
                && saved.getAsInteger(MediaStore.MediaColumns.IS_PENDING) == 0
                && new File(saved.getAsString(MediaStore.MediaColumns.DATA)).length() > 0);
    }

    /** Each bank request hands its time to complete (server.api.ttc) to the analytics agent. */
    @Test
    public void eachRequestLogsItsTimeToCompleteToTheAnalyticsAgent() {
        // Opening the transactions tile makes the historic transactions request for account 2001.
        StartScreens.tapCell(StartScreens.logIn(), R.id.layout_dashboard_view_transaction);

        assertTrue(StartScreens.bank.requests.contains("GET v3/rest/Account/Transactions/Historic/2001"));
        // The expected event key pairs the request's method, get, with its
        // Account/Transactions/Historic path segments joined by underscores, without the account
        // number. The value must be a whole number.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.matches(
                "event server\\.api\\.ttc \\{context\\.prop\\.apiTTC\\.get\\.Account_Transactions_Historic=\\d+}")));
    }
}
