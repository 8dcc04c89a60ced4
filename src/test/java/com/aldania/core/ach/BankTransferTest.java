package com.aldania.core.ach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.ach.pull.ACHPullDashboardActivity;
import com.aldania.core.activity.ach.pull.CancelDialog;
import com.aldania.core.activity.ach.push.ACHAccountInfoActivity;
import com.aldania.core.activity.ach.push.ACHTransferActivity;
import com.aldania.core.activity.ach.push.ACHTransferListActivity;
import com.aldania.core.activity.ach.push.TransferMainActivity;
import com.aldania.core.activity.ach.push.VerifyACHAccountActivity;
import com.solretix.greendot.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Linked bank accounts and bank transfers (jobs I1, I3, I4, I5) against the bank stand-in's
 * linked banks (seed: First Example Bank verified, Second Example Bank waiting for its trial
 * deposits of $0.12 and $0.34). No entry of the app opens the bank-transfer list (the drawer hides
 * its Transfers item), so each test opens it after logging in. Also the ACH-pull dashboard (J5)
 * with the stand-in's pulls ($150.00 pending, $75.00 completed) and a weekly $50.00 schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class BankTransferTest {

    @BeforeClass
    public static void startBank() throws Exception {
        StartScreens.startBank();
    }

    @AfterClass
    public static void stopBank() {
        StartScreens.stopBank();
    }

    private static Activity transfers() {
        Activity dashboard = StartScreens.logIn();
        return StartScreens.start(new Intent(dashboard, TransferMainActivity.class));
    }

    private static List<String> texts(Activity screen) {
        return StartScreens.visibleTexts(screen.getWindow().getDecorView());
    }

    private static String dialogText() {
        assertNotNull("no dialog shows", StartScreens.latestDialog());
        return String.join(" | ", StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView()));
    }

    private static Activity tapDialogButton() {
        Activity top = (Activity) ((android.content.ContextWrapper) StartScreens.latestDialog().getContext()).getBaseContext();
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        return StartScreens.awaitNext(top);
    }

    /** The list row that shows the bank's name. */
    private static View row(Activity list, String bankName) {
        ListView listView = list.findViewById(R.id.list);
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (StartScreens.visibleTexts(listView.getChildAt(i)).contains(bankName)) {
                return listView.getChildAt(i);
            }
        }
        throw new AssertionError(bankName + " not listed: " + texts(list));
    }

    private static Activity openAccount(Activity list, String bankName) {
        ListView listView = list.findViewById(R.id.list);
        View row = row(list, bankName);
        int position = listView.getPositionForView(row);
        listView.performItemClick(row, position, position);
        return StartScreens.awaitNext(list);
    }

    @Test
    public void transfersListTheLinkedAccountsWithTheirMaskedNumbers() {
        Activity list = transfers();

        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("Linked accounts"));
        assertTrue(texts.toString(), StartScreens.visibleTexts(row(list, "First Example Bank")).contains("****6789"));
    }

    @Test
    public void wrongTrialAmountsCountAnAttemptTheRightOnesVerifyAndTheAccountCanBeRemoved() {
        Activity list = transfers();
        View verify = row(list, "Second Example Bank").findViewById(R.id.ach_action_btn);
        assertEquals(list.getString(R.string.ach_action_verify), ((android.widget.TextView) verify).getText().toString());
        verify.performClick();
        Activity screen = StartScreens.awaitNext(list);
        assertEquals(VerifyACHAccountActivity.class, screen.getClass());
        assertTrue(texts(screen).toString(), texts(screen).contains("Account number: XXXX4321")
                || texts(screen).toString().contains("4321"));

        StartScreens.type(screen, R.id.deposit_one, "0.21");
        StartScreens.type(screen, R.id.deposit_two, "0.43");
        assertEquals(screen, StartScreens.tap(screen, R.id.layout_header_right_btn));
        assertTrue(dialogText(), dialogText().contains("2"));
        StartScreens.latestDialog().dismiss();

        StartScreens.type(screen, R.id.deposit_one, "0.34");
        StartScreens.type(screen, R.id.deposit_two, "0.12");
        StartScreens.tap(screen, R.id.layout_header_right_btn);
        assertTrue(dialogText(), dialogText().contains(screen.getString(R.string.ach_verification_success)));
        Activity info = tapDialogButton();
        assertEquals(ACHAccountInfoActivity.class, info.getClass());
        assertTrue(info.findViewById(R.id.ach_account_info_history_button).isShown());

        StartScreens.tap(info, R.id.ach_account_info_remove_button);
        Activity back = tapDialogButton();
        assertEquals(TransferMainActivity.class, back.getClass());
        assertFalse(texts(back).toString(), texts(back).contains("Second Example Bank"));
    }

    @Test
    public void aTransferOverTheLimitIsRefusedAndOneWithinItIsListedAsPending() {
        Activity info = openAccount(transfers(), "First Example Bank");
        Activity screen = StartScreens.tap(info, R.id.ach_account_info_transfer_button);
        assertEquals(ACHTransferActivity.class, screen.getClass());

        // Out of the card account: the stand-in's outbound limit is $1,000.00 a day.
        StartScreens.type(screen, R.id.gobank_amount_field, "1000.01");
        StartScreens.tap(screen, R.id.layout_header_right_btn);
        assertTrue(texts(screen).toString(), texts(screen).contains(screen.getString(R.string.ach_transfer_max_error, "$1,000.00")));

        StartScreens.type(screen, R.id.gobank_amount_field, "100.00");
        StartScreens.tap(screen, R.id.layout_header_right_btn);
        assertTrue(dialogText(), dialogText().contains("$100.00"));
        tapDialogButton();
        Activity history = tapDialogButton();

        assertEquals(ACHTransferListActivity.class, history.getClass());
        List<String> texts = texts(history);
        assertTrue(texts.toString(), texts.toString().contains("100.00"));
    }

    /** Taps Cancel on the dashboard's pending row and confirms. */
    private static void cancelPending(Activity dashboard) {
        RecyclerView rows = dashboard.findViewById(R.id.recyclerview);
        View pending = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            pending = StartScreens.visibleTexts(rows.getChildAt(i)).contains("Pending") ? rows.getChildAt(i) : pending;
        }
        pending.findViewById(R.id.ll_delete).performClick();
        ((CancelDialog) StartScreens.latestDialog()).positiveButton.performClick();
        StartScreens.settle(3000);
    }

    @Test
    public void thePullDashboardCancelsAPendingPullOnceAndDeletesASchedule() {
        Activity stale = StartScreens.start(new Intent(StartScreens.logIn(), ACHPullDashboardActivity.class));
        Activity dashboard = StartScreens.start(new Intent(stale, ACHPullDashboardActivity.class));
        List<String> texts = texts(dashboard);
        assertTrue(texts.toString(), texts.contains("$150.00") && texts.contains("Pending"));
        assertTrue(texts.toString(), texts.contains("$75.00") && texts.contains(dashboard.getString(R.string.ach_transfer_history_complete)));

        cancelPending(dashboard);
        texts = texts(dashboard);
        assertTrue(texts.toString(), texts.contains(dashboard.getString(R.string.ach_transfer_history_cancelled)));
        assertFalse(texts.toString(), texts.contains("Pending"));

        // The screen opened before still shows the pull as pending; the bank refuses to cancel it.
        cancelPending(stale);
        assertTrue(dialogText(), dialogText().contains(stale.getString(R.string.ach_pull_detail_cancel_false)));
        StartScreens.latestDialog().dismiss();

        // The scheduled tab: the weekly pull, deleted from its row.
        StartScreens.tap(dashboard, R.id.tab2_layout);
        texts = texts(dashboard);
        assertTrue(texts.toString(), texts.contains("$50.00") && texts.contains("Rent savings"));
        RecyclerView rows = dashboard.findViewById(R.id.recyclerview);
        rows.getChildAt(0).findViewById(R.id.ll_delete).performClick();
        ((CancelDialog) StartScreens.latestDialog()).positiveButton.performClick();
        StartScreens.settle(3000);
        texts = texts(dashboard);
        assertFalse(texts.toString(), texts.contains("Rent savings"));
        assertTrue(texts.toString(), texts.contains(dashboard.getString(R.string.ach_transfer_scheduled_empty)));
    }
}
