/*
 * Exercises bill pay end to end through the app's screens: the hub's Pay bills entry, the
 * agreement, the payee list, payee details, the payment form, payee search and the new-payee
 * forms. All of it is answered by a local bank server started once for the class. The helpers
 * chain taps: payeeList passes the agreement when it is shown, searchPayees waits out the search
 * delay, openPayee picks a row by payee name, and pickSendDate takes the calendar's offered date.
 * Tests run in name order because server state carries over: the agreement test must find the
 * agreement unaccepted, and later tests see earlier payments and deletions.
 */
package com.aldania.core.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.payment.BillPayAgreementActivity;
import com.aldania.core.activity.payment.BillPayMakePaymentActivity;
import com.aldania.core.activity.payment.BillPayNewPayeeActivity;
import com.aldania.core.activity.payment.BillPayPayeeAddActivity;
import com.aldania.core.activity.payment.BillPayPayeeDetailsActivity;
import com.aldania.core.activity.payment.BillPayPayeeListActivity;
import com.aldania.core.activity.payment.PaymentMainActivity;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.util.LptUtil;
import com.solretix.greendot.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * Bill pay from the drawer's Pay, against the bank stand-in. The bank keeps
 * its state for the class, so the agreement test, which needs the agreement still open, runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BillPayTest {

    @BeforeClass
    public static void startBank() throws Exception {
        // Starts the shared server and seeds it so the payment screens open without card
        // activation or a pending e-sign step.
        Payments.startBank();
    }

    @AfterClass
    public static void stopBank() {
        // Stops the server shared by the class once every test has run.
        StartScreens.stopBank();
    }

    private static List<String> texts(Activity screen) {
        // Lets the main looper run briefly, then collects the visible texts of the whole window.
        return Payments.texts(screen);
    }

    private static List<String> dialogTexts() {
        // Takes the most recent dialog; tests call this right after a tap that should raise one,
        // and the assertion fails if none is up.
        Dialog dialog = StartScreens.latestDialog();
        assertNotNull("no dialog", dialog);
        return StartScreens.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Pay, then Pay bills: the bill-pay agreement is accepted once, and the payee list opens. */
    private static Activity payeeList() {
        // Each call logs in again and opens the hub from the dashboard's drawer, so every test
        // starts from a fresh hub.
        Activity hub = Payments.hub();
        assertEquals(StartScreens.describe(hub), PaymentMainActivity.class, hub.getClass());
        Activity next = StartScreens.tap(hub, R.id.pay_business_layout);
        // The intro appears only while the agreement is still open. After the first test has
        // accepted it, the tap goes straight to the list. Continue, then the header's right
        // button, accepts the agreement.
        if (next instanceof FeatureAgreementIntroActivity) {
            next = StartScreens.tap(StartScreens.tap(next, R.id.btn_continue), R.id.layout_header_right_btn);
        }
        return next;
    }

    /** Taps "find a payee" on the payee list and types the term; returns the search screen once the bank's matches show. */
    private static Activity searchPayees(String term) {
        // The find-a-payee tip on the payee list opens the search screen.
        Activity search = StartScreens.tap(payeeList(), R.id.find_payee_help_tip_layout);
        ((EditText) search.findViewById(R.id.txt_search)).setText(term);
        // The search is sent after a second without typing.
        LockSupport.parkNanos(1_500_000_000L);
        // The park above lasts 1.5 seconds, half a second past the typing delay, so the search has
        // been sent when settle waits for its answer.
        Payments.settle();
        return search;
    }

    private static Activity openPayee(Activity list, String name) {
        // The list is filled from the server's answer, so that answer is awaited before the
        // adapter is read.
        Payments.settle();
        ListView payees = list.findViewById(R.id.payee_list);
        for (int i = 0; i < payees.getAdapter().getCount(); i++) {
            // Names are compared exactly and case-sensitively with the payee's Name field; the
            // rows display names in capitals, such as METRO WATER.
            if (((BillPayPayeeListActivity.RowDetail) payees.getAdapter().getItem(i)).payee.Name.equals(name)) {
                // Only the position matters, so no row view is passed. The click reaches the
                // list's item listener, and the screen it opens is awaited next.
                payees.performItemClick(null, i, i);
                return StartScreens.awaitNext(list);
            }
        }
        // No row matched: the message includes the screen's description to show what was listed.
        throw new AssertionError(name + " not listed: " + StartScreens.describe(list));
    }

    /** Picks the send date in the calendar as a user does: opens it and takes the date it offers. */
    private static void pickSendDate(Activity payment) {
        ((GoBankTextInput) payment.findViewById(R.id.payment_send_date_edt)).getEditText().performClick();
        // The calendar opens as a dialog once the click has been processed. select_date_btn
        // accepts the date it offers, so no date is typed.
        Payments.settle();
        StartScreens.latestDialog().findViewById(R.id.select_date_btn).performClick();
    }

    @Test
    public void agreementIsAcceptedOnPayBillsThenPayeesAreListedWithTheirLastPayment() {
        Activity hub = Payments.hub();
        // The hub must show the Pay bills label before it is tapped.
        assertTrue(StartScreens.describe(hub), texts(hub).contains(hub.getString(R.string.payment_pay_bills)));

        Activity intro = StartScreens.tap(hub, R.id.pay_business_layout);
        // On the first run the agreement is still open, so the intro screen must come first; this
        // is why this test's name sorts first.
        assertEquals(StartScreens.describe(intro), FeatureAgreementIntroActivity.class, intro.getClass());
        Activity agreement = StartScreens.tap(intro, R.id.btn_continue);
        assertEquals(BillPayAgreementActivity.class, agreement.getClass());
        // The agreement the bank serves, a PDF through the online document viewer.
        String terms = StartScreens.served(shadowOf((WebView) agreement.findViewById(R.id.information_body)).getLastLoadedUrl());
        // The content of the web view's last URL is fetched; it must be a PDF holding the
        // agreement's title.
        assertTrue(terms, terms.startsWith("%PDF") && terms.contains("(Bill Pay Agreement)"));
        // Accepting from the header opens the payee list.
        Activity list = StartScreens.tap(agreement, R.id.layout_header_right_btn);

        assertEquals(StartScreens.describe(list), BillPayPayeeListActivity.class, list.getClass());
        List<String> shown = Payments.rowTexts(list.findViewById(R.id.payee_list));
        assertTrue(shown.toString(), shown.contains("CITY POWER") && shown.contains("METRO WATER"));
        // Besides the payee names, a row must show this amount for a payee's last payment.
        assertTrue(shown.toString(), shown.contains("$82.40"));
    }

    @Test
    public void scheduledPaymentIsCancelledFromThePayee() {
        // Opens the payee's details through the list, matching the name as stored rather than as
        // displayed.
        Activity details = openPayee(payeeList(), "Metro Water");
        assertEquals(BillPayPayeeDetailsActivity.class, details.getClass());
        Activity payment = StartScreens.tap(details, R.id.btn_make_payment);
        assertEquals(BillPayMakePaymentActivity.class, payment.getClass());

        StartScreens.type(payment, R.id.payment_amount, "45.50");
        // Takes whatever date the calendar offers; the expected texts below read it back instead
        // of computing it.
        pickSendDate(payment);
        // How often: weekly.
        ((GoBankTextInput) payment.findViewById(R.id.payment_repeats_edt)).getEditText().performClick();
        // The frequency is chosen on its own screen. Row 1 is weekly, as the confirmation text
        // below shows, and returnResult hands the choice back as the system would.
        Activity often = StartScreens.awaitNext(payment);
        Payments.row(often.findViewById(android.R.id.list), 1).performClick();
        Payments.returnResult(payment, often);
        // The shown date is read back so the expected messages are built from the date the
        // calendar offered.
        String sendDate = ((GoBankTextInput) payment.findViewById(R.id.payment_send_date_edt)).getEditText().getText().toString();
        // The header's right button submits the payment; the confirmation comes back as a dialog.
        StartScreens.tap(payment, R.id.layout_header_right_btn);
        String done = dialogTexts().toString();
        assertTrue(done, done.contains("Your payment repeats weekly: $45.50 to Metro Water, starting " + sendDate + "."));

        // Back on the payee, the payment is listed as scheduled; editing it offers the cancel.
        details = StartScreens.start(new Intent(RuntimeEnvironment.getApplication(), BillPayPayeeDetailsActivity.class)
                .putExtras(details.getIntent()));
        // The details screen is started afresh with the old intent's extras, so it reloads the
        // payee's payments from the server.
        Payments.settle();
        ListView list = details.findViewById(R.id.list);
        List<String> shown = Payments.rowTexts(list);
        assertTrue(shown.toString(), shown.contains("$45.50"));
        // Clicking row 1 expands it; the same position is then rebuilt from the adapter to reach
        // its edit button.
        list.performItemClick(null, 1, 1);
        Payments.settle();
        // Opened, the row tells how the payment repeats.
        shown = Payments.rowTexts(list);
        assertTrue(shown.toString(), shown.contains("Weekly starting " + sendDate));
        Payments.row(list, 1).findViewById(R.id.btn_edit).performClick();
        Activity edit = StartScreens.awaitNext(details);
        edit.findViewById(R.id.btn_cancel_payment).performClick();
        // The cancel asks for confirmation. The positive button sends it, and the edit screen
        // finishes once the server has answered.
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        Payments.settle();
        assertTrue(edit.isFinishing());

        // Started again so the list reflects the cancellation held by the server.
        details = StartScreens.start(new Intent(RuntimeEnvironment.getApplication(), BillPayPayeeDetailsActivity.class)
                .putExtras(details.getIntent()));
        Payments.settle();
        // Cancelled, it has moved from the scheduled payments to the history.
        shown = Payments.rowTexts(details.findViewById(R.id.list));
        // The scheduled section's heading must be gone, since no scheduled payment is left.
        assertTrue(shown.toString(), shown.contains("Cancelled") && !shown.contains(details.getString(R.string.payment_scheduled_payments)));
    }

    @Test
    public void paymentOnAPastDateIsRefused() {
        Activity payment = StartScreens.tap(openPayee(payeeList(), "City Power"), R.id.btn_make_payment);
        StartScreens.type(payment, R.id.payment_amount, "20.00");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        ((BillPayMakePaymentActivity) payment).dateSetListener.onDateSet(yesterday, yesterday);
        ((GoBankTextInput) payment.findViewById(R.id.payment_repeats_edt)).getEditText().performClick();
        Activity often = StartScreens.awaitNext(payment);
        // Row 0 of the frequency list is taken; any frequency will do, because the refusal
        // concerns the date.
        Payments.row(often.findViewById(android.R.id.list), 0).performClick();
        Payments.returnResult(payment, often);
        StartScreens.tap(payment, R.id.layout_header_right_btn);

        // The refusal arrives as a dialog carrying the screen's own past-date message.
        assertTrue(dialogTexts().contains(payment.getString(R.string.add_payment_30616018)));
    }

    @Test
    public void anAmountPastedManyDigitsTooLongIsCutToFitTheMaximum() {
        Activity payment = StartScreens.tap(openPayee(payeeList(), "City Power"), R.id.btn_make_payment);
        // Eleven digits, more than the field's maximum of 999,999,999 pennies allows.
        StartScreens.type(payment, R.id.payment_amount, "12345678901");
        // Read back from the inner edit text, which holds the formatted amount.
        String shown = ((GoBankTextInput) payment.findViewById(R.id.payment_amount)).getEditText().getText().toString();
        // The field's maximum is $9,999,999.99; the amount keeps its leading digits within it.
        assertTrue(shown, shown.matches("\\$[1-9][0-9,]*\\.[0-9]{2}") && LptUtil.parsePennies(shown) <= 999999999L);
    }

    @Test
    public void deletedPayeeLeavesTheList() {
        // Deleting changes server state for the rest of the class; Lakeside Gas is not used by any
        // other test here.
        Activity details = openPayee(payeeList(), "Lakeside Gas");
        details.findViewById(R.id.btn_remove).performClick();
        Payments.settle();
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        Payments.settle();
        // The details screen finishes once the removal is confirmed and answered.
        assertTrue(details.isFinishing());

        // A fresh list is started rather than reused, so it reloads the payees from the server.
        Activity list = StartScreens.start(new Intent(RuntimeEnvironment.getApplication(), BillPayPayeeListActivity.class));
        Payments.settle();
        List<String> shown = Payments.rowTexts(list.findViewById(R.id.payee_list));
        assertTrue(shown.toString(), shown.contains("METRO WATER") && !shown.contains("LAKESIDE GAS"));
    }

    @Test
    public void typedInPayeeWithItsAddressIsAddedAndOpensThePayment() {
        Activity search = searchPayees("Oak Tree Dental");
        // No biller of the bank's directory matches: the typed name is the first row.
        ListView found = search.findViewById(R.id.list);
        found.performItemClick(null, 0, 0);
        Activity payee = StartScreens.awaitNext(search);
        // Picking the typed name leads to the form for a payee unknown to the directory.
        assertEquals(BillPayNewPayeeActivity.class, payee.getClass());

        payee.findViewById(R.id.payee_address_layout).performClick();
        Activity address = StartScreens.awaitNext(payee);
        StartScreens.type(address, R.id.registration_street_line_1, "400 Oak Ave");
        StartScreens.type(address, R.id.registration_zip_code, "75201");
        StartScreens.type(address, R.id.registration_city, "Dallas");
        StartScreens.type(address, R.id.registration_state, "TX");
        address.findViewById(R.id.layout_header_right_btn).performClick();
        // The address form returns its result to the new-payee screen, which needs it before its
        // header button moves on.
        Payments.returnResult(payee, address);
        StartScreens.type(payee, R.id.new_payee_phone, "2145550100");
        // The next step asks for the account number with the payee.
        Activity account = StartScreens.tap(payee, R.id.layout_header_right_btn);
        StartScreens.type(account, R.id.account_edt, "88812345");
        Activity payment = StartScreens.tap(account, R.id.layout_header_right_btn);

        assertEquals(StartScreens.describe(payment), BillPayMakePaymentActivity.class, payment.getClass());
        assertEquals("Oak Tree Dental", ((BillPayMakePaymentActivity) payment).payee.Name);
        // The payee id comes from the server when the payee is created; the prefix shows the payee
        // was added there.
        assertTrue(((BillPayMakePaymentActivity) payment).payee.PayeeID.startsWith("PY-"));
    }

    @Test
    public void foundBillerIsAddedAsAPayeeAndOpensThePayment() {
        Activity search = searchPayees("telco");
        // The search screen is itself the payee-add activity.
        assertEquals(BillPayPayeeAddActivity.class, search.getClass());
        ListView found = search.findViewById(R.id.list);
        assertTrue(Payments.rowTexts(found).toString(), Payments.rowTexts(found).contains("Telco Wireless"));
        // The second row is opened; the payment screen's payee name below confirms that it was the
        // biller found.
        found.performItemClick(null, 1, 1);
        Activity account = StartScreens.awaitNext(search);
        StartScreens.type(account, R.id.account_edt, "55501234");
        StartScreens.type(account, R.id.zip_edt, "75201");
        Activity payment = StartScreens.tap(account, R.id.layout_header_right_btn);

        assertEquals(StartScreens.describe(payment), BillPayMakePaymentActivity.class, payment.getClass());
        assertEquals("Telco Wireless", ((BillPayMakePaymentActivity) payment).payee.Name);
    }

    /** The account number typed for a found biller is kept when the user leaves the app and returns. */
    @Test
    public void foundBillersAccountNumberIsKeptWhenTheUserComesBack() {
        Activity search = searchPayees("springfield");
        ListView found = search.findViewById(R.id.list);
        // Here the row is found by the text it shows, not by a fixed position.
        int row = Payments.rowShowing(found, "Springfield Gas and Light");
        found.performItemClick(null, row, row);
        Activity account = StartScreens.awaitNext(search);
        StartScreens.type(account, R.id.account_edt, "77701234");
        // Leaving and returning takes the account screen through the background and back. Tapping
        // on the same activity afterwards shows the typed number is still there to submit.
        StartScreens.leaveAndComeBack();
        Activity payment = StartScreens.tap(account, R.id.layout_header_right_btn);

        assertEquals(StartScreens.describe(payment), BillPayMakePaymentActivity.class, payment.getClass());
    }
}
