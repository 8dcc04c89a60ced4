package com.aldania.core.rewards;

import static com.aldania.core.StartScreens.tap;
import static com.aldania.core.StartScreens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.cashback.CashBackInfoActivity;
import com.aldania.core.activity.cashback.CashBackInfoURActivity;
import com.solretix.greendot.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Year;
import java.util.List;
import java.util.Map;

/** Cash-back rewards (job Q1) from the dashboard tile, against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashBackTest {

    @BeforeClass
    public static void startBank() throws Exception {
        StartScreens.startBank();
        // The bank offers this account the cash-back program (off in the seed, so that the other
        // areas' dashboards are not rebuilt when reward info arrives).
        StartScreens.bank.setFeature("2001", "Reward.Cashback", true);
    }

    @AfterClass
    public static void stopBank() {
        StartScreens.stopBank();
    }

    /** Logs in and taps the dashboard's cash-back tile; returns the screen it opens. */
    private static Activity openCashBack() {
        Activity dashboard = StartScreens.logIn();
        Dialog prompt = StartScreens.latestDialog();
        if (prompt != null) {
            prompt.findViewById(R.id.negative_btn).performClick();
            dashboard = StartScreens.awaitNext(dashboard);
        }
        Activity cashBack = StartScreens.tapCell(dashboard, R.id.layout_dashboard_cash_back_rewards);
        StartScreens.settle(3000);
        return cashBack;
    }

    /** The standard program's screen (job Q1) and its texts. */
    private static List<String> cashBackScreen() {
        Activity cashBack = openCashBack();
        assertEquals(StartScreens.describe(cashBack), CashBackInfoActivity.class, cashBack.getClass());
        return visibleTexts(cashBack.getWindow().getDecorView());
    }

    @Test
    public void cashBackTileShowsPendingAndAvailableRewards() {
        StartScreens.bank.accounts.get("2001").rewards.put("pending", "9.15");
        List<String> texts = cashBackScreen();
        assertTrue(texts.toString(), texts.contains("Pending"));
        assertTrue(texts.toString(), texts.contains("$9.15"));
        assertTrue(texts.toString(), texts.contains("Available to redeem"));
        assertTrue(texts.toString(), texts.contains("$21.60"));
        assertTrue(texts.toString(), texts.contains("You can earn up to 75.00 in cash back each year."));
        assertTrue(texts.toString(), texts.contains("Redeem now"));
    }

    @Test
    public void unlimitedProgramRedeemsLastYearsReward() {
        Map<String, String> rewards = StartScreens.bank.accounts.get("2001").rewards;
        rewards.put("typeKey", "2");
        rewards.put("pending", "12.30");
        try {
            Activity cashBack = openCashBack();
            assertEquals(StartScreens.describe(cashBack), CashBackInfoURActivity.class, cashBack.getClass());
            List<String> texts = visibleTexts(cashBack.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("$21.60"));
            assertTrue(texts.toString(), texts.contains("$12.30"));
            assertTrue(texts.toString(), texts.contains("Available to redeem on Jan 15, " + (Year.now().getValue() + 1)));
            tap(cashBack, R.id.btn_redeem);
            Dialog confirm = StartScreens.latestDialog();
            assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("Add $21.60 in cash back to your account?"));
            confirm.findViewById(R.id.positive_btn).performClick();
            StartScreens.awaitNext(cashBack);
            List<String> done = visibleTexts(StartScreens.latestDialog().getWindow().getDecorView());
            assertTrue(done.toString(), done.contains("$21.60 has been added to your account."));
            assertFalse(visibleTexts(cashBack.getWindow().getDecorView()).contains("Redeem $21.60"));
        } finally {
            rewards.put("typeKey", "1");
            rewards.put("available", "21.60");
        }
    }

    @Test
    public void redeemingWithNothingAvailableIsRefused() {
        Map<String, String> rewards = StartScreens.bank.accounts.get("2001").rewards;
        rewards.put("available", "0.00");
        try {
            Activity cashBack = openCashBack();
            assertTrue(visibleTexts(cashBack.getWindow().getDecorView()).contains("$0.00"));
            tap(cashBack, R.id.btn_redeem_now);
            assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
            assertFalse(visibleTexts(cashBack.getWindow().getDecorView()).contains("Cash back redeemed"));
        } finally {
            rewards.put("available", "21.60");
        }
    }

    @Test
    public void negativeBalanceHidesRedeem() {
        StartScreens.bank.accounts.get("2001").balance = "-20.00";
        try {
            List<String> texts = cashBackScreen();
            assertTrue(texts.toString(), texts.contains("$21.60"));
            assertFalse(texts.toString(), texts.contains("Redeem now"));
        } finally {
            StartScreens.bank.accounts.get("2001").balance = "1250.75";
        }
    }
}
