/*
 * Drives the linked-account and ACH screens under Robolectric, against a bank that a class rule
 * serves for the whole test class. Each test logs in through StartScreens, then starts
 * TransferMainActivity or ACHPullDashboardActivity by explicit intent from the screen it reached.
 * The helpers read a screen as a list of its visible strings, find a ListView row by the bank name
 * it shows, and press a dialog's positive button before waiting for the screen that follows. The
 * tests cover linking after card activation, trial-deposit verification and removal, transfers
 * around the daily limit, and cancelling pulls and schedules.
 */
package com.aldania.core.ach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.aldania.core.activity.ach.push.AddACHLinkedAccountActivity;
import com.aldania.core.activity.ach.push.TransferMainActivity;
import com.aldania.core.activity.ach.push.VerifyACHAccountActivity;
import com.aldania.core.activity.utils.SelectionDialogTemplateActivity;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.managers.PNSPreferenceManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Linked bank accounts and bank transfers against the bank stand-in's
 * linked banks (seed: First Example Bank verified, Second Example Bank waiting for its trial
 * deposits of $0.12 and $0.34). No entry of the app opens the bank-transfer list (the drawer hides
 * its Transfers item), so each test opens it after logging in. Also the ACH-pull dashboard
 * with the stand-in's pulls ($150.00 pending, $75.00 completed) and a weekly $50.00 schedule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class BankTransferTest {

    /**
     * As a ClassRule, the ExternalResource runs its before step once ahead of the first test and
     * its after step once after the last.
     */
    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /**
     * Returns the transfer list screen: logIn leaves the dashboard on top, and the list is started
     * with the dashboard as the intent's context, since no tap on the dashboard leads there.
     */
    private static Activity transfers() {
        Activity dashboard = StartScreens.logIn();
        return StartScreens.start(new Intent(dashboard, TransferMainActivity.class));
    }

    /**
     * Reads only the activity's own decor view, so text in a dialog's separate window is left out;
     * dialog texts go through dialogText.
     */
    private static List<String> texts(Activity screen) {
        return StartScreens.visibleTexts(screen.getWindow().getDecorView());
    }

    private static String dialogText() {
        // Fails with a plain message when no dialog is up, rather than with a NullPointerException
        // on the next line.
        assertNotNull("no dialog shows", StartScreens.latestDialog());
        // The " | " separator keeps neighbouring texts apart when the joined string is printed in
        // an assertion message.
        return String.join(" | ", StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView()));
    }

    private static Activity tapDialogButton() {
        // A dialog's context wraps the activity that showed it. Unwrapping it before the click
        // gives the screen to wait on, since the click may finish that screen or start another
        // one.
        Activity top = (Activity) ((android.content.ContextWrapper) StartScreens.latestDialog().getContext()).getBaseContext();
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        return StartScreens.awaitNext(top);
    }

    /** The list row that shows the bank's name. */
    private static View row(Activity list, String bankName) {
        // Only rows the ListView has laid out are searched, because getChildCount counts child
        // views, not adapter items; the class runs on a tall h1280dp screen, so more rows are laid
        // out at once.
        ListView listView = list.findViewById(R.id.list);
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (StartScreens.visibleTexts(listView.getChildAt(i)).contains(bankName)) {
                return listView.getChildAt(i);
            }
        }
        // When no row matches, the error lists every visible text of the screen to show what was
        // there instead.
        throw new AssertionError(bankName + " not listed: " + texts(list));
    }

    private static Activity openAccount(Activity list, String bankName) {
        ListView listView = list.findViewById(R.id.list);
        View row = row(list, bankName);
        // getPositionForView maps the laid-out child back to its adapter position, which differs
        // from the child index once the list scrolls; performItemClick then runs the list's
        // item-click listener as a real tap would.
        int position = listView.getPositionForView(row);
        listView.performItemClick(row, position, position);
        return StartScreens.awaitNext(list);
    }

    @Test
    public void transfersListTheLinkedAccountsWithTheirMaskedNumbers() {
        Activity list = transfers();

        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("Linked accounts"));
        // The masked number is looked for inside the bank's own row, so a match can't come from
        // another account's row.
        assertTrue(texts.toString(), StartScreens.visibleTexts(row(list, "First Example Bank")).contains("****6789"));
    }

    /** Picks the option in a field's selection screen, which hands its result back. */
    private static void pick(Activity screen, int fieldId, int position) {
        // tap returns the selection screen that the field starts. The row that getView builds,
        // with no view to reuse, is clicked directly, and that click sets the picker's result.
        SelectionDialogTemplateActivity picker = (SelectionDialogTemplateActivity) StartScreens.tap(screen, fieldId);
        picker.getListView().getAdapter().getView(position, null, picker.getListView()).performClick();
        // Robolectric doesn't hand a result back to the caller by itself, so the picker's code and
        // data are delivered to the field's screen here.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void linkingNeedsAnActiveCardAndARoutingNumberTheBankKnowsThenWaitsForTrialDeposits() {
        // The seeded card still offers activation; the bank links no account before it is active.
        PNSPreferenceManager.savePnsPreference(RuntimeEnvironment.getApplication(), 1);
        // The flag is cleared so that the dashboard offers activation again in this process, even
        // when an earlier test already saw the prompt.
        CoreServices.getUserDataManager().activateCardPromptShown = false;
        Activity dashboard = StartScreens.logIn();
        // The prompt comes once the dashboard's loads are back.
        for (int i = 0; i < 10 && StartScreens.latestDialog() == null; i++) {
            StartScreens.settle(1000);
        }
        // The prompt's positive button leads to the activation screen.
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        Activity activate = StartScreens.awaitNext(dashboard);
        pick(activate, R.id.edt_card_expiry_month, 8);
        // The year's position counts years from the current one, so the same expiry year is picked
        // whatever year the test runs in.
        pick(activate, R.id.edt_card_expiry_year, 2029 - LptUtil.getCurrentYear());
        StartScreens.type(activate, R.id.edt_cvv, "739");
        Activity pin = StartScreens.tap(activate, R.id.layout_header_right_btn);
        StartScreens.type(pin, R.id.edt_pin_new, "1357");
        StartScreens.type(pin, R.id.edt_pin_new_confirm, "1357");
        StartScreens.tap(pin, R.id.layout_header_right_btn);
        // Closes the activation's success dialog instead of following its button.
        StartScreens.latestDialog().dismiss();

        // Later, with the card active, the user opens the app again.
        Activity list = transfers();
        // The header's right button on the list opens the add-account screen.
        Activity add = StartScreens.tap(list, R.id.layout_header_right_btn);
        assertEquals(StartScreens.describe(add), AddACHLinkedAccountActivity.class, add.getClass());
        StartScreens.type(add, R.id.edt_routing_number, "123456789");
        // Three seconds let the routing-number lookup answer; an unknown number marks the field in
        // error and keeps the account-number field hidden.
        StartScreens.settle(3000);
        assertTrue(((GoBankTextInput) add.findViewById(R.id.edt_routing_number)).getErrorState());
        assertFalse(add.findViewById(R.id.wrapper_account_number).isShown());

        StartScreens.type(add, R.id.edt_routing_number, "011000015");
        StartScreens.settle(3000);
        // A routing number the bank knows shows that bank's name.
        assertTrue(texts(add).toString(), texts(add).contains("First Example Bank"));
        StartScreens.type(add, R.id.edt_account_number, "55501234");
        StartScreens.tap(add, R.id.layout_header_right_btn);
        assertTrue(dialogText(), dialogText().contains(add.getString(R.string.ach_account_link_success)));
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();

        // The list is started again so that it loads the accounts afresh, including the new link.
        Activity back = StartScreens.start(new Intent(add, TransferMainActivity.class));
        View linked = null;
        ListView rows = back.findViewById(R.id.list);
        // Keeps the last row whose texts include the masked ending of the number just entered;
        // with no such row it stays null, and the next assertion fails with the screen's texts.
        for (int i = 0; i < rows.getChildCount(); i++) {
            linked = StartScreens.visibleTexts(rows.getChildAt(i)).contains("****1234") ? rows.getChildAt(i) : linked;
        }
        assertNotNull(texts(back).toString(), linked);
        // A new link waits for its trial deposits, so its row offers Verify.
        assertTrue(StartScreens.visibleTexts(linked).contains(back.getString(R.string.ach_action_verify)));
    }

    @Test
    public void wrongTrialAmountsCountAnAttemptTheRightOnesVerifyAndTheAccountCanBeRemoved() {
        Activity list = transfers();
        // The action button on the Second Example Bank row reads Verify while its deposits are
        // unconfirmed.
        View verify = row(list, "Second Example Bank").findViewById(R.id.ach_action_btn);
        assertEquals(list.getString(R.string.ach_action_verify), ((android.widget.TextView) verify).getText().toString());
        verify.performClick();
        Activity screen = StartScreens.awaitNext(list);
        assertEquals(VerifyACHAccountActivity.class, screen.getClass());
        // Either the full label or any text holding the last four digits passes.
        assertTrue(texts(screen).toString(), texts(screen).contains("Account number: XXXX4321")
                || texts(screen).toString().contains("4321"));

        // Each seeded amount with its digits swapped is wrong, so this attempt is refused.
        StartScreens.type(screen, R.id.deposit_one, "0.21");
        StartScreens.type(screen, R.id.deposit_two, "0.43");
        // A refused check leaves the same screen on top.
        assertEquals(screen, StartScreens.tap(screen, R.id.layout_header_right_btn));
        assertTrue(dialogText(), dialogText().contains("2"));
        StartScreens.latestDialog().dismiss();

        // The right amounts are accepted even though they are entered in the reverse order of the
        // seed.
        StartScreens.type(screen, R.id.deposit_one, "0.34");
        StartScreens.type(screen, R.id.deposit_two, "0.12");
        StartScreens.tap(screen, R.id.layout_header_right_btn);
        assertTrue(dialogText(), dialogText().contains(screen.getString(R.string.ach_verification_success)));
        // The success dialog's button opens the account information screen, which shows the
        // history button for a verified account.
        Activity info = tapDialogButton();
        assertEquals(ACHAccountInfoActivity.class, info.getClass());
        assertTrue(info.findViewById(R.id.ach_account_info_history_button).isShown());

        StartScreens.tap(info, R.id.ach_account_info_remove_button);
        // Removing asks for confirmation; its positive button returns to the list without the
        // removed bank.
        Activity back = tapDialogButton();
        assertEquals(TransferMainActivity.class, back.getClass());
        assertFalse(texts(back).toString(), texts(back).contains("Second Example Bank"));
    }

    @Test
    public void aTransferOverTheLimitIsRefusedAndOneWithinItIsListedAsPending() {
        // First Example Bank is the seeded verified account, so its info screen offers a transfer.
        Activity info = openAccount(transfers(), "First Example Bank");
        Activity screen = StartScreens.tap(info, R.id.ach_account_info_transfer_button);
        assertEquals(ACHTransferActivity.class, screen.getClass());

        // Out of the card account: the stand-in's outbound limit is $1,000.00 a day.
        StartScreens.type(screen, R.id.gobank_amount_field, "1000.01");
        StartScreens.tap(screen, R.id.layout_header_right_btn);
        assertTrue(texts(screen).toString(), texts(screen).contains(screen.getString(R.string.ach_transfer_max_error, "1,000.00")));

        StartScreens.type(screen, R.id.gobank_amount_field, "100.00");
        StartScreens.tap(screen, R.id.layout_header_right_btn);
        assertTrue(dialogText(), dialogText().contains("100.00"));
        // The first dialog's button confirms the transfer; the button of the dialog that follows
        // opens the transfer history.
        tapDialogButton();
        Activity history = tapDialogButton();

        assertEquals(ACHTransferListActivity.class, history.getClass());
        List<String> texts = texts(history);
        assertTrue(texts.toString(), texts.toString().contains("100.00"));
    }

    /** Taps Cancel on the dashboard's pending row and confirms. */
    private static void cancelPending(Activity dashboard) {
        // Only laid-out RecyclerView children are searched, and the last one that shows Pending is
        // kept.
        RecyclerView rows = dashboard.findViewById(R.id.recyclerview);
        View pending = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            pending = StartScreens.visibleTexts(rows.getChildAt(i)).contains("Pending") ? rows.getChildAt(i) : pending;
        }
        // The row's delete area opens a CancelDialog, whose positive button confirms; three
        // seconds let the bank answer and the list refresh.
        pending.findViewById(R.id.ll_delete).performClick();
        ((CancelDialog) StartScreens.latestDialog()).positiveButton.performClick();
        StartScreens.settle(3000);
    }

    @Test
    public void thePullDashboardCancelsAPendingPullOnceAndDeletesASchedule() {
        // Two dashboards are opened one after the other, and each keeps the rows it loaded.
        // Cancelling on the later one therefore leaves the first still showing the pull as
        // pending.
        Activity stale = StartScreens.start(new Intent(StartScreens.logIn(), ACHPullDashboardActivity.class));
        Activity dashboard = StartScreens.start(new Intent(stale, ACHPullDashboardActivity.class));
        List<String> texts = texts(dashboard);
        // Each amount is checked with AchPullTest.dollars, together with its status text.
        assertTrue(texts.toString(), AchPullTest.dollars(texts, "150.00") && texts.contains("Pending"));
        assertTrue(texts.toString(), AchPullTest.dollars(texts, "75.00") && texts.contains(dashboard.getString(R.string.ach_transfer_history_complete)));

        cancelPending(dashboard);
        texts = texts(dashboard);
        assertTrue(texts.toString(), texts.contains(dashboard.getString(R.string.ach_transfer_history_cancelled)));
        assertFalse(texts.toString(), texts.contains("Pending"));

        // The screen opened before still shows the pull as pending; the bank refuses to cancel it.
        cancelPending(stale);
        // The bank's refusal shows in a dialog.
        assertTrue(dialogText(), dialogText().contains(stale.getString(R.string.ach_pull_detail_cancel_false)));
        StartScreens.latestDialog().dismiss();

        // The scheduled tab: the weekly pull, deleted from its row.
        StartScreens.tap(dashboard, R.id.tab2_layout);
        texts = texts(dashboard);
        assertTrue(texts.toString(), AchPullTest.dollars(texts, "50.00") && texts.contains("Rent savings"));
        RecyclerView rows = dashboard.findViewById(R.id.recyclerview);
        // The first laid-out row is the weekly schedule; its delete area opens the same
        // confirmation dialog.
        rows.getChildAt(0).findViewById(R.id.ll_delete).performClick();
        ((CancelDialog) StartScreens.latestDialog()).positiveButton.performClick();
        StartScreens.settle(3000);
        texts = texts(dashboard);
        assertFalse(texts.toString(), texts.contains("Rent savings"));
        // With the schedule gone, the tab shows its empty-list text.
        assertTrue(texts.toString(), texts.contains(dashboard.getString(R.string.ach_transfer_scheduled_empty)));
    }
}
