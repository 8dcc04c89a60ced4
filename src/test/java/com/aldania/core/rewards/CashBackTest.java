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
import com.solretix.greendot.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Cash-back rewards (job Q1) from the dashboard tile, against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashBackTest {

    @BeforeClass
    public static void startBank() throws Exception {
        StartScreens.startBank();
    }

    @AfterClass
    public static void stopBank() {
        StartScreens.stopBank();
    }

    /** Logs in and taps the dashboard's cash-back tile; returns the texts of the screen it opens. */
    private static List<String> cashBackScreen() {
        Activity dashboard = StartScreens.logIn();
        Dialog prompt = StartScreens.latestDialog();
        if (prompt != null) {
            prompt.findViewById(R.id.negative_btn).performClick();
            dashboard = StartScreens.awaitNext(dashboard);
        }
        // The tile hands its clicks to its item root, where the user's finger lands.
        dashboard.findViewById(R.id.layout_dashboard_cash_back_rewards).findViewById(R.id.item_root).performClick();
        Activity cashBack = StartScreens.awaitNext(dashboard);
        StartScreens.settle(3000);
        assertEquals(StartScreens.describe(cashBack), CashBackInfoActivity.class, cashBack.getClass());
        return visibleTexts(cashBack.getWindow().getDecorView());
    }

    @Test
    public void cashBackTileShowsPendingAndAvailableRewards() {
        StartScreens.bank.accounts.get("ACC-2001").rewards.put("pending", "9.15");
        List<String> texts = cashBackScreen();
        assertTrue(texts.toString(), texts.contains("Pending"));
        assertTrue(texts.toString(), texts.contains("$9.15"));
        assertTrue(texts.toString(), texts.contains("Available to redeem"));
        assertTrue(texts.toString(), texts.contains("$21.60"));
        assertTrue(texts.toString(), texts.contains("You can earn up to 75.00 in cash back each year."));
        assertTrue(texts.toString(), texts.contains("Redeem now"));
    }

    @Test
    public void negativeBalanceHidesRedeem() {
        StartScreens.bank.accounts.get("ACC-2001").balance = "-20.00";
        try {
            List<String> texts = cashBackScreen();
            assertTrue(texts.toString(), texts.contains("$21.60"));
            assertFalse(texts.toString(), texts.contains("Redeem now"));
        } finally {
            StartScreens.bank.accounts.get("ACC-2001").balance = "1250.75";
        }
    }
}
