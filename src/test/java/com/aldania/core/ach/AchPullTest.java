/*
 * Drives the app's pull-money-in flows screen by screen against a local bank server that
 * StartScreens starts for the class, checking what each screen shows and which screen comes next.
 * Each test logs in, reaches a pull screen through a menu, a direct intent or the dashboard, then
 * types, taps and waits with StartScreens helpers. The tests share the bank's state for the whole
 * class, including the seeded linked account, pulls and schedules, its outbox of sent codes and
 * its request log. The remote.config system property is set only inside the weekly test and
 * cleared in its finally block, so the other tests run with its default.
 */
package com.aldania.core.ach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.ach.pull.ACHPullAccountsActivity;
import com.aldania.core.activity.ach.pull.ACHPullAgreementActivity;
import com.aldania.core.activity.ach.pull.ACHPullDashboardActivity;
import com.aldania.core.activity.ach.pull.ACHPullFirstTimeIntroActivity;
import com.aldania.core.activity.ach.pull.ACHPullLinkedAccountsActivity;
import com.aldania.core.activity.ach.pull.ACHPullMFAActivity;
import com.aldania.core.activity.ach.pull.ACHPullScheduleConfirmationActivity;
import com.aldania.core.activity.ach.pull.ACHPullSuccessActivity;
import com.aldania.core.activity.ach.pull.ACHPullTransferAmountActivity;
import com.aldania.core.activity.ach.pull.ACHPullTransferPlanActivity;
import com.aldania.core.activity.ach.pull.ACHPullTransferConfirmActivity;
import com.aldania.core.activity.ach.pull.ACHPullTransferInputActivity;
import com.aldania.core.activity.ach.pull.ACHPullWebViewActivity;
import com.aldania.core.activity.ach.pull.ACHScheduledTransferDetailActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.extension.MFAInputLayout;
import com.solretix.greendot.R;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulling money in from an outside bank against the bank stand-in: pull limits
 * $500.00 for a first pull, $1,000.00 a day and $5,000.00 a month, less the seed's pulls ($150.00
 * pending, $75.00 completed); one linked account (First Example Bank, ending 6789).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class AchPullTest {

    /**
     * One bank server serves all tests of the class, so a schedule one test adds stays visible to
     * tests that run after it.
     */
    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /** The user gave the eSign consent before this run. */
    @BeforeClass
    public static void eSignGiven() {
        // Runs once, before any test, so every flow starts with the eSign agreement already on
        // record for the test user.
        StartScreens.bank.setAgreement(StartScreens.USER, "eSign", "Accepted");
    }

    private static List<String> texts(Activity screen) {
        // Prints the screen's description so a failed assertion can be read against what the
        // screen held.
        System.out.println(StartScreens.describe(screen));
        return StartScreens.visibleTexts(screen.getWindow().getDecorView());
    }

    /** The screen shows the amount in its own view with a "$" view just before it. */
    static boolean dollars(List<String> texts, String amount) {
        // indexOf finds only the first match, and at > 0 rejects both "not found" (-1) and index
        // 0, which has no view before it. For example, ["$", "500.00"] gives at = 1 and
        // texts.get(0) is "$", so the result is true.
        int at = texts.indexOf(amount);
        return at > 0 && texts.get(at - 1).equals("$");
    }

    private static String dialogText() {
        assertNotNull("no dialog shows", StartScreens.latestDialog());
        // Joins the dialog's visible texts with " | ", which is the exact format the delete test
        // compares against.
        return String.join(" | ", StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView()));
    }

    /** Opens the drawer as a swipe does and taps Deposit: the add-money menu. */
    private static Activity addMoneyMenu() {
        Activity dashboard = StartScreens.logIn();
        DrawerLayout layout = dashboard.findViewById(R.id.base_drawer_layout);
        View drawer = dashboard.findViewById(R.id.base_navigation_drawer);
        View root = dashboard.getWindow().getDecorView();
        // Measures and lays out the decor view at 1080 × 1920 before the drawer opens, so the
        // drawer and its deposit button have real sizes when opened.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Passing false opens and closes the drawer without animation, so no animation frames need
        // to run before the click.
        layout.openDrawer(drawer, false);
        drawer.findViewById(R.id.deposit_button).performClick();
        // Closes the drawer before waiting, so the dashboard is back in its normal state when the
        // next screen is returned.
        layout.closeDrawer(drawer, false);
        return StartScreens.awaitNext(dashboard);
    }

    /** What the bank's link page does when the user picks a bank there: it goes to that bank's exit address. */
    private static Activity pickOnLinkPage(Activity linkScreen, String bankName) throws Exception {
        WebView webView = ((ACHPullWebViewActivity) linkScreen).webView;
        // The app loads the link page with a token query parameter, and the same token is reused
        // here to fetch that page straight from the bank server.
        String token = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("token");
        String page;
        try (InputStream in = new URL(StartScreens.bank.baseUrl() + "ach/link?token=" + token).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // bankName goes into the pattern unescaped, so it must hold no regex metacharacters. Group
        // 1 is the href of the anchor whose text is exactly that name.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">" + bankName + "<").matcher(page);
        // Uses the whole page as the failure message, so a missing bank shows what the page
        // offered instead.
        assertTrue(page, link.find());
        // Hands the exit address to the app's own WebViewClient as if the page had navigated
        // there, which is how the app learns which bank was picked.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
        return StartScreens.awaitNext(linkScreen);
    }

    @Test
    public void bankTransferShowsThePullLimitsAndGetStartedAgreesAndLinksABankThatIsThenListed() throws Exception {
        Activity intro = StartScreens.tap(addMoneyMenu(), R.id.layout_bank_transfer);
        assertEquals(StartScreens.describe(intro), ACHPullFirstTimeIntroActivity.class, intro.getClass());
        List<String> texts = texts(intro);
        // The monthly figure is 5,000.00 − 150.00 pending − 75.00 completed = 4,775.00, while the
        // first-pull and daily figures show unreduced as 500.00 and 1,000.00.
        assertTrue(texts.toString(), dollars(texts, "500.00") && dollars(texts, "1,000.00") && dollars(texts, "4,775.00"));

        Activity agreementIntro = StartScreens.tap(intro, R.id.btn_get_started);
        assertEquals(StartScreens.describe(agreementIntro), FeatureAgreementIntroActivity.class, agreementIntro.getClass());
        Activity agreement = StartScreens.tap(agreementIntro, R.id.btn_continue);
        assertEquals(ACHPullAgreementActivity.class, agreement.getClass());
        // On the agreement screen, the header's right button moves on to the bank link web page.
        Activity link = StartScreens.tap(agreement, R.id.layout_header_right_btn);
        assertEquals(StartScreens.describe(link), ACHPullWebViewActivity.class, link.getClass());

        Activity dashboard = pickOnLinkPage(link, "Second Example Bank");
        assertEquals(StartScreens.describe(dashboard), ACHPullDashboardActivity.class, dashboard.getClass());
        Activity accounts = StartScreens.tap(dashboard, R.id.layout_header_right_btn);
        assertEquals(ACHPullAccountsActivity.class, accounts.getClass());
        texts = texts(accounts);
        // The last four digits are checked on the joined string, because they appear inside a
        // longer masked text and not as a view of their own.
        assertTrue(texts.toString(), texts.contains("Second Example Bank") && texts.toString().contains("0021"));
        // The seeded account must still be listed next to the newly linked one.
        assertTrue(texts.toString(), texts.contains("First Example Bank"));
    }

    /** The linked accounts screen (nothing in the app opens it but its own transfer screens), then the first account's transfer. */
    private static Activity transferInput() {
        // Opened by an intent from the logged-in dashboard, since no menu leads to this screen.
        Activity linked = StartScreens.start(new Intent(StartScreens.logIn(), ACHPullLinkedAccountsActivity.class));
        assertTrue(texts(linked).toString(), texts(linked).contains("Checking ****6789"));
        ListView list = linked.findViewById(R.id.list_ach_pull_linked);
        // Selects the first row's radio button, which is the seeded account ending 6789, before
        // continuing.
        list.getChildAt(0).findViewById(R.id.radio_ach_pull_linked_accounts).performClick();
        Activity input = StartScreens.tap(linked, R.id.btn_ach_pull_linked);
        assertEquals(StartScreens.describe(input), ACHPullTransferInputActivity.class, input.getClass());
        return input;
    }

    @Test
    public void aOneTimePullOverTheDaysLimitIsRefusedAndOneWithinItIsConfirmed() {
        Activity input = transferInput();
        StartScreens.type(input, R.id.amount_ach_pull_transfer, "1200.00");
        Activity confirm = StartScreens.tap(input, R.id.btn_ach_pull_transfer);
        assertEquals(ACHPullTransferConfirmActivity.class, confirm.getClass());
        StartScreens.tap(confirm, R.id.btn_confirm);
        // 1,200.00 is over the $1,000.00 daily limit, so confirming brings up the rolling 24-hour
        // limit message rather than a success dialog.
        assertTrue(dialogText(), dialogText().contains(confirm.getString(R.string.ach_pull_transfer_exceeding_rolling_24_hours_limit)));
        // Dismissed so it is not returned again by latestDialog once the second attempt starts.
        StartScreens.latestDialog().dismiss();

        // A fresh pass through the linked accounts screen, with 200.00, which is within every
        // limit.
        input = transferInput();
        StartScreens.type(input, R.id.amount_ach_pull_transfer, "200.00");
        confirm = StartScreens.tap(input, R.id.btn_ach_pull_transfer);
        List<String> texts = texts(confirm);
        assertTrue(texts.toString(), texts.contains("First Example Bank"));
        StartScreens.tap(confirm, R.id.btn_confirm);
        assertTrue(dialogText(), dialogText().contains("$200.00") && dialogText().contains("First Example Bank"));
        // The dialog's positive button leads back to the linked accounts screen, which now lists
        // the $200.00 pull.
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        Activity history = StartScreens.awaitNext(confirm);
        assertEquals(ACHPullLinkedAccountsActivity.class, history.getClass());
        assertTrue(texts(history).toString(), dollars(texts(history), "200.00"));
    }

    /** Picks an item of the list the screen popped up, as a tap on it does. */
    private static void pickFromPopup(String item) {
        // Uses the latest popup the application has shown, which is the frequency list opened by
        // the tap just before.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with equals against the adapter's items, so the list must hold
            // strings that match exactly.
            if (item.equals(list.getAdapter().getItem(i))) {
                // Passes the position as both the position and the id, then stops at the first
                // match.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Fails the test when the popup offers no such item.
        throw new AssertionError(item + " not offered");
    }

    private static ListView findList(View view) {
        // Searches depth-first in child order and returns the first ListView found, or null when
        // there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof check in the condition skips the loop for plain views, which have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void aOneTimePullFromThePullDashboardGoesThroughToTheAccountEndingInItsLastFour() {
        Activity dashboard = StartScreens.start(new Intent(StartScreens.logIn(), ACHPullDashboardActivity.class));
        // The dashboard's bottom button opens the amount screen.
        Activity amount = StartScreens.tap(dashboard, R.id.btn_bottom);
        for (char key : "6540".toCharArray()) {  // one key at a time, as a keyboard adds each to the field's text
            ((EditText) amount.findViewById(R.id.amount_ach_pull_transfer)).append(String.valueOf(key));
        }
        Activity plan = StartScreens.tap(amount, R.id.btn_ach_pull_transfer);
        assertEquals(StartScreens.describe(plan), ACHPullTransferPlanActivity.class, plan.getClass());
        // The four keys 6, 5, 4, 0 appended one by one show as 65.40, so the field places the last
        // two digits after the point.
        assertTrue(texts(plan).toString(), dollars(texts(plan), "65.40"));
        Activity confirm = StartScreens.tap(plan, R.id.btn_continue);
        assertEquals(StartScreens.describe(confirm), ACHPullScheduleConfirmationActivity.class, confirm.getClass());
        Activity success = StartScreens.tap(confirm, R.id.button_ach_schedule_confirm_continue);
        assertEquals(StartScreens.describe(success), ACHPullSuccessActivity.class, success.getClass());
        List<String> texts = texts(success);
        // The success screen names the receiving account by its masked number ending 8374 and
        // repeats the amount with its "$".
        assertTrue(texts.toString(), texts.contains(success.getString(R.string.ach_pull_success_title_one_time))
                && texts.contains("Aldania Bank account ending in ******8374") && texts.contains("$65.40"));
    }

    @Test
    public void aWeeklyPullIsPlannedConfirmedWithThePhoneCodeAfterAWrongOneAndListedAsScheduled() throws Exception {
        // The bank asks for a phone code before a schedule (the console's ach_pull_mfa_enabled).
        File config = File.createTempFile("remote", ".properties");
        Files.write(config.toPath(), "ach_pull_mfa_enabled=true\n".getBytes());
        System.setProperty("remote.config", config.getAbsolutePath());
        try {
            Activity dashboard = StartScreens.start(new Intent(StartScreens.logIn(), ACHPullDashboardActivity.class));
            Activity amount = StartScreens.tap(dashboard, R.id.btn_bottom);
            assertEquals(StartScreens.describe(amount), ACHPullTransferAmountActivity.class, amount.getClass());
            StartScreens.type(amount, R.id.amount_ach_pull_transfer, "80.00");
            Activity plan = StartScreens.tap(amount, R.id.btn_ach_pull_transfer);
            assertEquals(StartScreens.describe(plan), ACHPullTransferPlanActivity.class, plan.getClass());
            plan.findViewById(R.id.item_frequency).findViewById(R.id.tv_content).performClick();
            pickFromPopup("Every Week");
            // Gives the plan screen time to update after the frequency pick before its texts are
            // read.
            StartScreens.settle(1000);
            List<String> texts = texts(plan);
            assertTrue(texts.toString(), dollars(texts, "80.00") && texts.contains("Every Week") && texts.toString().contains("6789"));
            assertTrue(plan.findViewById(R.id.btn_continue).isEnabled());
            Activity confirm = StartScreens.tap(plan, R.id.btn_continue);
            assertEquals(StartScreens.describe(confirm), ACHPullScheduleConfirmationActivity.class, confirm.getClass());

            // Counts the outbox before the send, so the wait below can tell when the bank has sent
            // a new code.
            int sentBefore = StartScreens.bank.outbox.size();
            ACHPullMFAActivity mfa = (ACHPullMFAActivity) StartScreens.tap(confirm, R.id.button_ach_schedule_confirm_continue);
            // Waits at most 240 × 250 ms = 60 s, until a message has been sent and the screen
            // holds a non-empty tracking id from the bank.
            for (int i = 0; i < 240 && (StartScreens.bank.outbox.size() == sentBefore || mfa.trackingId.isEmpty()); i++) {
                StartScreens.settle(250);  // the code is typed once the screen has the bank's answer to its send
            }
            EditText code = ((MFAInputLayout) mfa.findViewById(R.id.input_filed_ach_pull_mfa)).inputEditText;
            // The code the bank actually sent, which is later typed in as the correct code.
            String sent = StartScreens.lastCode();
            MFAInputLayout boxes = mfa.findViewById(R.id.input_filed_ach_pull_mfa);
            // Types one "7" for each digit box, filling them all one at a time.
            for (int i = 0; i < boxes.digitViews.size(); i++) {
                code.getText().append("7");  // typed one digit at a time
            }
            // Deleting the last character must clear only the last box.
            code.getText().delete(code.length() - 1, code.length());  // backspace: the last box empties
            assertEquals("", boxes.digitViews.get(boxes.digitViews.size() - 1).getText().toString());
            // Changes only the first digit, so the code is sure to be wrong: "123456" becomes
            // "923456" and "912345" becomes "012345".
            code.setText((sent.charAt(0) == '9' ? "0" : "9") + sent.substring(1));
            StartScreens.awaitNext(mfa);
            assertTrue(dialogText(), dialogText().contains(mfa.getString(R.string.mfa_receive_code_invalid)));
            StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
            // Enters the real code after the invalid-code dialog has been closed.
            code.setText(sent);
            // Waits at most 120 × 250 ms = 30 s for the phone code screen to finish.
            for (int i = 0; i < 120 && !mfa.isFinishing(); i++) {  // a loaded machine answers slowly
                StartScreens.settle(250);
            }
            assertTrue(mfa.isFinishing());
            // The finished phone code screen's result code and intent are delivered to the
            // confirmation screen by hand, which then opens the success screen.
            shadowOf(confirm).receiveResult(mfa.getIntent(), shadowOf(mfa).getResultCode(), shadowOf(mfa).getResultIntent());
            Activity success = StartScreens.awaitNext(confirm);
            assertEquals(StartScreens.describe(success), ACHPullSuccessActivity.class, success.getClass());
            assertTrue(texts(success).contains(success.getString(R.string.ach_pull_success_title_not_one_time)));

            Activity scheduled = StartScreens.tap(success, R.id.btn_done);
            assertEquals(ACHPullDashboardActivity.class, scheduled.getClass());
            // The second tab lists the scheduled transfers.
            StartScreens.tap(scheduled, R.id.tab2_layout);
            texts = texts(scheduled);
            // The new $80.00 schedule is listed alongside a $50.00 row that this test did not
            // create.
            assertTrue(texts.toString(), dollars(texts, "80.00") && dollars(texts, "50.00"));
            // (?s) lets .* cross the line breaks in the joined texts, so the pattern finds a line
            // such as "Weekly on Monday." anywhere in the list.
            assertTrue(texts.toString(), texts.toString().matches("(?s).*Weekly on [A-Z][a-z]+day\\..*"));
        } finally {
            // Cleared even if an assertion fails, so later tests do not get the phone code step.
            System.clearProperty("remote.config");
        }
    }

    /**
     * A weekly pull of $30.00 scheduled, then its row on the Scheduled tab; its detail's Delete
     * transfer asks first, and once confirmed the bank deletes the schedule and the tab lists the
     * bank's schedules without it.
     */
    @Test
    public void aScheduledPullIsDeletedFromItsDetailAfterTheDialogAsks() {
        Activity dashboard = StartScreens.start(new Intent(StartScreens.logIn(), ACHPullDashboardActivity.class));
        Activity amount = StartScreens.tap(dashboard, R.id.btn_bottom);
        StartScreens.type(amount, R.id.amount_ach_pull_transfer, "30.00");
        Activity plan = StartScreens.tap(amount, R.id.btn_ach_pull_transfer);
        plan.findViewById(R.id.item_frequency).findViewById(R.id.tv_content).performClick();
        pickFromPopup("Every Week");
        StartScreens.settle(1000);
        // Continue on the plan, then continue on the confirmation, leads straight to success
        // because this test never sets ach_pull_mfa_enabled.
        Activity success = StartScreens.tap(StartScreens.tap(plan, R.id.btn_continue), R.id.button_ach_schedule_confirm_continue);
        Activity scheduled = StartScreens.tap(success, R.id.btn_done);
        StartScreens.tap(scheduled, R.id.tab2_layout);
        assertTrue(texts(scheduled).toString(), dollars(texts(scheduled), "30.00"));

        // Reads the rows from the dashboard's scheduled fragment, since the row to open is found
        // by its amount text.
        RecyclerView rows = ((ACHPullDashboardActivity) scheduled).scheduledFragment.recyclerView;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // There is no break, so every visible row showing 30.00 gets clicked.
            if ("30.00".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_amount)).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.layout_content).performClick();
            }
        }
        Activity detail = StartScreens.awaitNext(scheduled);
        assertEquals(StartScreens.describe(detail), ACHScheduledTransferDetailActivity.class, detail.getClass());
        assertTrue(texts(detail).toString(), texts(detail).contains("30.00"));
        StartScreens.tap(detail, R.id.btn_delete_transfer);
        // The dialog must show exactly its title and its two buttons, in that order.
        assertEquals("Delete scheduled transfer? | Delete transfer | Cancel", dialogText());
        StartScreens.latestDialog().findViewById(R.id.tv_positive).performClick();
        // Waits at most 120 × 250 ms = 30 s for the detail screen to close after the deletion.
        for (int i = 0; i < 120 && !detail.isFinishing(); i++) {  // the screen closes 2 s after the bank's answer
            StartScreens.settle(250);
        }
        assertEquals(detail.getString(R.string.ach_pull_transfer_scheduled_transfer_deleted),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // The bank's request log must include a call to the schedule delete endpoint, showing the
        // delete reached the bank.
        assertTrue(StartScreens.bank.requests.toString(), StartScreens.bank.requests.stream().anyMatch(r -> r.endsWith("moneymovement/v1/ach/schedule/delete")));

        // Going back must return to the same dashboard instance, which then reloads the bank's
        // schedules.
        Activity back = StartScreens.returnTo(scheduled, detail);
        assertEquals(scheduled, back);
        List<String> texts = texts(scheduled);
        // The $50.00 row is still there while the deleted $30.00 schedule is gone.
        assertTrue(texts.toString(), dollars(texts, "50.00") && !texts.contains("30.00"));
    }
}
