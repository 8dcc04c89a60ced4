/*
 * These Robolectric tests drive the app through log-in, the dashboard's cash-back and overdraft
 * tiles and the screens they lead to. They run against a bank that StartScreens starts once per
 * class and that every test shares. Each test edits account "2001" in StartScreens.bank (its
 * rewards, balance or overdraft map) before logging in and asserts on visible texts, dialogs and
 * toasts. Several tests put edited values back in finally blocks. The helpers build on one
 * another: logInWith sets the features and dismisses a log-in prompt, openCashBack,
 * overdraftInformation and optOut build on it, and the tests call those.
 */
package com.aldania.core.rewards;

import static com.aldania.core.StartScreens.tap;
import static com.aldania.core.StartScreens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.cashback.CashBackHowItWorksActivity;
import com.aldania.core.activity.cashback.CashBackInfoActivity;
import com.aldania.core.activity.cashback.CashBackInfoURActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.overdraft.OverdraftOptInSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftOptOutSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;
import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;
import com.aldania.core.managers.SessionManager;
import com.solretix.greendot.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Year;
import java.util.List;
import java.util.Map;

/** Cash-back rewards and overdraft protection from the dashboard tiles, against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashBackAndOverdraftTest {

    /**
     * Runs once before any test, so StartScreens.bank exists before any helper reads or edits it.
     */
    @BeforeClass
    public static void startBank() throws Exception {
        StartScreens.startBank();
    }

    /**
     * Logs in with one of the two programs offered to the account (both off in the seed, so that
     * the other areas' dashboards stay as they were): the dashboard loads either the reward info
     * or the overdraft eligibility. A prompt at log-in is put off ("Not now").
     */
    private static Activity logInWith(String feature) {
        // Both features are written on every log-in, which turns off whatever an earlier test
        // enabled. "Reward.Cashback" turns on only cash back, "Overdraft" turns on only overdraft,
        // and any other string turns both off.
        StartScreens.bank.setFeature("2001", "Reward.Cashback", feature.equals("Reward.Cashback"));
        StartScreens.bank.setFeature("2001", "Overdraft", feature.equals("Overdraft"));
        Activity dashboard = StartScreens.logIn();
        // Lets the dashboard's start-up work run first, so a prompt that opens after the dashboard
        // is still found by latestDialog.
        StartScreens.settle(2000);
        Dialog prompt = StartScreens.latestDialog();
        // Two dialog shapes are handled: the vertical-button dialog exposes its negative button as
        // a field, and other dialogs are searched for R.id.negative_btn. When no dialog is shown,
        // nothing is clicked.
        if (prompt instanceof GDVerticalButtonBaseDialog) {
            ((GDVerticalButtonBaseDialog) prompt).negativeButton.performClick();
        } else if (prompt != null) {
            prompt.findViewById(R.id.negative_btn).performClick();
        }
        // Returns the activity that follows the dashboard. With the "cbr" deep link in
        // aCashBackLinkExplainsHowTheUnlimitedProgramWorks, that is the cash-back screen rather
        // than the dashboard.
        return StartScreens.awaitNext(dashboard);
    }

    /**
     * Shuts the shared bank down after the last test of the class.
     */
    @AfterClass
    public static void stopBank() {
        StartScreens.stopBank();
    }

    /** Logs in and taps the dashboard's cash-back tile; returns the screen it opens. */
    private static Activity openCashBack() {
        Activity dashboard = logInWith("Reward.Cashback");
        Activity cashBack = StartScreens.tapCell(dashboard, R.id.layout_dashboard_cash_back_rewards);
        // Gives the opened screen time to load its reward amounts before any caller reads its
        // texts.
        StartScreens.settle(3000);
        return cashBack;
    }

    /** The standard program's screen and its texts. */
    private static List<String> cashBackScreen() {
        Activity cashBack = openCashBack();
        // describe(cashBack) is the failure message, so a wrong screen is reported by what it
        // shows.
        assertEquals(StartScreens.describe(cashBack), CashBackInfoActivity.class, cashBack.getClass());
        return visibleTexts(cashBack.getWindow().getDecorView());
    }

    @Test
    public void cashBackTileShowsPendingAndAvailableRewards() {
        // Only pending changes here; available keeps the seeded 21.60 that the assertions below
        // expect.
        StartScreens.bank.accounts.get("2001").rewards.put("pending", "9.15");
        List<String> texts = cashBackScreen();
        assertTrue(texts.toString(), texts.contains("Pending"));
        assertTrue(texts.toString(), texts.contains("9.15"));
        assertTrue(texts.toString(), texts.contains("Available to redeem"));
        assertTrue(texts.toString(), texts.contains("21.60"));
        assertTrue(texts.toString(), texts.contains("You can earn up to $75.00 in cash back each year."));
        assertTrue(texts.toString(), texts.contains("Redeem now"));
    }

    @Test
    public void unlimitedProgramRedeemsLastYearsReward() {
        Map<String, String> rewards = StartScreens.bank.accounts.get("2001").rewards;
        // With typeKey "2" the same tile opens CashBackInfoURActivity, while "1" (the value put
        // back in finally) opens CashBackInfoActivity.
        rewards.put("typeKey", "2");
        rewards.put("pending", "12.30");
        try {
            Activity cashBack = openCashBack();
            assertEquals(StartScreens.describe(cashBack), CashBackInfoURActivity.class, cashBack.getClass());
            List<String> texts = visibleTexts(cashBack.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("21.60"));
            assertTrue(texts.toString(), texts.contains("12.30"));
            // The expected year is the current year plus one, read from the clock, so the
            // assertion does not go stale as years pass.
            assertTrue(texts.toString(), texts.contains("Available to redeem on Jan 15, " + (Year.now().getValue() + 1)));
            tap(cashBack, R.id.btn_redeem);
            // Tapping btn_redeem opens a confirmation that names the available amount, 21.60,
            // before anything is redeemed.
            Dialog confirm = StartScreens.latestDialog();
            assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("Add $21.60 in cash back to your account?"));
            confirm.findViewById(R.id.positive_btn).performClick();
            // Waits for the screen after confirming; the result shows as a new dialog, while the
            // screen behind it drops its redeem label.
            StartScreens.awaitNext(cashBack);
            List<String> done = visibleTexts(StartScreens.latestDialog().getWindow().getDecorView());
            assertTrue(done.toString(), done.contains("$21.60 has been added to your account."));
            assertFalse(visibleTexts(cashBack.getWindow().getDecorView()).contains("Redeem $21.60"));
        } finally {
            rewards.put("typeKey", "1");
            // Available is set back to 21.60 so later tests see the seeded amount again.
            rewards.put("available", "21.60");
        }
    }

    @Test
    public void aCashBackLinkExplainsHowTheUnlimitedProgramWorks() {
        Map<String, String> rewards = StartScreens.bank.accounts.get("2001").rewards;
        rewards.put("typeKey", "2");
        try {
            // A push notification about cash back, tapped before logging in (the app starts anew).
            RootActivity.freshStart = false;
            // Clears the session so the deep-link intent starts from logged-out, and logInWith
            // then takes the user through log-in.
            SessionManager.instance.clearSession();
            StartScreens.follow(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                    .putExtra("intent_extra_pns_deep_link", "cbr"));
            Activity cashBack = logInWith("Reward.Cashback");
            // Even with typeKey "2", the deep link lands on CashBackInfoActivity; the unlimited
            // program is reached from there through layout_unlimited.
            assertEquals(StartScreens.describe(cashBack), CashBackInfoActivity.class, cashBack.getClass());
            Activity howItWorks = tap(cashBack, R.id.layout_unlimited);
            assertEquals(StartScreens.describe(howItWorks), CashBackHowItWorksActivity.class, howItWorks.getClass());
            List<String> texts = visibleTexts(howItWorks.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("Earn cash back on purchases made with your debit card, up to $75.00 per year."));
            assertTrue(texts.toString(), texts.contains("Pay your monthly fee at least 12 times a year to keep earning."));
        } finally {
            rewards.put("typeKey", "1");
        }
    }

    @Test
    public void redeemingWithNothingAvailableIsRefused() {
        Map<String, String> rewards = StartScreens.bank.accounts.get("2001").rewards;
        // Zero available: the screen still shows the amount and the button, but the redeem request
        // is refused.
        rewards.put("available", "0.00");
        try {
            Activity cashBack = openCashBack();
            assertTrue(visibleTexts(cashBack.getWindow().getDecorView()).contains("0.00"));
            // The standard screen's button is btn_redeem_now, while the unlimited screen uses
            // btn_redeem.
            tap(cashBack, R.id.btn_redeem_now);
            // A refusal shows as a toast rather than a dialog, and the screen keeps its content.
            assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
            assertFalse(visibleTexts(cashBack.getWindow().getDecorView()).contains("Cash back redeemed"));
        } finally {
            rewards.put("available", "21.60");
        }
    }

    @Test
    public void negativeBalanceHidesRedeem() {
        // A balance below zero hides "Redeem now" even though 21.60 is still shown as available.
        // The finally block restores the seeded balance.
        StartScreens.bank.accounts.get("2001").balance = "-20.00";
        try {
            List<String> texts = cashBackScreen();
            assertTrue(texts.toString(), texts.contains("21.60"));
            assertFalse(texts.toString(), texts.contains("Redeem now"));
        } finally {
            StartScreens.bank.accounts.get("2001").balance = "1250.75";
        }
    }

    /** The overdraft tile of an eligible account that has not opted in. */
    private static Activity overdraftInformation() {
        // The overdraft feature is on and optedIn is still unset, so the tile opens the
        // information screen rather than the protection screen.
        Activity info = StartScreens.tapCell(logInWith("Overdraft"), R.id.layout_dashboard_view_overdraft);
        assertEquals(StartScreens.describe(info), OverdraftInformationActivity.class, info.getClass());
        return info;
    }

    @Test
    public void overdraftInformationOffersOptIn() {
        List<String> texts = visibleTexts(overdraftInformation().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Overdraft protection"));
        assertTrue(texts.toString(), texts.contains("Opt in to turn on"));
    }

    @Test
    public void agreeingOptsInAndTheTileThenShowsTheCoverage() {
        Map<String, String> overdraft = StartScreens.bank.accounts.get("2001").overdraft;
        try {
            Activity agreement = tap(overdraftInformation(), R.id.btn_overdraft);
            assertEquals(StartScreens.describe(agreement), OverdraftWebViewActivity.class, agreement.getClass());
            // Agreeing in the web view turns optedIn on at the bank, which is why the finally
            // block below resets it.
            Activity success = tap(agreement, R.id.btn_agree);
            assertEquals(StartScreens.describe(success), OverdraftOptInSuccessActivity.class, success.getClass());
            List<String> texts = visibleTexts(success.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("Overdraft protection is now on. Keep your direct deposit active to stay eligible."));
            Activity dashboard = tap(success, R.id.btn_overdraft_done);
            // The second tap on the same tile now opens OverdraftProtectionActivity, because the
            // bank reports the account as opted in.
            Activity protection = StartScreens.tapCell(dashboard, R.id.layout_dashboard_view_overdraft);
            assertEquals(StartScreens.describe(protection), OverdraftProtectionActivity.class, protection.getClass());
            assertTrue(StartScreens.describe(protection), visibleTexts(protection.getWindow().getDecorView()).contains("Total coverage: $100.00"));
            // Checked against the string resource, so the test follows the resource text instead
            // of a copy of it.
            assertTrue(visibleTexts(protection.getWindow().getDecorView()).contains(protection.getString(R.string.overdraft_intro_fees_may)));
        } finally {
            overdraft.put("optedIn", "false");
        }
    }

    /** The protection screen's menu, Opt out, and the confirmation's Opt out. */
    private static Activity optOut(boolean optedOutMeanwhile) {
        Map<String, String> overdraft = StartScreens.bank.accounts.get("2001").overdraft;
        // Must be "true" before log-in, or the tile opens another screen and the cast below throws
        // ClassCastException.
        overdraft.put("optedIn", "true");
        try {
            OverdraftProtectionActivity protection = (OverdraftProtectionActivity) StartScreens.tapCell(logInWith("Overdraft"), R.id.layout_dashboard_view_overdraft);
            if (optedOutMeanwhile) {
                // Opted out by a call to the bank after this session loaded the eligibility.
                overdraft.put("optedIn", "false");
            }
            // The header's right button opens a popup menu; the opt-out button lives in that
            // popup's content view, not in the activity's layout.
            protection.findViewById(R.id.layout_header_right_btn).performClick();
            protection.popupWindowUtils.popupWindow.getContentView().findViewById(R.id.btn_overdraft_opt_out).performClick();
            Dialog confirm = StartScreens.latestDialog();
            List<String> texts = visibleTexts(confirm.getWindow().getDecorView());
            // The confirmation is the same in both cases, because the screen still holds the
            // eligibility loaded at log-in.
            assertTrue(texts.toString(), texts.contains("Purchases that would overdraw your account will be declined. Fees of up to $20.00 will no longer apply."));
            confirm.findViewById(R.id.positive_btn).performClick();
            // Returns what follows the protection screen: the opt-out success screen, or the
            // protection screen itself when the bank refuses.
            return StartScreens.awaitNext(protection);
        } finally {
            // Reset even when an assertion above fails, so the next log-in does not open the
            // protection screen.
            overdraft.put("optedIn", "false");
        }
    }

    @Test
    public void optingOutConfirmsWithTheFeesThatNoLongerApply() {
        Activity done = optOut(false);
        // With optedIn still "true" at the bank, confirming leads to
        // OverdraftOptOutSuccessActivity.
        assertEquals(StartScreens.describe(done), OverdraftOptOutSuccessActivity.class, done.getClass());
        List<String> texts = visibleTexts(done.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("You have opted out of overdraft protection."));
        assertTrue(texts.toString(), texts.contains("You have opted out. Overdraft fees of up to $20.00 no longer apply."));
    }

    @Test
    public void optingOutWhenNotOptedInIsRefused() {
        Activity screen = optOut(true);
        // The bank had already opted the account out, so the app stays on the protection screen
        // and shows an error dialog instead.
        assertEquals(OverdraftProtectionActivity.class, screen.getClass());
        List<String> texts = visibleTexts(StartScreens.latestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Something went wrong. Please try again."));
    }
}
