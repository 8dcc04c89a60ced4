package com.aldania.core.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.ga.registration.GARegistrationAccountStatusActivity;
import com.aldania.core.activity.ga.registration.GARegistrationCallCustomerCareActivity;
import com.aldania.core.activity.ga.registration.GARegistrationFailedActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLegalActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLimitedUseActivity;
import com.aldania.core.activity.ga.registration.GARegistrationWelcomeActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy GA registration's end, from the app's start through the card, sign-up,
 * login info and address screens (GaRegistrationRoute) to the legal screen: the terms, the bank's
 * identity quiz, the welcome with the claim of pending P2P money, and the outcome screens.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the registration ("the...") last: the bank then refuses the registered card
public class GaRegistrationOutcomeTest {

    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /** What the bank knows of the GA card's holder (seed.json), which its quiz asks. */
    private static final List<String> HOLDER = List.of("Lake Street", "60601", "1990");
    /** The card's balance and the P2P money pending to the holder's e-mail (seed.json); the password GaRegistrationRoute types. */
    private static final String BALANCE = "60.00", PENDING = "40.00", PASSWORD = "Harbor#2026";

    /** With this SSN typed, agrees to the terms on the last document, taps the quiz's choices with these texts and Continue. */
    private static Activity answerQuiz(String ssn, List<String> picks) {
        return GaRegistrationRoute.answerQuiz(GaRegistrationRoute.lastDocument(GaRegistrationRoute.legal(ssn)), picks);
    }

    /**
     * The quiz's wrong answer and the outcome screens: the account status shows the card's balance and
     * the bank's reason, which opens its details (OK closes them); the limited-use line opens its
     * screen; Close ends the registration at the app's start.
     */
    @Test
    public void aWrongAnswerEndsOnTheAccountStatusWithTheBalanceAndTheBanksReason() {
        Activity status = answerQuiz(GaRegistrationRoute.SSN, List.of("None of these"));
        assertEquals(StartScreens.describe(status), GARegistrationAccountStatusActivity.class, status.getClass());
        assertEquals(BALANCE, ((TextView) status.findViewById(R.id.card_balance_txt)).getText().toString());
        String reason = status.getString(R.string.registration_cip_30216025);
        assertEquals(reason, ((TextView) status.findViewById(R.id.failed_reason_txt)).getText().toString());

        Activity failed = StartScreens.tap(status, R.id.failed_reason_txt);
        assertEquals(StartScreens.describe(failed), GARegistrationFailedActivity.class, failed.getClass());
        assertTrue(StartScreens.describe(failed), StartScreens.visibleTexts(failed.getWindow().getDecorView()).contains(reason));
        failed.findViewById(R.id.btn_okay).performClick();
        assertTrue(failed.isFinishing());

        Activity limited = StartScreens.tap(status, R.id.limited_use_line);
        assertEquals(StartScreens.describe(limited), GARegistrationLimitedUseActivity.class, limited.getClass());
        assertTrue(StartScreens.describe(limited), StartScreens.visibleTexts(limited.getWindow().getDecorView()).containsAll(List.of(
                "Some features are limited until we verify your identity.",
                "You can spend your card's balance, but you can't deposit checks, send money, pay bills or link a bank account.")));
        Activity closed = StartScreens.tap(status, R.id.layout_header_right_btn);
        assertTrue(StartScreens.describe(closed), closed instanceof LoginUserActivity || closed instanceof PreLoginWelcomeActivity);
    }

    /** An SSN other than the holder's fails the identity check even with the holder's answers (30216025). */
    @Test
    public void aMismatchedSsnEndsOnTheAccountStatusWithTheBanksReason() {
        Activity status = answerQuiz("412-55-9999", HOLDER);
        assertEquals(StartScreens.describe(status), GARegistrationAccountStatusActivity.class, status.getClass());
        assertEquals(status.getString(R.string.registration_cip_30216025), ((TextView) status.findViewById(R.id.failed_reason_txt)).getText().toString());
    }

    /**
     * The terms accepted, the bank asks its quiz on the card's holder; the right answers
     * lead to the welcome, whose Continue claims the money sent to the holder's e-mail before, which
     * the dashboard's balance then holds; the new user logs in later with the e-mail and password.
     */
    @Test
    public void theRightAnswersLeadToTheWelcomeWhoseContinueClaimsThePendingMoney() {
        Activity welcome = answerQuiz(GaRegistrationRoute.SSN, HOLDER);
        assertEquals(StartScreens.describe(welcome), GARegistrationWelcomeActivity.class, welcome.getClass());
        assertEquals("Welcome, " + GaRegistrationRoute.EMAIL + "!", ((TextView) welcome.findViewById(R.id.txt_msg)).getText().toString());
        Activity dashboard = StartScreens.tap(welcome, R.id.btn_start);
        assertEquals(StartScreens.describe(dashboard), DashboardActivity.class, dashboard.getClass());
        String claimed = new java.math.BigDecimal(BALANCE).add(new java.math.BigDecimal(PENDING)).toPlainString();
        TextView balance = dashboard.findViewById(R.id.txt_dashboard_account_balance);
        for (int i = 0; i < 40 && balance.getText().length() == 0; i++) {
            StartScreens.settle(250);  // a slow machine: the dashboard fills once the post-login answers are in
        }
        assertEquals(claimed, balance.getText().toString());

        Activity landed = GaRegistrationRoute.logInLater(GaRegistrationRoute.EMAIL, PASSWORD);
        assertEquals(StartScreens.describe(landed), DashboardActivity.class, landed.getClass());
    }

    /** Declining the terms on the last document offers customer care; Call opens the dialer with its number. */
    @Test
    public void decliningTheTermsOffersACallToCustomerCare() {
        GARegistrationLegalActivity legal = GaRegistrationRoute.lastDocument(GaRegistrationRoute.legal(GaRegistrationRoute.SSN));
        legal.titleBar.findViewById(R.id.layout_header_second_right_btn).performClick();
        Activity care = StartScreens.tap(legal, R.id.decline_btn);
        assertEquals(StartScreens.describe(care), GARegistrationCallCustomerCareActivity.class, care.getClass());
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        assertTrue(started.toString(), started.stream().anyMatch(i -> Intent.ACTION_DIAL.equals(i.getAction())
                && Uri.parse("tel:+15555550100").equals(i.getData())));
    }
}
