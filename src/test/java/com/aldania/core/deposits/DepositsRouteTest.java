/*
 * Drives the app's deposit screens and the savings vault transfer under Robolectric against
 * StartScreens.bank, checking visible texts, dialogs, started intents and what the bank records in
 * its outbox, user records and request log. Most tests reach their screen through addMoneyMenu,
 * which logs in and taps Deposit in the navigation drawer, then step on with StartScreens.tap,
 * type and awaitNext. All tests share one bank state, so some restore what they change, mail
 * checks index from the outbox size taken before sending, and the @Before step dismisses any
 * dialog an earlier test left open.
 */
package com.aldania.core.deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.DepositCashMenuActivity;
import com.aldania.core.activity.deposit.DepositEmailEmployerActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.activity.deposit.DepositSwipeReloadActivity;
import com.aldania.core.activity.deposit.DirectDepositInfoActivity;
import com.aldania.core.activity.deposit.ecash.DepositBarcodeActivity;
import com.aldania.core.activity.deposit.ecash.ECashDepositRetailersActivity;
import com.aldania.core.activity.deposit.vault.MoneyVaultTransferActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.extension.TutorialLayout;
import com.solretix.greendot.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Deposits and the savings vault from the dashboard, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class DepositsRouteTest {

    /**
     * As a JUnit class rule, its before and after steps run once around the whole class, so
     * whatever the tests leave in StartScreens.bank, such as outbox entries or changed features,
     * carries into the tests that run later.
     */
    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /** The user gave the eSign consent before this run. */
    @BeforeClass
    public static void eSignGiven() {
        // JUnit applies class rules around @BeforeClass methods, so the bank from the rule above
        // already exists when this agreement is set.
        StartScreens.bank.setAgreement(StartScreens.USER, "eSign", "Accepted");
    }

    /**
     * Without this, dialogText could read a dialog left open by an earlier test, because
     * StartScreens.latestDialog is not tied to any one test.
     */
    @Before
    public void noDialogLeftOver() {
        if (StartScreens.latestDialog() != null) {
            StartScreens.latestDialog().dismiss();
        }
    }

    /**
     * Prints the screen's description to the test output so a failure can be traced, then returns
     * the texts visible in its window's view tree.
     */
    private static List<String> texts(Activity screen) {
        System.out.println(StartScreens.describe(screen));
        return StartScreens.visibleTexts(screen.getWindow().getDecorView());
    }

    /**
     * Fails first when no dialog is showing, then joins the dialog's visible texts with " | " into
     * one string, which callers use both for the check and as its failure message.
     */
    private static String dialogText() {
        assertNotNull("no dialog shows", StartScreens.latestDialog());
        return String.join(" | ", StartScreens.visibleTexts(StartScreens.latestDialog().getWindow().getDecorView()));
    }

    /** Opens the drawer as a swipe does and taps Deposit; the drawer opens and closes without its slide (nothing draws here). */
    static Activity addMoneyMenu() {
        // Each call logs in again through StartScreens.logIn, so every test starts from the
        // dashboard rather than from wherever the previous test stopped.
        Activity dashboard = StartScreens.logIn();
        DrawerLayout layout = dashboard.findViewById(R.id.base_drawer_layout);
        View drawer = dashboard.findViewById(R.id.base_navigation_drawer);
        // The drawer opens on a laid-out screen: lay it out as a frame does first.
        View root = dashboard.getWindow().getDecorView();
        // Exact 1080 by 1920 specs give the decor view, and so the DrawerLayout inside it, real
        // dimensions before openDrawer runs.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        layout.openDrawer(drawer, false);
        // The click on the drawer's deposit button is what starts the next screen; the drawer is
        // closed only afterwards, which leaves the dashboard as the activity awaitNext watches.
        drawer.findViewById(R.id.deposit_button).performClick();
        layout.closeDrawer(drawer, false);
        // Returns the activity launched from the dashboard; callers rely on it being the add money
        // menu, which the first test checks is DepositMainActivity.
        return StartScreens.awaitNext(dashboard);
    }

    @Test
    public void theDrawersDepositOpensTheAddMoneyMenuWithTheAccountsOptions() {
        Activity menu = addMoneyMenu();

        // The options are matched through the app's own string resources, so the checks follow
        // whatever the app's texts are.
        assertEquals(DepositMainActivity.class, menu.getClass());
        List<String> texts = texts(menu);
        assertTrue(texts.toString(), texts.contains(menu.getString(R.string.free_cash_deposit)));
        assertTrue(texts.toString(), texts.contains(menu.getString(R.string.deposit_a_check)));
        assertTrue(texts.toString(), texts.contains(menu.getString(R.string.bank_transfer_cell_title)));
    }

    @Test
    public void directDepositShowsTheBanksNumbersAndEmailsThemToTheUser() {
        Activity numbers = StartScreens.tap(addMoneyMenu(), R.id.layout_direct_deposit);

        assertEquals(DepositSetupInstructionsActivity.class, numbers.getClass());
        List<String> texts = texts(numbers);
        // Both numbers must appear as separate visible texts on the instructions screen.
        assertTrue(texts.toString(), texts.contains("124303120"));
        assertTrue(texts.toString(), texts.contains("4401928374"));

        StartScreens.tap(numbers, R.id.btn_direct_deposit_email_me);
        assertTrue(dialogText(), dialogText().contains("pat.doe@mail.example"));
        // The newest outbox entry is the mail just sent: index 0 holds the recipient and index 1
        // the body, which is the two numbers joined by a single space.
        String[] mail = StartScreens.bank.outbox.get(StartScreens.bank.outbox.size() - 1);
        assertEquals("pat.doe@mail.example", mail[0]);
        assertEquals("124303120 4401928374", mail[1]);
    }

    @Test
    public void theDirectDepositFormGoesToTheEmployerOnlyWithAValidAddress() {
        Activity form = StartScreens.tap(StartScreens.tap(addMoneyMenu(), R.id.layout_direct_deposit), R.id.btn_direct_deposit_email_employer);
        assertEquals(DepositEmailEmployerActivity.class, form.getClass());
        // The preview shows the e-mail's lines apart.
        StartScreens.tap(form, R.id.btn_preview);
        // Only the start and end of the preview are checked; the "\n\n" pairs show that the
        // greeting, the body and the closing come out as separate paragraphs.
        String preview = ((TextView) StartScreens.latestDialog().findViewById(R.id.message1)).getText().toString();
        assertTrue(preview, preview.startsWith("Hello,\n\nPlease deposit my pay") && preview.endsWith("account number.\n\nThank you."));
        StartScreens.latestDialog().dismiss();
        // Taken before any send, so mails indexes the first message this test adds, whatever
        // earlier tests put in the shared outbox.
        int mails = StartScreens.bank.outbox.size();
        StartScreens.type(form, R.id.edt_employer_name, "Acme Payroll");
        // The address has no "@", so the first send must show the employer e-mail error and leave
        // the outbox size unchanged.
        StartScreens.type(form, R.id.edt_employer_email, "payroll.acme.example");
        form.findViewById(R.id.radio_totalPaycheck).performClick();

        StartScreens.tap(form, R.id.btn_send);
        assertTrue(texts(form).contains(form.getString(R.string.error_employer_email)));
        assertEquals(mails, StartScreens.bank.outbox.size());

        StartScreens.type(form, R.id.edt_employer_email, "payroll@acme.example");
        StartScreens.tap(form, R.id.btn_send);
        assertTrue(dialogText(), dialogText().contains(form.getString(R.string.direct_deposit_email_employer_success_msg1)));
        // A valid send adds two mails in order: at index mails the one to the employer, carrying
        // the employer's name, 4401928374 and the Total Paycheck choice, and at mails + 1 one to
        // the user's own address.
        String[] toEmployer = StartScreens.bank.outbox.get(mails);
        assertEquals("payroll@acme.example", toEmployer[0]);
        assertTrue(toEmployer[1], toEmployer[1].contains("Acme Payroll") && toEmployer[1].contains("4401928374") && toEmployer[1].contains("Total Paycheck"));
        assertEquals("pat.doe@mail.example", StartScreens.bank.outbox.get(mails + 1)[0]);
    }

    @Test
    public void anAmountPerPaycheckTypedKeyByKeyGoesToTheEmployer() {
        Activity form = StartScreens.tap(StartScreens.tap(addMoneyMenu(), R.id.layout_direct_deposit), R.id.btn_direct_deposit_email_employer);
        int mails = StartScreens.bank.outbox.size();
        StartScreens.type(form, R.id.edt_employer_name, "Acme Payroll");
        StartScreens.type(form, R.id.edt_employer_email, "payroll@acme.example");
        form.findViewById(R.id.radio_amountPerPaycheck).performClick();
        for (char key : "6540".toCharArray()) {  // one key at a time, as a keyboard adds each to the field's text
            ((EditText) form.findViewById(R.id.edt_amountPerPaycheck)).append(String.valueOf(key));
        }
        // The four digits 6540 show as "$65.40", so the field takes what is typed as a count of
        // cents; the mail body must then carry 65.40.
        assertTrue(texts(form).toString(), texts(form).contains("$65.40"));
        StartScreens.tap(form, R.id.btn_send);
        assertTrue(dialogText(), dialogText().contains(form.getString(R.string.direct_deposit_email_employer_success_msg1)));
        assertTrue(StartScreens.bank.outbox.get(mails)[1], StartScreens.bank.outbox.get(mails)[1].contains("65.40"));
    }

    @Test
    public void cashAtRetailersListsTheBanksRetailersWithTheirFees() {
        Activity cash = StartScreens.tap(addMoneyMenu(), R.id.layout_use_cash);
        Activity retailers = StartScreens.tap(cash, R.id.btn_ecash_deposit);

        assertEquals(ECashDepositRetailersActivity.class, retailers.getClass());
        List<String> texts = texts(retailers);
        // One retailer row shows a fee of 3.74 through the app's fee format and another shows the
        // no-fee text, so the list mixes both kinds.
        assertTrue(texts.toString(), texts.contains(retailers.getString(R.string.ecash_fee_format, "3.74")));
        assertTrue(texts.toString(), texts.contains(retailers.getString(R.string.ecash_retailer_no_fee)));
    }

    @Test
    public void aRetailersBarcodeShowsWithItsExpiryForTheTill() {
        Activity cash = StartScreens.tap(addMoneyMenu(), R.id.layout_use_cash);
        Activity retailers = StartScreens.tap(cash, R.id.btn_ecash_deposit);
        ListView list = retailers.findViewById(R.id.list_retailer);
        // Taps the list's child at position 1 with id 1, the second row, as a tap on that row
        // would.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity barcode = StartScreens.awaitNext(retailers);
        assertEquals(StartScreens.describe(barcode), DepositBarcodeActivity.class, barcode.getClass());

        // Play services' location client is a device part this machine lacks: the screen gets its
        // "connected" callback as on a device, with the location permission given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((DepositBarcodeActivity) barcode).onConnected(null);
        // Gives the screen up to 3000 ms to fetch and show the barcode.
        StartScreens.settle(3000);
        List<String> texts = texts(barcode);
        // The barcode the bank recorded for the user must start with "102" and must itself be
        // visible, tying the screen to the bank's issued value.
        String issued = StartScreens.bank.users.get(StartScreens.USER).ecashBarcode;
        assertTrue(texts.toString(), issued.startsWith("102") && texts.contains(issued));
        // The expiry tip is formatted with an empty argument, its periods removed and the result
        // trimmed, so only its fixed wording has to appear somewhere in the joined texts.
        assertTrue(texts.toString(), texts.toString().contains(barcode.getString(R.string.ecash_barcode_expire_tip, "").replace(".", "").trim()));
    }

    @Test
    public void aCheckDepositIsRefusedWhileTheCardAwaitsActivation() {
        // The device has a camera; the seeded card still offers Card.Activate.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Activity menu = addMoneyMenu();

        // No new screen opens: tap returns the menu itself, and the feature-blocked dialog shows
        // over it.
        Activity same = StartScreens.tap(menu, R.id.layout_deposit_a_check);

        assertEquals(DepositMainActivity.class, same.getClass());
        assertTrue(dialogText(), dialogText().contains(menu.getString(R.string.feature_blocked_msg)));
    }

    @Test
    public void stashMovesMoneyToTheVaultAndMoreThanTheBalanceIsRefused() {
        Activity dashboard = StartScreens.logIn();
        Activity transfer = StartScreens.tap(dashboard, R.id.money_vault_stash_btn);
        assertEquals(StartScreens.describe(transfer), MoneyVaultTransferActivity.class, transfer.getClass());
        texts(transfer);

        // 2000 is more than the available balance, so the header's right button shows the
        // exceeds-balance dialog instead of submitting.
        StartScreens.type(transfer, R.id.gobank_amount_field, "2000");
        StartScreens.tap(transfer, R.id.layout_header_right_btn);
        assertTrue(dialogText(), dialogText().contains(transfer.getString(R.string.dialog_moneyvault_exceeds_available_balance)));
        StartScreens.latestDialog().dismiss();

        // 50 is accepted, and the transfer screen finishes right after the header button is
        // tapped.
        StartScreens.type(transfer, R.id.gobank_amount_field, "50");
        StartScreens.tap(transfer, R.id.layout_header_right_btn);
        assertTrue(transfer.isFinishing());
        Activity back = StartScreens.logIn();
        // Polls up to 20 times at 500 ms each, about 10 seconds in all, until the fresh dashboard
        // shows 350.00, since its values load after it opens.
        for (int i = 0; i < 20 && !StartScreens.visibleTexts(back.getWindow().getDecorView()).contains("350.00"); i++) {
            StartScreens.settle(500);
        }
        List<String> texts = texts(back);
        // After the 50 transfer the dashboard must show both 1,162.65 and 350.00; the bank's
        // request log is added to the failure message to show which calls were made.
        assertTrue(texts + " " + StartScreens.bank.requests, texts.contains("1,162.65"));
        assertTrue(texts.toString(), texts.contains("350.00"));
    }

    /** The vault transfer's Tutorial walks through the screen again; its FAQ opens the bank's vault FAQ. */
    @Test
    public void theVaultTransferShowsItsTutorialAgainAndOpensItsFaq() {
        Activity transfer = StartScreens.tap(StartScreens.logIn(), R.id.money_vault_stash_btn);
        assertEquals(StartScreens.describe(transfer), MoneyVaultTransferActivity.class, transfer.getClass());
        TutorialLayout tutorial = transfer.findViewById(R.id.tutorial_layout);
        // At most five Next taps finish the first-visit tutorial; the loop stops as soon as its
        // content view is hidden.
        for (int i = 0; i < 5 && tutorial.contentView.isShown(); i++) {
            tutorial.controller.findViewById(R.id.next).performClick();  // the first visit's walk-through, to its end
        }
        assertTrue(texts(transfer).toString(), !tutorial.contentView.isShown());

        // The Tutorial link shows the walk-through again, with the overview and amount help texts
        // visible.
        StartScreens.tap(transfer, R.id.txt_vault_tutorial);
        List<String> texts = texts(transfer);
        assertTrue(texts.toString(), texts.contains(transfer.getString(R.string.money_vault_help_overview))
                && texts.contains(transfer.getString(R.string.money_vault_help_amount)));

        Activity faq = StartScreens.tap(transfer, R.id.txt_vault_faq);
        assertEquals(StartScreens.describe(faq), WebViewActivity.class, faq.getClass());
        // The path starts with "/"; substring(1) drops it before the path is joined to the bank's
        // base URL to fetch the served page.
        String page = Uri.parse(faq.getIntent().getStringExtra("webview_url")).getPath();
        assertEquals("/m2/faq/vault", page);
        assertTrue(StartScreens.served(StartScreens.bank.baseUrl() + page.substring(1)).contains("<title>Frequently asked questions</title>"));
    }

    /**
     * A bank transfer while the identity check still holds it: the upgrade is
     * offered; OK asks for it, and the user is told none is available for the account.
     */
    @Test
    public void aBankTransferHeldForTheIdentityCheckOffersTheUpgrade() {
        // The allow condition holds bank transfer for this test; the finally block turns the
        // feature back on so later tests sharing the bank find it enabled.
        StartScreens.bank.setAllowCondition("2001", "Transfer.BankTransfer", "AllowConditionCRVNotRemoved");
        try {
            Activity menu = addMoneyMenu();
            menu.findViewById(R.id.layout_bank_transfer).performClick();
            assertTrue(dialogText(), dialogText().contains(menu.getString(R.string.upgrade_feature_bank_transfer)));

            // OK asks the bank for the upgrade; the 1000 ms settle lets the reply arrive and its
            // dialog replace the first one.
            StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
            StartScreens.settle(1000);
            assertTrue(dialogText(), dialogText().contains(menu.getString(R.string.upgrade_not_available)));
        } finally {
            StartScreens.bank.setFeature("2001", "Transfer.BankTransfer", true);
        }
    }

    /** The address the last tap handed to the device's browser. */
    private static Uri browsed() {
        // Takes the next intent the application recorded as started and requires it to be
        // ACTION_VIEW, the intent handed to a browser; its data is the address opened.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(String.valueOf(view), Intent.ACTION_VIEW, view.getAction());
        return view.getData();
    }

    /**
     * Cash at the register: the cash menu's how-to video, and the reload screen that a push
     * naming its route opens, with the same video and the reload locations on the map.
     */
    @Test
    public void theCashReloadVideoAndStoreMapOpenFromTheCashMenuAndTheReloadRoute() {
        Activity cash = StartScreens.tap(addMoneyMenu(), R.id.layout_use_cash);
        assertEquals(DepositCashMenuActivity.class, cash.getClass());
        // Both the cash menu and the reload screen must hand this same URI to the browser.
        Uri video = Uri.parse(cash.getString(R.string.mobile_web_cash_reload_how_to_video_url));
        assertTrue(texts(cash).contains(cash.getString(R.string.deposit_cash_how_to_video)));
        cash.findViewById(R.id.btn_cash_reload_video).performClick();
        assertEquals(video, browsed());

        // The user opens a push naming the route: its receiver starts the root with it, and the
        // dashboard opens the route once its data is in.
        Activity landed = StartScreens.follow(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra("intent_extra_is_unrolling", true).putExtra("intent_extra_pns_deep_link", "reload_at_register"));
        // When the root lands on the dashboard, the reload screen opens only once the dashboard's
        // data is in, so awaitNext waits for it; otherwise the landed activity is already the
        // reload screen.
        Activity reload = landed instanceof DashboardActivity ? StartScreens.awaitNext(landed) : landed;
        assertEquals(StartScreens.describe(reload), DepositSwipeReloadActivity.class, reload.getClass());
        List<String> texts = texts(reload);
        assertTrue(texts.toString(), texts.contains(reload.getString(R.string.deposit_swipe_reload_msg)));
        reload.findViewById(R.id.btn_swipe_reload_video).performClick();
        assertEquals(video, browsed());
        Activity map = StartScreens.tap(reload, R.id.btn_swipe_reload_find_store);
        assertEquals(StartScreens.describe(map), PlaceMap2Activity.class, map.getClass());
    }

    /** Direct deposit's Learn more opens the screen that tells what direct deposit is. */
    @Test
    public void directDepositsLearnMoreTellsWhatDirectDepositIs() {
        // Two taps: the menu's direct deposit row, then that screen's Learn more button.
        Activity info = StartScreens.tap(StartScreens.tap(addMoneyMenu(), R.id.layout_direct_deposit), R.id.btn_learn_more);

        assertEquals(DirectDepositInfoActivity.class, info.getClass());
        List<String> texts = texts(info);
        assertTrue(texts.toString(), texts.contains(info.getString(R.string.direct_deposit_info_title)));
        assertTrue(texts.toString(), texts.contains(info.getString(R.string.direct_deposit_info_text)));
    }
}
