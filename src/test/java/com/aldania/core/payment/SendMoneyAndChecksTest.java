/*
 * Exercises sending money to people and the paper-check features through the app's screens. Each
 * test logs in again and starts from the payments hub, against a local bank server started once
 * for the class. The confirmation helper fills the send form for a recent recipient found by
 * e-mail and submits it. A test then lands either on the confirmation screen or, when the amount
 * is refused, still on the form with a dialog. ongoing reaches the screen of paper-check actions.
 * Tests run in name order, so the ordered checkbook, stopped orders, cancelled payments, changed
 * agreements and allow conditions carry into later tests.
 */
package com.aldania.core.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.payment.P2PConfirmationActivity;
import com.aldania.core.activity.payment.P2PHistoryListActivity;
import com.aldania.core.activity.payment.P2PPayeeAddActivity;
import com.aldania.core.activity.payment.P2PHighRiskVerifyPhoneCodeActivity;
import com.aldania.core.activity.payment.P2PPayeeListActivity;
import com.aldania.core.activity.payment.P2PSummaryActivity;
import com.aldania.core.activity.payment.paperchecks.AddressConfirmActivity;
import com.aldania.core.activity.payment.paperchecks.CancelOrderActivity;
import com.aldania.core.activity.payment.paperchecks.CancelOrdersListActivity;
import com.aldania.core.activity.payment.paperchecks.OngoingActivity;
import com.aldania.core.activity.payment.paperchecks.OrderActivity;
import com.aldania.core.activity.payment.paperchecks.P2PAgreementActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckFirstScreenDecideActivity;
import com.aldania.core.activity.payment.paperchecks.PreAuthorizeActivity;
import com.aldania.core.activity.payment.paperchecks.StopPaymentActivity;
import com.aldania.core.activity.payment.paperchecks.StopPaymentListActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.activity.settings.VerifyPasswordActivity;
import com.solretix.greendot.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;

/**
 * Send money (with its consent, agreement and phone and e-mail checks) and paper checks from the drawer's Pay,
 * against the bank stand-in. The bank keeps its state for the class (the app its agreements): the
 * agreement test, which needs the agreement still open, runs first; the checkbook is ordered before
 * it is managed.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SendMoneyAndChecksTest {

    @BeforeClass
    public static void startBank() throws Exception {
        // Starts the shared server seeded with the card activated and the e-sign consent accepted.
        Payments.startBank();
    }

    @AfterClass
    public static void stopBank() {
        // Stops the server shared by the class once every test has run.
        StartScreens.stopBank();
    }

    private static String dialogText() {
        // Returns a placeholder rather than failing when no dialog is up, so assertion messages
        // still show what the screen did.
        Dialog dialog = StartScreens.latestDialog();
        return dialog == null ? "(no dialog)" : StartScreens.visibleTexts(dialog.getWindow().getDecorView()).toString();
    }

    /** Pay, Send money, the recent recipient Sam Lee, then the name, amount and memo. */
    private static Activity confirmation(String amount) {
        // Logs in and opens the hub each time, so the helper works whatever screen a previous step
        // left.
        Activity hub = Payments.hub();
        Activity recipients = StartScreens.tap(hub, R.id.pay_a_person_layout);
        assertEquals(StartScreens.describe(recipients), P2PPayeeListActivity.class, recipients.getClass());
        ListView recent = recipients.findViewById(R.id.payee_list);
        // The recent recipient is found by the e-mail its row shows, not by its position.
        int sam = Payments.rowShowing(recent, "sam@mail.example");
        recent.performItemClick(null, sam, sam);
        Activity summary = StartScreens.awaitNext(recipients);
        assertEquals(P2PSummaryActivity.class, summary.getClass());
        StartScreens.type(summary, R.id.gobank_first_name_field, "Sam");
        StartScreens.type(summary, R.id.gobank_last_name_field, "Lee");
        StartScreens.type(summary, R.id.gobank_amount_field, amount);
        StartScreens.type(summary, R.id.layout_payment_memo, "Tickets");
        // What this tap leads to depends on the amount: a refused amount leaves the form showing
        // with a dialog. Callers therefore check the returned class themselves.
        return StartScreens.tap(summary, R.id.layout_header_right_btn);
    }

    @Test
    public void sendingToARecentRecipientIsConfirmed() {
        // 30.00 is small enough to go straight to the confirmation screen.
        Activity confirm = confirmation("30.00");
        assertEquals(StartScreens.describe(confirm), P2PConfirmationActivity.class, confirm.getClass());
        List<String> shown = Payments.texts(confirm);
        // The confirmation repeats the recipient's e-mail and the amount.
        assertTrue(shown.toString(), shown.contains("sam@mail.example") && shown.contains("30.00"));

        StartScreens.tap(confirm, R.id.btn_send_p2p_payment);
        String done = dialogText();
        // The sent dialog names the amount with its dollar sign and the recipient's full name.
        assertTrue(done, done.contains("$30.00") && done.contains("Sam Lee"));
    }

    /** Money sent now is dated today in the past payments, not two weeks ahead. */
    @Test
    public void sentMoneyIsDatedTodayInThePastPayments() {
        Activity confirm = confirmation("15.00");
        StartScreens.tap(confirm, R.id.btn_send_p2p_payment);
        // The positive button on the sent dialog leads back to the hub, which is awaited as the
        // next screen after confirm.
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        Activity recipients = StartScreens.tap(StartScreens.awaitNext(confirm), R.id.pay_a_person_layout);
        // Past payments opens the history, whose rows are read through the pull-to-refresh list
        // inside it.
        Activity history = StartScreens.tap(recipients, R.id.past_payments_btn);
        List<String> shown = Payments.rowTexts(((P2PHistoryListActivity) history).pullToRefreshList.getRefreshableView());
        // Two-digit month and day with a four-digit year, as US style, taken from the device clock
        // and matched against a row's whole text.
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
        assertTrue(shown.toString(), shown.contains(today));
    }

    @Test
    public void aContactFoundByNameIsPaidAtItsEmailAddress() {
        // The user has let the app read the contacts, which the device's contacts provider holds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers a contacts provider under the system contacts authority, so the app's contact
        // search reads these contacts.
        Robolectric.setupContentProvider(device.DeviceContacts.class, ContactsContract.AUTHORITY);
        Activity recipients = StartScreens.tap(Payments.hub(), R.id.pay_a_person_layout);
        Activity search = StartScreens.tap(recipients, R.id.find_payee_help_tip_layout);
        assertEquals(StartScreens.describe(search), P2PPayeeAddActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.txt_search)).setText("jordan");
        // The park lets the search's typing delay pass before settle waits for the results.
        LockSupport.parkNanos(500_000_000L);
        Payments.settle();
        ListView found = search.findViewById(R.id.list);
        List<String> rows = Payments.rowTexts(found);
        // The contact's e-mail and phone both show in the rows; the e-mail row is then picked, so
        // the payment goes to that address.
        assertTrue(rows.toString(), rows.contains("jordan.park@mail.example") && rows.contains("(312) 555-0147"));
        int row = Payments.rowShowing(found, "jordan.park@mail.example");
        found.performItemClick(null, row, row);
        Activity summary = StartScreens.awaitNext(search);
        StartScreens.type(summary, R.id.gobank_first_name_field, "Jordan");
        StartScreens.type(summary, R.id.gobank_last_name_field, "Park");
        StartScreens.type(summary, R.id.gobank_amount_field, "20.00");
        Activity confirm = StartScreens.tap(summary, R.id.layout_header_right_btn);
        // The confirmation repeats the address the contact was paid at.
        assertTrue(Payments.texts(confirm).toString(), Payments.texts(confirm).contains("jordan.park@mail.example"));

        StartScreens.tap(confirm, R.id.btn_send_p2p_payment);
        // The sent dialog names the amount and the name typed on the form.
        assertTrue(dialogText(), dialogText().contains("$20.00") && dialogText().contains("Jordan Park"));
    }

    @Test
    public void anAmountOverTheAvailableBalanceIsRefused() {
        // The helper returns the screen still showing, because the form is not left when the
        // amount is refused.
        Activity summary = confirmation("9000.00");

        assertEquals(P2PSummaryActivity.class, summary.getClass());
        // The refusal is the dialog with the available-balance message.
        assertTrue(dialogText(), dialogText().contains(summary.getString(R.string.dialog_payment_p2p_exceeds_available_balance)));
    }

    /** The screen's own dialog 1: a zero amount is refused with its message. */
    @Test
    public void aZeroAmountIsRefusedWithTheScreensOwnDialog() {
        // A zero amount is stopped on the form before anything is sent.
        Activity summary = confirmation("0.00");

        assertEquals(P2PSummaryActivity.class, summary.getClass());
        assertTrue(dialogText(), dialogText().contains(summary.getString(R.string.dialog_empty_amount)));
    }

    @Test
    public void aLargeSendNeedsThePasswordAndThePhoneCode() {
        Activity confirm = confirmation("250.00");
        // 250.00 is large enough to ask for the password first.
        Activity password = StartScreens.tap(confirm, R.id.btn_send_p2p_payment);
        assertEquals(StartScreens.describe(password), VerifyPasswordActivity.class, password.getClass());
        StartScreens.type(password, R.id.edt_passwd, StartScreens.PASSWORD);
        password.findViewById(R.id.positive_btn).performClick();
        Payments.settle();
        // The password screen's result must be handed back to confirm, which then opens the code
        // screen.
        Payments.returnResult(confirm, password);

        Activity code = StartScreens.awaitNext(confirm);
        assertEquals(P2PHighRiskVerifyPhoneCodeActivity.class, code.getClass());
        String sent = StartScreens.lastCode();
        // Picks a code different from the one sent: if the sent code is 000000, 111111 is typed
        // instead.
        String wrong = sent.equals("000000") ? "111111" : "000000";
        StartScreens.type(code, R.id.edt_code, wrong);
        code.findViewById(R.id.layout_header_right_btn).performClick();
        // The code screen's result goes back to confirm, which checks it with the server.
        Payments.returnResult(confirm, code);
        Payments.settle();
        // A wrong code raises the code-input error dialog instead of sending.
        assertTrue(dialogText(), dialogText().contains(confirm.getString(R.string.settings_code_input_error)));

        // Confirm on the error asks for the code again; the right one sends the money.
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        // A new code screen opens after the error's positive button.
        code = StartScreens.awaitNext(confirm);
        StartScreens.type(code, R.id.edt_code, sent);
        code.findViewById(R.id.layout_header_right_btn).performClick();
        Payments.returnResult(confirm, code);
        Payments.settle();
        // With the right code the money is sent, and the dialog shows the amount.
        assertTrue(dialogText(), dialogText().contains("$250.00"));
    }

    @Test
    public void aCheckbookIsOrderedForTheFeeToTheUsersAddress() {
        Activity hub = Payments.hub();
        Activity intro = StartScreens.tap(hub, R.id.paper_checks_layout);
        Activity agreement = StartScreens.tap(intro, R.id.btn_continue);
        Activity order = StartScreens.tap(agreement, R.id.layout_header_right_btn);
        // The decide screen may come first or the order screen may open straight away; either way
        // OrderActivity is expected next.
        if (order instanceof PaperCheckFirstScreenDecideActivity) {
            order = StartScreens.awaitNext(order);
        }
        assertEquals(StartScreens.describe(order), OrderActivity.class, order.getClass());
        List<String> shown = Payments.texts(order);
        // The order screen must show the checkbook fee of 5.95 through its formatted string.
        assertTrue(shown.toString(), shown.contains(order.getString(R.string.paper_checks_order_amount, "5.95")));

        Activity address = StartScreens.tap(order, R.id.yes_please_btn);
        assertEquals(AddressConfirmActivity.class, address.getClass());
        // The address screen shows the user's address on file.
        assertTrue(Payments.texts(address).contains("12 Elm Street"));
        StartScreens.tap(address, R.id.layout_header_right_btn);
        // Confirming the address places the order; success comes back as a dialog.
        assertTrue(dialogText(), dialogText().contains(address.getString(R.string.paper_checks_ordered_success)));
    }

    /** Pay, Paper checks: with checks ordered, the screen of what can be done with them. */
    private static Activity ongoing() {
        // Each call logs in again, so a test can reach the screen twice.
        Activity ongoing = StartScreens.tap(Payments.hub(), R.id.paper_checks_layout);
        if (ongoing instanceof PaperCheckFirstScreenDecideActivity) {
            // It opens the next screen once the bank has told whether checks were ordered.
            ongoing = StartScreens.awaitNext(ongoing);
        }
        assertEquals(StartScreens.describe(ongoing), OngoingActivity.class, ongoing.getClass());
        return ongoing;
    }

    @Test
    public void aCheckbookOrderNotReceivedIsStoppedOnceAndItsFeeRefunded() {
        Activity orders = StartScreens.tap(ongoing(), R.id.btn_not_received);
        assertEquals(StartScreens.describe(orders), CancelOrdersListActivity.class, orders.getClass());
        ListView list = orders.findViewById(R.id.list);
        // Only the order placed by the earlier ordering test is listed.
        assertEquals(1, list.getAdapter().getCount());
        String row = Payments.rowTexts(list).toString();
        // The order id is the text between the first ( and the first ) of the row texts: for
        // [Checkbook (A12)] it is A12.
        String orderId = row.substring(row.indexOf('(') + 1, row.indexOf(')'));
        list.performItemClick(null, 0, 0);
        Payments.settle();
        // The positive button stops the order; the success dialog names the refunded fee and is
        // then dismissed with its negative button.
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        Payments.settle();
        assertTrue(dialogText(), dialogText().contains(orders.getString(R.string.paper_checks_stop_order_success, "5.95")));
        StartScreens.latestDialog().findViewById(R.id.negative_btn).performClick();

        // No order is left to stop: the order ID is asked for, and the bank refuses the stopped one.
        Activity manual = StartScreens.tap(ongoing(), R.id.btn_not_received);
        // With no order left to list, Not received opens a single-field screen for an order id
        // instead.
        assertEquals(CancelOrderActivity.class, manual.getClass());
        StartScreens.type(manual, R.id.single_input, orderId);
        StartScreens.tap(manual, R.id.layout_header_right_btn);
        // Entering the id of the order just stopped is refused with the already-cancelled message.
        assertTrue(dialogText(), dialogText().contains(manual.getString(R.string.paper_checks_stop_order_already_canceled)));
    }

    @Test
    public void stoppingAPaymentStopsAnIssuedCheckAndRefusesACashedOne() {
        Activity ongoing = ongoing();
        Activity issued = StartScreens.tap(ongoing, R.id.btn_stop_payment);
        assertEquals(StopPaymentListActivity.class, issued.getClass());
        ListView checks = issued.findViewById(R.id.list);
        // Only check 1001 is listed as issued at this point in the class.
        assertEquals(1, checks.getAdapter().getCount());
        checks.performItemClick(null, 0, 0);
        Activity stop = StartScreens.awaitNext(issued);
        assertEquals(StopPaymentActivity.class, stop.getClass());
        StartScreens.tap(stop, R.id.layout_header_right_btn);
        // The success message carries the stopped check's number.
        assertTrue(dialogText(), dialogText().contains(stop.getString(R.string.paper_checks_stop_payment_success, "1001")));

        // Entering manually from the issued list: 1002 is not listed, and the server refuses it as
        // already used.
        stop = StartScreens.tap(issued, R.id.btn_enter_manually);
        StartScreens.type(stop, R.id.single_input, "1002");
        StartScreens.tap(stop, R.id.layout_header_right_btn);
        assertTrue(dialogText(), dialogText().contains(stop.getString(R.string.paper_checks_stop_order_already_used)));
    }

    @Test
    public void thePreAuthorizedCheckIsListedAsIssued() {
        Activity ongoing = ongoing();
        // The pre-authorize entry on this screen uses the id of the find-payee tip.
        Activity preAuthorize = StartScreens.tap(ongoing, R.id.find_payee_help_tip_layout);
        assertEquals(PreAuthorizeActivity.class, preAuthorize.getClass());
        StartScreens.type(preAuthorize, R.id.single_input, "1003");
        StartScreens.tap(preAuthorize, R.id.layout_header_right_btn);
        // The success message carries the check number typed, 1003.
        assertTrue(dialogText(), dialogText().contains(preAuthorize.getString(R.string.paper_checks_pre_authorize_success, "1003")));
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();

        // The ongoing screen from before is reused; stop payment now lists the pre-authorized
        // check among the issued ones.
        Activity issued = StartScreens.tap(ongoing, R.id.btn_stop_payment);
        assertEquals(StopPaymentListActivity.class, issued.getClass());
        assertTrue(Payments.rowTexts(issued.findViewById(R.id.list)).toString().contains("1003"));
    }

    @Test
    public void aBlankTransferAgreementAndADeclinedConsentAreAcceptedOnSendMoney() {
        // The user declined the e-sign consent before (a pending one would be asked at log-in).
        StartScreens.bank.setAgreement(StartScreens.USER, "eSign", "Declined");
        // With the transfer agreement's status blank, the flow below shows that agreement after
        // the consent.
        StartScreens.bank.setAgreement(StartScreens.USER, "TransferAgreement", "");
        Activity intro = StartScreens.tap(Payments.hub(), R.id.pay_a_person_layout);
        // The consent intro opens instead of the recipients while the consent is declined.
        assertEquals(StartScreens.describe(intro), ECAVerifyInfoActivity.class, intro.getClass());
        Activity consent = StartScreens.tap(intro, R.id.btn_continue);
        assertEquals(ECAAgreementActivity.class, consent.getClass());
        Activity agreement = StartScreens.tap(consent, R.id.layout_header_right_btn);
        assertEquals(StartScreens.describe(agreement), P2PAgreementActivity.class, agreement.getClass());
        // Accepting the agreement from the header leads on to the recipients.
        Activity recipients = StartScreens.tap(agreement, R.id.layout_header_right_btn);

        assertEquals(StartScreens.describe(recipients), P2PPayeeListActivity.class, recipients.getClass());
        // A second visit goes straight to the recipients, showing that both acceptances were kept.
        assertEquals(StartScreens.describe(recipients), P2PPayeeListActivity.class,
                StartScreens.tap(Payments.hub(), R.id.pay_a_person_layout).getClass());
    }

    @Test
    public void sendMoneyHeldForAnUnverifiedPhoneOpensOnceThePhoneIsVerified() {
        // Makes the server hold sending behind an unverified phone; verifying the code lifts the
        // hold for this visit and later ones.
        StartScreens.bank.setAllowCondition("2001", "Payment.P2PSend", "AllowConditionUnverifiedPhone");
        Activity info = StartScreens.tap(Payments.hub(), R.id.pay_a_person_layout);
        assertEquals(StartScreens.describe(info), PhoneVerifyInfoActivity.class, info.getClass());
        Activity code = StartScreens.tap(info, R.id.btn_phone_verification);
        assertEquals(StartScreens.describe(code), SettingsPersonalInformationPhoneVerifyActivity.class, code.getClass());
        // The code screen shows the phone number the code was sent to.
        assertTrue(Payments.texts(code).toString(), Payments.texts(code).contains("(555) 555-0142"));
        // The code typed is the last one the server sent.
        StartScreens.type(code, R.id.edt_code, StartScreens.lastCode());
        Activity recipients = StartScreens.tap(code, R.id.layout_header_right_btn);

        // A verified phone leads straight on to the recipients.
        assertEquals(StartScreens.describe(recipients), P2PPayeeListActivity.class, recipients.getClass());
        // A fresh visit after the verification also goes straight to the recipients.
        assertEquals(P2PPayeeListActivity.class, StartScreens.tap(Payments.hub(), R.id.pay_a_person_layout).getClass());
    }

    @Test
    public void sendMoneyHeldForAnUnverifiedEmailOpensOnceTheEmailIsVerified() {
        // Same hold as for the phone test, this time on the e-mail; this test's name sorts first,
        // so it runs before the phone test.
        StartScreens.bank.setAllowCondition("2001", "Payment.P2PSend", "AllowConditionUnverifiedEmail");
        Activity info = StartScreens.tap(Payments.hub(), R.id.pay_a_person_layout);
        assertEquals(StartScreens.describe(info), EmailVerifyInfoActivity.class, info.getClass());
        Activity code = StartScreens.tap(info, R.id.btn_email_verification);
        assertEquals(StartScreens.describe(code), SettingsPersonalInformationEmailVerifyActivity.class, code.getClass());
        assertTrue(Payments.texts(code).toString(), Payments.texts(code).contains("pat.doe@mail.example"));
        StartScreens.type(code, R.id.edt_code, StartScreens.lastCode());
        StartScreens.tap(code, R.id.layout_header_right_btn);
        // Unlike the phone flow, the e-mail flow confirms through a dialog before going on.
        assertTrue(dialogText(), dialogText().contains(code.getString(R.string.verification_email_verified_msg)));
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        // The recipients open after the dialog's positive button.
        Activity recipients = StartScreens.awaitNext(code);

        assertEquals(StartScreens.describe(recipients), P2PPayeeListActivity.class, recipients.getClass());
        assertEquals(P2PPayeeListActivity.class, StartScreens.tap(Payments.hub(), R.id.pay_a_person_layout).getClass());
    }

    @Test
    public void sentPaymentsArePendingInTheHistoryUntilCancelled() {
        Activity recipients = StartScreens.tap(Payments.hub(), R.id.pay_a_person_layout);
        Activity history = StartScreens.tap(recipients, R.id.past_payments_btn);
        assertEquals(P2PHistoryListActivity.class, history.getClass());
        // The history's list sits inside a pull-to-refresh wrapper.
        ListView rows = ((P2PHistoryListActivity) history).pullToRefreshList.getRefreshableView();
        List<String> shown = Payments.rowTexts(rows);
        // Payments sent by earlier tests are still pending on the server.
        assertTrue(shown.toString(), shown.contains("PENDING") && shown.contains("Sam Lee"));

        // Edit on the pending header shows only the pending rows, each with its check box.
        Payments.row(rows, 0).findViewById(R.id.btn_edit).performClick();
        // Edit mode is entered from row 0, the pending header; after settling, the later rows are
        // the pending payments, each with a check box.
        Payments.settle();
        // Starts at 1 to skip the header and ticks every pending payment for deletion.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            Payments.row(rows, i).findViewById(R.id.chk_delete).performClick();
        }
        history.findViewById(R.id.btn_delete).performClick();
        Payments.settle();
        // Deletion asks for confirmation; the positive button cancels the ticked payments on the
        // server.
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        Payments.settle();
        // Nothing is pending any more; back leaves the edit mode and shows the whole history.
        history.onBackPressed();

        // The same list is read again after leaving edit mode.
        shown = Payments.rowTexts(rows);
        assertTrue(shown.toString(), !shown.contains("PENDING") && shown.contains(history.getString(R.string.payment_history_canceled)));

        // The FAQ icon opens the bank's FAQ page on sending money.
        Activity faq = StartScreens.tap(history, R.id.layout_header_right_btn);
        // Only the path of the FAQ's URL is kept. It is joined to the server's base URL without
        // its leading slash, since that URL is joined to relative paths as it stands.
        String page = Uri.parse(faq.getIntent().getStringExtra("webview_url")).getPath();
        // The page served at that path must carry the FAQ title.
        assertTrue(page, StartScreens.served(StartScreens.bank.baseUrl() + page.substring(1)).contains("<title>Frequently asked questions</title>"));
    }
}
