package com.aldania.core.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.ga.registration.GARegistrationCardInfoActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLegalActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLoginInfoActivity;
import com.aldania.core.activity.ga.registration.GARegistrationPersonalInfoActivity;
import com.aldania.core.activity.ga.registration.GARegistrationQASActivity;
import com.aldania.core.activity.ga.registration.GARegistrationSignUpActivity;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.ForeGroundService;
import com.solretix.greendot.R;

import androidx.fragment.app.Fragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The legacy GA registration's first half as a user reaches it: the address
 * check opened from Settings outlasts its one-hour countdown, and the app starts over on the card
 * info screen (GaRegistrationRoute).
 */
@RunWith(RobolectricTestRunner.class)
public class GaRegistrationChainTest {

    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    private static List<String> texts(Activity activity) {
        return StartScreens.visibleTexts(activity.getWindow().getDecorView());
    }

    private static List<String> dialogTexts() {
        Dialog dialog = StartScreens.latestDialog();
        return StartScreens.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** The card screen says the session timed out; the seeded card and CVV pass the bank's check and sign-up opens. */
    @Test
    public void theSeededCardPassesTheCardCheck() {
        Activity card = GaRegistrationRoute.cardInfo();
        assertEquals(StartScreens.describe(card), GARegistrationCardInfoActivity.class, card.getClass());
        assertTrue(texts(card).contains(card.getString(R.string.registration_timeout_start_over)));

        Activity signUp = GaRegistrationRoute.submitCard(card, GaRegistrationRoute.CARD, GaRegistrationRoute.CVV);
        assertEquals(StartScreens.describe(signUp), GARegistrationSignUpActivity.class, signUp.getClass());
        assertEquals("60.00", CoreServices.instance.registrationDataManager.amount.toString());
    }

    /**
     * A card the bank does not know is refused with the app's message, and the card screen
     * stays; the card check went out on the session of a request token.
     */
    @Test
    public void anUnknownCardIsRefused() {
        Activity card = GaRegistrationRoute.cardInfo();
        int sent = StartScreens.bank.requests.size();
        Activity next = GaRegistrationRoute.submitCard(card, "5412750044559999", GaRegistrationRoute.CVV);
        assertEquals(StartScreens.describe(next), GARegistrationCardInfoActivity.class, next.getClass());
        assertTrue(dialogTexts().contains(card.getString(R.string.registration_card_validation_error_luhn)));
        List<String> calls = new ArrayList<>(StartScreens.bank.requests.subList(sent, StartScreens.bank.requests.size()));
        int requestToken = calls.indexOf("POST auth/v1/UserAgents/RequestTokens");
        assertTrue(calls.toString(), requestToken >= 0 && requestToken < calls.indexOf("POST v2/rest/Card/ValidateCard"));
    }

    /**
     * The privacy sentence opens the bank's privacy policy; name, birth date, e-mail and phone
     * sign up; the app starts its foreground service and asks for the login information.
     */
    @Test
    public void theHolderSignsUp() {
        Activity signUp = GaRegistrationRoute.submitCard(GaRegistrationRoute.cardInfo(), GaRegistrationRoute.CARD, GaRegistrationRoute.CVV);
        signUp.findViewById(R.id.edt_registration_policy).findViewById(R.id.txt_string).performClick();
        String privacy = Uri.parse(StartScreens.awaitNext(signUp).getIntent().getStringExtra("webview_url")).getPath();
        assertTrue(privacy, StartScreens.served(StartScreens.bank.baseUrl() + privacy.substring(1)).contains("<title>Privacy policy</title>"));
        Activity loginInfo = GaRegistrationRoute.submitSignUp(signUp, GaRegistrationRoute.EMAIL);
        assertEquals(StartScreens.describe(loginInfo), GARegistrationLoginInfoActivity.class, loginInfo.getClass());
        assertEquals(ForeGroundService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** The fraud service bans the device (30217011): the app's message. */
    @Test
    public void aBannedDeviceCannotSignUp() {
        Activity signUp = GaRegistrationRoute.submitCard(GaRegistrationRoute.cardInfo(), GaRegistrationRoute.CARD, GaRegistrationRoute.CVV);
        StartScreens.bank.setDeviceBanned(CoreServices.instance.deviceId, true);
        try {
            Activity next = GaRegistrationRoute.submitSignUp(signUp, GaRegistrationRoute.EMAIL);
            assertEquals(StartScreens.describe(next), GARegistrationSignUpActivity.class, next.getClass());
            assertTrue(dialogTexts().contains(signUp.getString(R.string.dialog_iovation_ban)));
        } finally {
            StartScreens.bank.setDeviceBanned(CoreServices.instance.deviceId, false);
        }
    }

    /** The bank cannot reach the fraud service (30216082): the app asks to try again. */
    @Test
    public void anUnreachableDeviceCheckAsksToTryAgain() {
        Activity signUp = GaRegistrationRoute.submitCard(GaRegistrationRoute.cardInfo(), GaRegistrationRoute.CARD, GaRegistrationRoute.CVV);
        StartScreens.bank.setFraudServiceReachable(false);
        try {
            Activity next = GaRegistrationRoute.submitSignUp(signUp, GaRegistrationRoute.EMAIL);
            assertEquals(StartScreens.describe(next), GARegistrationSignUpActivity.class, next.getClass());
            assertTrue(dialogTexts().contains(signUp.getString(R.string.dialog_iovation_connect_retry)));
        } finally {
            StartScreens.bank.setFraudServiceReachable(true);
        }
    }

    /**
     * Password, security question, PIN; then the personal information screen shows the money
     * sent to the holder's e-mail and waiting; SSN and address go on to the address check.
     */
    @Test
    public void loginAndPersonalInformationGoOnToTheAddressCheck() {
        Activity signUp = GaRegistrationRoute.submitCard(GaRegistrationRoute.cardInfo(), GaRegistrationRoute.CARD, GaRegistrationRoute.CVV);
        Activity personal = GaRegistrationRoute.submitLoginInfo(GaRegistrationRoute.submitSignUp(signUp, GaRegistrationRoute.EMAIL));
        assertEquals(StartScreens.describe(personal), GARegistrationPersonalInfoActivity.class, personal.getClass());
        assertTrue(StartScreens.describe(personal), texts(personal).contains("You have $40.00 in money waiting for you."));

        Activity qas = GaRegistrationRoute.submitPersonalInfo(personal, GaRegistrationRoute.SSN);
        assertEquals(StartScreens.describe(qas), GARegistrationQASActivity.class, qas.getClass());
        assertTrue(texts(qas).contains("CHICAGO, IL"));
    }

    /** The bank's suggested address picked is the registration's address, and the legal screen opens. */
    @Test
    public void theSuggestedAddressPickedLeadsToTheLegalScreen() {
        Activity legal = GaRegistrationRoute.legal(GaRegistrationRoute.SSN);
        assertEquals(StartScreens.describe(legal), GARegistrationLegalActivity.class, legal.getClass());
        assertEquals("CHICAGO", CoreServices.instance.registrationDataManager.buildPrimaryAddress().City);
    }

    /** With the screen turned, a document that failed to load loads again on Try again. */
    @Test
    public void aFailedDocumentLoadsAgainOnTryAgainAfterTheScreenTurns() {
        GaRegistrationRoute.legal(GaRegistrationRoute.SSN);
        GARegistrationLegalActivity legal = (GARegistrationLegalActivity) StartScreens.turnScreen();
        View page = null;
        for (Fragment fragment : legal.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GARegistrationLegalActivity.MainPageView
                    && ((GARegistrationLegalActivity.MainPageView) fragment).pageNum == legal.currentPage) {
                page = fragment.getView();
            }
        }
        WebView web = page.findViewById(R.id.legal_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", url);
        StartScreens.settle(500);
        assertTrue(dialogTexts().contains(legal.getString(R.string.registration_legal_connection_failure)));

        // The connection is back: the next load of the page succeeds.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StartScreens.settle(500);

        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.webview_progress_layout).getVisibility());
    }
}
