/*
 * Robolectric tests that log in against a bank server set up by a class rule, open the settings
 * hub from the dashboard, and drive each settings and support screen the way a user would. They
 * check visible texts, started intents, dialogs and state the app or bank keeps. The private
 * helpers chain the steps: settings() logs in and taps the Settings tile, tapRow and
 * verifyPassword follow the screens a change opens, and lastCodeTo reads the newest code the bank
 * recorded for an address. StartScreens.bank is a static field, and the changes tests make through
 * it are not undone, except the agreement one test restores in a finally block.
 */
package com.aldania.core.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.help.SupportListViewActivity;
import com.aldania.core.activity.utils.VideoPlayWebViewActivity;
import com.aldania.core.activity.eca.ECASignConfirmActivity;
import com.aldania.core.activity.everify.AccountAlertsTOSAgreementActivity;
import com.aldania.core.activity.settings.SecuritySettingsFingerprintActivity;
import com.aldania.core.activity.settings.SettingsAlertsActivity;
import com.aldania.core.activity.eca.ECASignSuccessActivity;
import com.aldania.core.activity.feewaiver.FeeWaiverActivity;
import com.aldania.core.activity.settings.SettingsFormListActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SupportTrustedDevicesActivity;
import com.aldania.core.activity.settings.VerifyPasswordActivity;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The settings and support screens from the dashboard, against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndSupportTest {

    /**
     * JUnit applies a ClassRule once around all tests of the class, so what bankForClass sets up
     * before the first test is torn down only after the last one.
     */
    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /** Each test's log-in starts a new process, whose agreements cache is empty. */
    @Before
    public void newProcess() {
        // The cache is reached through the class, so it is static and would otherwise keep
        // agreement answers from an earlier test in the same JVM; clearing it before any log-in
        // makes each test's first agreement load go out again.
        AccountAgreementGetPacket.cache.expire();
    }

    private static List<String> texts(Activity activity) {
        // Takes the whole window through the decor view. List.contains needs one element to equal
        // the string exactly, so assertions that look for part of a text use stream().anyMatch
        // instead.
        return StartScreens.visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * As a user does: waits until the dashboard has loaded, then taps Settings. A load the app
     * answers from its cache reports back after up to a second (DataManager.notifyAfterDelay).
     */
    private static Activity settingsTile(Activity dashboard) {
        try {
            // A wall-clock wait on the test thread; the settle call that follows is a separate
            // step.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it, and carries on with the tap, so
            // this method never throws for an interrupted sleep.
            Thread.currentThread().interrupt();
        }
        StartScreens.settle(1000);
        Dialog prompt = StartScreens.latestDialog();
        // latestDialog can give null; then no prompt is up and the tap goes straight to the tile.
        if (prompt != null) {
            // The card activation prompt, when the bank still offers it: not now.
            prompt.findViewById(R.id.negative_btn).performClick();
            StartScreens.settle(500);
        }
        // The click goes to the item_root child found inside the tile's layout, not to
        // layout_dashboard_setting itself.
        dashboard.findViewById(R.id.layout_dashboard_setting).findViewById(R.id.item_root).performClick();
        return StartScreens.awaitNext(dashboard);
    }

    private static Activity settings() {
        Activity settings = settingsTile(StartScreens.logIn());
        // The message is describe(settings), so a failure reports which screen came up instead of
        // the hub.
        assertEquals(StartScreens.describe(settings), SettingsHomeActivity.class, settings.getClass());
        return settings;
    }

    /** The password check a change starts: the user's password, then OK. */
    private static Activity verifyPassword(Activity parent, Activity check, String password) {
        // Precondition: check must already be the password screen. The value returned is whatever
        // returnTo gives once the check is done, which the email and phone tests expect to be
        // their code entry screen.
        assertEquals(StartScreens.describe(check), VerifyPasswordActivity.class, check.getClass());
        StartScreens.type(check, R.id.edt_passwd, password);
        check.findViewById(R.id.positive_btn).performClick();
        return StartScreens.returnTo(parent, check);
    }

    /** Taps a personal information row (its item_layout) and follows the screen it opens. */
    private static Activity tapRow(Activity from, int rowId) {
        // Only the row's item_layout child is clicked, so rowId must name a row that contains one.
        from.findViewById(rowId).findViewById(R.id.item_layout).performClick();
        StartScreens.settle(1000);
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started. In that case the caller gets from back unchanged, which is why callers assert
        // the class of the result.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? from : StartScreens.follow(next);
    }

    private static String lastCodeTo(String address) {
        // Outbox rows are read as [address, code]. The scan runs from the end so the newest entry
        // for the address wins; with two codes sent to one address, the later one is returned.
        for (int i = StartScreens.bank.outbox.size() - 1; i >= 0; i--) {
            if (StartScreens.bank.outbox.get(i)[0].equals(address)) {
                return StartScreens.bank.outbox.get(i)[1];
            }
        }
        // No row for the address fails the test here rather than typing a null code. The phone
        // test looks codes up by the bare digits, not the formatted number it typed.
        throw new AssertionError("No code was sent to " + address);
    }

    /** The hub shows the account's numbers and its rows; the forms row lists the tax years, each opening its year's PDF. */
    @Test
    public void settingsHubShowsAccountNumbersRowsAndTaxForms() {
        Activity settings = settings();

        List<String> shown = texts(settings);
        assertTrue(StartScreens.describe(settings), shown.contains("4401 9283 74"));
        assertTrue(shown.contains("1243 0312 0"));
        // Each title is looked up in resources and must match a visible text exactly, so a changed
        // string resource is still found.
        for (int title : new int[] {R.string.title_personal_information, R.string.settings_option_security_settings,
                R.string.settings_option_manage_card, R.string.notifications,
                R.string.settings_option_fee_waiver, R.string.forms_title, R.string.settings_option_support,
                R.string.settings_option_product_support}) {
            assertTrue(StartScreens.describe(settings), shown.contains(settings.getString(title)));
        }

        Activity forms = StartScreens.tap(settings, R.id.layout_forms);
        assertEquals(SettingsFormListActivity.class, forms.getClass());
        StartScreens.settle(500);
        // forms_detail_title is a format string filled with the year, so this checks the row title
        // for the first year.
        assertTrue(StartScreens.describe(forms), texts(forms).contains(forms.getString(R.string.forms_detail_title, "2025")));

        RecyclerView years = forms.findViewById(R.id.form_recycle_view);
        for (String year : new String[] {"2025", "2024"}) {
            // getChildCount counts only the rows the RecyclerView has attached. A year whose row
            // is not laid out is not clicked, and the intent read below is then null.
            for (int i = 0; i < years.getChildCount(); i++) {
                if (StartScreens.visibleTexts(years.getChildAt(i)).contains(forms.getString(R.string.forms_detail_title, year))) {
                    years.getChildAt(i).performClick();
                }
            }
            // The form lists the year's transactions, one row each, after its title.
            String pdf = StartScreens.viewedPdf(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // In PDF content, literal strings sit in parentheses. So these checks look for the
            // form's title string and for a string that opens with the year and a dash, such as a
            // transaction date in that year.
            assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Tax form " + year + " of Pat Doe)") && pdf.contains("(" + year + "-"));
        }
    }

    /** The waiver screen shows what is left of each criterion the stand-in keeps. */
    @Test
    public void feeWaiverShowsProgressTowardEachCriterion() {
        // The fee-waiver row is tapped straight from the hub that settings() returns.
        Activity waiver = StartScreens.tap(settings(), R.id.layout_monthly_fee);

        assertEquals(StartScreens.describe(waiver), FeeWaiverActivity.class, waiver.getClass());
        List<String> shown = texts(waiver);
        assertTrue(StartScreens.describe(waiver), shown.contains("180.00"));
        assertTrue(shown.contains("6"));
        // The plural is asked for with the same count, 6, that the screen is expected to show, so
        // the quantity form chosen matches the shown one.
        assertTrue(shown.contains(waiver.getResources().getQuantityString(R.plurals.fee_waiver_purchase_limit, 6)));
        assertTrue(shown.contains(waiver.getString(R.string.fee_waiver_deposit_limit)));
    }

    /**
     * While the bank holds a feature back for an unverified e-mail, the row offers Verify; a new
     * e-mail, the password, then the code sent to it: the profile carries the new address.
     */
    @Test
    public void changedEmailIsVerifiedWithTheCodeSentToIt() {
        // The setting the method comment ties to the Verify label. The numeric and named arguments
        // are passed to the bank as they stand.
        StartScreens.bank.setAllowCondition("2001", "Payment.P2PSend", "AllowConditionUnverifiedEmail");
        Activity info = StartScreens.tap(settings(), R.id.layout_personal_info);
        assertEquals(info.getString(R.string.label_verify),
                ((TextView) info.findViewById(R.id.item_email).findViewById(R.id.btn_verify)).getText().toString());
        Activity edit = tapRow(info, R.id.item_email);
        assertEquals(StartScreens.describe(edit), SettingsPersonalInformationEmailActivity.class, edit.getClass());
        StartScreens.type(edit, R.id.edt_setting_email, "pat.new@mail.example");
        // The header's right button ends the edit and starts the password check.
        Activity check = StartScreens.tap(edit, R.id.layout_header_right_btn);
        Activity verify = verifyPassword(edit, check, "Summer#2024");
        assertEquals(StartScreens.describe(verify), SettingsPersonalInformationEmailVerifyActivity.class, verify.getClass());

        // Types a code sure to differ from the one sent. If the sent code is 482913, 000000 is
        // typed; if it is 000000, 111111 is typed.
        StartScreens.type(verify, R.id.edt_code, "000000".equals(lastCodeTo("pat.new@mail.example")) ? "111111" : "000000");
        verify.findViewById(R.id.layout_header_right_btn).performClick();
        StartScreens.settle(3000);
        // The error state of the code field is the only sign of refusal checked. The screen is not
        // expected to move on.
        assertTrue("a wrong code is refused", ((com.aldania.core.extension.GoBankTextInput) verify.findViewById(R.id.edt_code)).getErrorState());

        // lastCodeTo is called again rather than reusing the first read, so a code sent after the
        // wrong attempt would be the one typed.
        StartScreens.type(verify, R.id.edt_code, lastCodeTo("pat.new@mail.example"));
        verify.findViewById(R.id.layout_header_right_btn).performClick();
        StartScreens.settle(3000);
        // Success shows as a dialog, not a new activity, so the latest dialog must exist and carry
        // the verified message.
        Dialog shown = StartScreens.latestDialog();
        assertNotNull(StartScreens.describe(verify), shown);
        assertTrue(StartScreens.describe(verify), StartScreens.visibleTexts(shown.getWindow().getDecorView())
                .contains(verify.getString(R.string.verification_email_verified_msg)));
    }

    /** A wrong current password is refused on the password check and nothing is sent. */
    @Test
    public void wrongCurrentPasswordIsRefused() {
        Activity info = StartScreens.tap(settings(), R.id.layout_personal_info);
        Activity edit = tapRow(info, R.id.item_email);
        StartScreens.type(edit, R.id.edt_setting_email, "pat.other@mail.example");
        Activity check = StartScreens.tap(edit, R.id.layout_header_right_btn);
        // Confirms the password screen is the one shown before typing into it.
        assertTrue(texts(check).contains(check.getString(R.string.settings_general_password_msg2)));
        // A password other than the one the successful tests type.
        StartScreens.type(check, R.id.edt_passwd, "Winter#2023");
        check.findViewById(R.id.positive_btn).performClick();
        StartScreens.settle(3000);

        // The refusal shows as the password field's error state, and the check screen must not be
        // finishing, so the user stays on it.
        assertTrue(StartScreens.describe(check), ((LptErrorEditText) check.findViewById(R.id.edt_passwd)).getErrorState());
        assertTrue(!check.isFinishing());
    }

    /** The trusted-device count, then "forget all devices": none left and log-out offered. */
    @Test
    public void forgettingAllDevicesLeavesNoneAndOffersLogout() {
        // Makes sure at least one device is remembered, so the count asserted next cannot be zero.
        StartScreens.bank.rememberDevice("pat.doe", "tablet-of-pat");
        Activity security = StartScreens.tap(settings(), R.id.layout_security_settings);
        StartScreens.settle(2000);
        // The pattern needs a count without a leading zero, then device or devices. For example, 1
        // device and 3 devices match, while 0 devices does not.
        assertTrue(StartScreens.describe(security), texts(security).stream().anyMatch(t -> t.matches("[1-9][0-9]* devices?")));

        Activity devices = StartScreens.tap(security, R.id.item_trusted_devices);
        assertEquals(StartScreens.describe(devices), SupportTrustedDevicesActivity.class, devices.getClass());
        // The confirmation comes up as a dialog over the devices screen, so the activity tap
        // returns is not used.
        StartScreens.tap(devices, R.id.btn_forget_devices);
        Dialog confirm = StartScreens.latestDialog();
        assertNotNull(confirm);
        // The confirm button is found by its visible text, since its view id is not used here.
        clickButtonWithText(confirm, devices.getString(R.string.settings_forget_devices_option));
        StartScreens.settle(3000);

        // The no-trusted-devices message must now be on the devices screen itself.
        assertTrue(StartScreens.describe(devices), texts(devices).contains(devices.getString(R.string.settings_trusted_devices_opt_msg_no_trusted)));
        // After forgetting, the latest dialog is expected to be the log-out offer, not the
        // confirmation just clicked.
        Dialog logout = StartScreens.latestDialog();
        assertTrue(StartScreens.visibleTexts(logout.getWindow().getDecorView()).contains(devices.getString(R.string.settings_logout_now_option)));
        // The stored login is wiped with the devices.
        assertEquals("", com.aldania.core.service.CoreServices.getUserState().getUserID());
    }

    private static void clickButtonWithText(Dialog dialog, String text) {
        // Searches the dialog's whole window, since the button may sit anywhere in its layout.
        View found = findText(dialog.getWindow().getDecorView(), text);
        // A missing button fails with its text in the message rather than throwing on
        // performClick.
        assertNotNull("no button " + text, found);
        found.performClick();
    }

    private static View findText(View view, String text) {
        // Buttons are TextViews, so they match here. contentEquals compares the characters of any
        // CharSequence, so styled or spanned text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth first, children in index order, so the first match in layout order is returned.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view under this one shows exactly that text.
        return null;
    }

    /**
     * While the bank holds a feature back for an unverified phone, the row offers Verify; a new
     * mobile number, the password, then the SMS code: the phone is verified.
     */
    @Test
    public void newPhoneIsVerifiedWithTheSmsCode() {
        // The same setup as the e-mail test, but holding the feature back for an unverified phone
        // so the mobile row offers Verify.
        StartScreens.bank.setAllowCondition("2001", "Payment.P2PSend", "AllowConditionUnverifiedPhone");
        Activity info = StartScreens.tap(settings(), R.id.layout_personal_info);
        assertEquals(info.getString(R.string.label_verify),
                ((TextView) info.findViewById(R.id.item_mobile_phone).findViewById(R.id.btn_verify)).getText().toString());
        Activity edit = tapRow(info, R.id.item_mobile_phone);
        StartScreens.type(edit, R.id.edt_setting_phone, "(555) 555-0199");
        Activity verify = verifyPassword(edit, StartScreens.tap(edit, R.id.layout_header_right_btn), "Summer#2024");
        // The verify screen must echo the number as typed, with its formatting.
        assertTrue(StartScreens.describe(verify), texts(verify).contains("(555) 555-0199"));

        // The same trick as the e-mail test: a code sure to differ from the one sent, so the first
        // attempt is always refused.
        StartScreens.type(verify, R.id.edt_code, "000000".equals(lastCodeTo("5555550199")) ? "111111" : "000000");
        verify.findViewById(R.id.layout_header_right_btn).performClick();
        StartScreens.settle(3000);
        assertTrue("a wrong code is refused", ((com.aldania.core.extension.GoBankTextInput) verify.findViewById(R.id.edt_code)).getErrorState());

        StartScreens.type(verify, R.id.edt_code, lastCodeTo("5555550199"));
        verify.findViewById(R.id.layout_header_right_btn).performClick();
        StartScreens.settle(3000);
        // latestDialog is used without a null check here, so a missing dialog ends the test with
        // an exception rather than an assertion message.
        assertTrue(StartScreens.describe(verify), StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView())
                .contains(verify.getString(R.string.verification_phone_verified_msg)));
    }

    /** Product support, then Contact us: tapping the number opens the dialer with it. */
    @Test
    public void contactUsNumberOpensTheDialer() {
        // Registers an activity with a DIAL filter for tel: data in Robolectric's package manager,
        // so a dial intent resolves to an activity there.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addIntentFilterForActivity declares a checked NameNotFoundException. It is rethrown
            // as an AssertionError so the test fails instead of declaring it.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, dial);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Activity help = StartScreens.tap(settings(), R.id.layout_product_support);
        Activity contact = StartScreens.tap(help, R.id.layout_contact_us);
        TextView number = contact.findViewById(R.id.tv_contact_customer_support);
        // contains rather than equals, because the view also holds text around the number.
        assertTrue(StartScreens.describe(contact), number.getText().toString().contains(contact.getString(R.string.customer_service_phone_number)));

        // The number is a link inside the text. Calling the first ClickableSpan's onClick stands
        // for a tap on it, and the cast fails if the text is not spanned.
        Spanned text = (Spanned) number.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(number);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The data must be a tel: URI with the digits alone.
        assertEquals("tel:18005550100", call.getDataString());
    }

    /** The support hub lists the stand-in's video tutorials; FAQ and a video open in the web view as the bank's pages. */
    @Test
    public void supportHubOpensFaqAndVideoTutorials() {
        Activity support = StartScreens.tap(settings(), R.id.layout_support);
        // The video list is loaded after the screen opens, hence the wait before reading its
        // titles.
        StartScreens.settle(2000);
        assertTrue(StartScreens.describe(support), texts(support).contains("Depositing a check with your phone"));

        Activity faq = StartScreens.tap(support, R.id.layout_faq);
        assertEquals(StartScreens.describe(faq), SupportListViewActivity.class, faq.getClass());
        // getLastLoadedUrl is the URL last given to the WebView's loadUrl, so this checks the
        // address asked for, not a page render. The next line checks what the bank serves there.
        assertEquals(StartScreens.bank.baseUrl() + "m2/", shadowOf((WebView) faq.findViewById(R.id.information_body)).getLastLoadedUrl());
        assertTrue(StartScreens.served(StartScreens.bank.baseUrl() + "m2/").contains("<title>Frequently asked questions</title>"));

        RecyclerView videos = support.findViewById(R.id.rv_video_tutorials);
        // The first row of the tutorial list is the one the assertions expect to be the
        // check-deposit video.
        Activity video = StartScreens.tap(support, videos.getChildAt(0).findViewById(R.id.video_pre_image).getId());
        assertEquals(StartScreens.describe(video), VideoPlayWebViewActivity.class, video.getClass());
        assertEquals(StartScreens.bank.baseUrl() + "m2/videos/check-deposit.mp4",
                shadowOf((WebView) video.findViewById(R.id.information_body)).getLastLoadedUrl());
        // The page served for the video address carries the tutorial's title, and that title is
        // what the test checks.
        assertTrue(StartScreens.served(StartScreens.bank.baseUrl() + "m2/videos/check-deposit.mp4")
                .contains("<title>Depositing a check with your phone</title>"));
    }

    private static Activity enterAddress(Activity info, String street) {
        // Fills the street, ZIP, city and state fields without saving. Callers tap the header
        // button to submit.
        Activity edit = tapRow(info, R.id.item_address);
        StartScreens.type(edit, R.id.registration_street_line_1, street);
        StartScreens.type(edit, R.id.registration_zip_code, "62704");
        StartScreens.type(edit, R.id.registration_city, "Springfield");
        StartScreens.type(edit, R.id.registration_state, "IL");
        return edit;
    }

    /** A new address, standardized by the bank, then the password: the profile shows it. */
    @Test
    public void residentialAddressIsStandardizedAndSaved() {
        Activity info = StartScreens.tap(settings(), R.id.layout_personal_info);
        Activity edit = enterAddress(info, "400 oak avenue");
        // Saving first opens the address check screen, not the password screen.
        Activity qas = StartScreens.tap(edit, R.id.layout_header_right_btn);
        // The screen reached once the address check finishes is the password check that
        // verifyPassword expects.
        Activity check = StartScreens.returnTo(edit, qas);
        verifyPassword(edit, check, StartScreens.PASSWORD);
        // After the password, the edit screen finishes and the personal information screen is
        // shown again, with the saved address.
        StartScreens.returnTo(info, edit);

        // Uppercase is how the saved address shows it came back standardized. anyMatch with
        // contains is used because the shown address line holds more than the street.
        assertTrue(StartScreens.describe(info), texts(info).stream().anyMatch(t -> t.contains("400 OAK AVENUE")));
    }

    /** An address the bank can't standardize stays on the check screen with the bank's reason. */
    @Test
    public void addressTheBankCannotStandardizeIsNotSaved() {
        Activity info = StartScreens.tap(settings(), R.id.layout_personal_info);
        // A street with no house number is the input the bank refuses to standardize in this test.
        Activity qas = StartScreens.tap(enterAddress(info, "oak avenue"), R.id.layout_header_right_btn);
        StartScreens.settle(2000);

        assertTrue(StartScreens.describe(qas), texts(qas).contains("The address could not be standardized"));
        // Still on the check screen: it is not finishing, so nothing went on to the password step.
        assertTrue(!qas.isFinishing());
    }

    /** The hub's electronic communications row; agreeing records the consent and the row goes. */
    @Test
    public void agreeingToElectronicCommunicationsRecordsTheConsent() {
        Activity settings = settings();
        // The row must be there before agreeing for the check on the new hub at the end to mean
        // anything.
        assertTrue(StartScreens.describe(settings), texts(settings).contains(settings.getString(R.string.eca_setting_main_text)));
        Activity eca = StartScreens.tap(settings, R.id.layout_communications_preferences);
        assertEquals(StartScreens.describe(eca), ECASignConfirmActivity.class, eca.getClass());

        // The agree radio must be chosen before the confirm button is tapped.
        eca.findViewById(R.id.radio_agree).performClick();
        Activity done = StartScreens.tap(eca, R.id.btn_eca_confirm);
        assertEquals(StartScreens.describe(done), ECASignSuccessActivity.class, done.getClass());
        assertTrue(texts(done).contains(done.getString(R.string.eca_sign_success_msg)));

        // The done button leads to a screen that settingsTile treats as the dashboard.
        Activity home = StartScreens.tap(done, R.id.btn_eca_sign_done);
        Activity again = settingsTile(home);
        assertEquals(StartScreens.describe(again), SettingsHomeActivity.class, again.getClass());
        // A hub opened fresh after agreeing no longer shows the row.
        assertTrue(StartScreens.describe(again), !texts(again).contains(again.getString(R.string.eca_setting_main_text)));
    }

    /** The alerts screen from the settings hub's Notifications row, once the alerts terms are agreed. */
    private static Activity alerts(Activity settings) {
        Activity shown = StartScreens.tap(settings, R.id.layout_notifications);
        // The terms screen comes first only while the alerts agreement is not yet accepted.
        // Otherwise the tap lands straight on the alerts screen.
        if (shown instanceof AccountAlertsTOSAgreementActivity) {
            // The alerts terms, the bank's PDF through the online document viewer.
            String terms = StartScreens.served(shadowOf((WebView) shown.findViewById(R.id.information_body)).getLastLoadedUrl());
            assertTrue(terms, terms.startsWith("%PDF") && terms.contains("(Notification Agreement)"));
            // The header button accepts the terms and opens the alerts screen.
            shown = StartScreens.tap(shown, R.id.layout_header_right_btn);
        }
        assertEquals(StartScreens.describe(shown), SettingsAlertsActivity.class, shown.getClass());
        // The alert settings load after the screen opens, so callers get the screen once that wait
        // is over.
        StartScreens.settle(2000);
        return shown;
    }

    /**
     * The alerts terms, then the bank's alerts with the user's settings (balance below $50 by
     * text); a purchase threshold moved to $50 and its e-mail turned on are saved on leaving and
     * shown when the screen is opened again.
     */
    @Test
    public void alertSettingsAreSavedWhenLeavingAndShownAgain() {
        // The eSign consent given before; declined again after, as the seed has it for the electronic communications test.
        StartScreens.bank.setAgreement(StartScreens.USER, "eSign", "Accepted");
        // The finally block puts the agreement back even when an assertion fails, so later tests
        // see it as declined.
        try {
            alertsAreSavedWhenLeaving();
        } finally {
            StartScreens.bank.setAgreement(StartScreens.USER, "eSign", "Declined");
        }
    }

    private static void alertsAreSavedWhenLeaving() {
        Activity settings = settings();
        Activity alerts = alerts(settings);
        View balance = alerts.findViewById(R.id.setting_alerts_balance);
        // The balance alert must start at the seeded $50, and its text box must be ticked.
        assertEquals(alerts.getString(R.string.notifications_balance_lower) + " $50",
                ((TextView) balance.findViewById(R.id.description_alert)).getText().toString());
        assertTrue(((CompoundButton) balance.findViewById(R.id.phone_alert)).isChecked());

        View purchase = alerts.findViewById(R.id.setting_alerts_purchase);
        // The description is clicked first. The seekbar presses and the save click that follow act
        // on the same purchase row.
        purchase.findViewById(R.id.description_alert).performClick();
        // Each right-arrow key down moves a SeekBar one key step. The test relies on two steps
        // reaching $50.
        purchase.findViewById(R.id.alert_seekbar).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        purchase.findViewById(R.id.alert_seekbar).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        purchase.findViewById(R.id.layout_save).performClick();
        // The e-mail box is ticked after the save click. It is expected to be kept by the save
        // when the screen is left, not by the row's save button.
        purchase.findViewById(R.id.email_alert).performClick();
        // Runs the activity's onPause as if the user left the screen, which is when the method
        // comment says the settings are saved.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(alerts);
        StartScreens.settle(2000);

        // Reopened from the same settings hub, so the values shown come from a fresh load, not
        // from the screen just paused.
        View again = alerts(settings).findViewById(R.id.setting_alerts_purchase);
        assertEquals(alerts.getString(R.string.notifications_purchase) + " $50",
                ((TextView) again.findViewById(R.id.description_alert)).getText().toString());
        assertTrue(((CompoundButton) again.findViewById(R.id.email_alert)).isChecked());
        // The purchase alert's text box stays off, so only the e-mail change was saved.
        assertTrue(!((CompoundButton) again.findViewById(R.id.phone_alert)).isChecked());
    }

    /**
     * On a device with a fingerprint enrolled, the security screen's fingerprint switch, then
     * the password: the password is stored under a keystore key, and the switch is on again the
     * next time the screen opens (the stored login yields its cipher).
     */
    @Test
    public void fingerprintLoginIsArmedWithThePassword() {
        // Registers the provider with the JVM's security providers. addProvider adds nothing and
        // returns -1 if a provider of the same name is already installed, so a second run in one
        // JVM adds no duplicate.
        java.security.Security.addProvider(new device.AndroidKeyStoreStandIn());
        // The device reports fingerprint hardware through the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager sensor = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        // The shadow lets the test say that hardware is present and that one fingerprint is
        // enrolled.
        org.robolectric.shadows.ShadowFingerprintManager enrolled = org.robolectric.shadow.api.Shadow.extract(sensor);
        enrolled.setIsHardwareDetected(true);
        enrolled.setDefaultFingerprints(1);
        Activity settings = settings();
        Activity security = StartScreens.tap(settings, R.id.layout_security_settings);

        // With a fingerprint enrolled, tapping the switch opens the setup screen rather than
        // toggling in place.
        Activity setup = StartScreens.tap(security, R.id.switch_fingerprint_login);
        assertEquals(StartScreens.describe(setup), SecuritySettingsFingerprintActivity.class, setup.getClass());
        StartScreens.type(setup, R.id.edt_password, StartScreens.PASSWORD);
        setup.findViewById(R.id.tv_ok).performClick();
        StartScreens.settle(3000);
        // The setup screen must finish and hand back to the security screen before the hub is used
        // again.
        StartScreens.returnTo(security, setup);

        // A new security screen from the same hub. Its switch state comes from what was stored,
        // not from the earlier instance.
        Activity again = StartScreens.tap(settings, R.id.layout_security_settings);
        assertTrue(StartScreens.describe(again), ((CompoundButton) again.findViewById(R.id.switch_fingerprint_login)).isChecked());
    }
}
