/*
 * Exercises the card screens reached from the dashboard's settings, under Robolectric and against
 * a bank that a class rule serves for the class. Each test logs in through dashboard, which can
 * answer the card-activation prompt either way, then taps through to the screen under test.
 * StartScreens.tap returns the screens a tap starts. A screen that finishes with a result has that
 * result passed back by hand through returnResult, which pick also uses for the selection dialogs.
 * Assertions read the visible strings of a screen or of the latest dialog, the last toast, and the
 * bank's log of requests.
 */
package com.aldania.core.cards;

import static com.aldania.core.StartScreens.latestDialog;
import static com.aldania.core.StartScreens.tap;
import static com.aldania.core.StartScreens.type;
import static com.aldania.core.StartScreens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.settings.CardCashNowActivity;
import com.aldania.core.activity.settings.CardLockActivity;
import com.aldania.core.activity.settings.CardManageActivity;
import com.aldania.core.activity.settings.CardlessAccessWebViewActivity;
import com.aldania.core.activity.settings.SecuritySettingsATMPinActivity;
import com.aldania.core.activity.settings.SettingsActivateCard;
import com.aldania.core.activity.settings.TrackCardStatusActivity;
import com.aldania.core.activity.settings.VerifyPasswordActivity;
import com.aldania.core.activity.utils.SelectionDialogTemplateActivity;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.extension.view.ToggleStyleMenuItem;
import com.aldania.core.managers.PNSPreferenceManager;
import com.aldania.core.managers.RemoteConfigFirebase;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Card management from the dashboard and settings, against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardManagementTest {

    /**
     * As a ClassRule, the ExternalResource runs its before step once ahead of the first test and
     * its after step once after the last.
     */
    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /** Logs in; the card activation prompt, when the bank still offers it, is answered with activateCard. */
    private static Activity dashboard(boolean activateCard) {
        Activity dashboard = StartScreens.logIn();
        // The prompt comes once the dashboard's loads are back.
        for (int i = 0; i < 10 && activateCard && latestDialog() == null; i++) {
            StartScreens.settle(1000);
        }
        Dialog prompt = latestDialog();
        if (prompt != null) {
            // The positive button accepts activation and the negative one declines it; the screen
            // that awaitNext reports after the click is returned.
            prompt.findViewById(activateCard ? R.id.positive_btn : R.id.negative_btn).performClick();
            return StartScreens.awaitNext(dashboard);
        }
        // With no prompt showing, the dashboard itself is returned.
        return dashboard;
    }

    private static Activity manageCard() {
        // Settings opens from a dashboard cell, and Manage card opens from settings.
        Activity settings = StartScreens.tapCell(dashboard(false), R.id.layout_dashboard_setting);
        return tap(settings, R.id.layout_manage_card);
    }

    private static List<String> texts(Activity screen) {
        return visibleTexts(screen.getWindow().getDecorView());
    }

    private static List<String> dialogTexts() {
        return visibleTexts(latestDialog().getWindow().getDecorView());
    }

    private static Activity tapDialog(Activity screen, int buttonId) {
        latestDialog().findViewById(buttonId).performClick();
        return StartScreens.awaitNext(screen);
    }

    /** A tap that leads to no other screen or dialog. */
    private static void click(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        // Three seconds let any bank call the tap makes answer before the test reads the screen.
        StartScreens.settle(3000);
    }

    /** The screen finishes with its result, which the system hands back to the one that started it. */
    private static Activity returnResult(Activity caller, Activity finished) {
        // A screen that hasn't finished has no result to deliver, so this check comes first.
        assertTrue(finished.isFinishing());
        // Robolectric leaves delivering results to the test: the finished screen's intent, code
        // and data go to the caller's result handling.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        return StartScreens.awaitNext(caller);
    }

    /** Picks an entry in the app's selection dialog that the field opens; the choice returns to the screen. */
    private static void pick(Activity screen, int fieldId, int position) {
        SelectionDialogTemplateActivity picker = (SelectionDialogTemplateActivity) tap(screen, fieldId);
        ListView list = picker.getListView();
        // getView, with no view to reuse, builds the row, and clicking it makes the selection;
        // returnResult then fails if the picker didn't finish.
        list.getAdapter().getView(position, null, list).performClick();
        returnResult(screen, picker);
    }

    @Test
    public void manageCardHubShowsTheCardMenuAndTheClosureStatusAfterTheCloseAccountPage() {
        Activity manage = manageCard();

        assertEquals(CardManageActivity.class, manage.getClass());
        List<String> menu = texts(manage);
        assertTrue(menu.toString(), menu.contains(manage.getString(R.string.settings_option_change_atm_pin)));
        assertTrue(menu.contains(manage.getString(R.string.settings_manage_card_lost_stolen_subtitle)));
        assertTrue(menu.contains(manage.getString(R.string.manage_card_option_lock_card_title)));

        // Close account asks first; its positive button opens the web page at the URL taken from
        // resources.
        manage.findViewById(R.id.item_close_account).performClick();
        Activity page = tapDialog(manage, R.id.positive_btn);
        assertEquals(CardlessAccessWebViewActivity.class, page.getClass());
        assertEquals(manage.getString(R.string.close_account_white_label_url), page.getIntent().getStringExtra("webview_url"));

        // The user leaves the page; the bank tells the closure status: a balance is left to spend.
        page.finish();
        returnResult(manage, page);
        // The spend-down dialog shows only after the page's result has reached the manage screen.
        assertTrue(dialogTexts().contains(manage.getString(R.string.settings_manage_card_close_account_spend_down_dialog_title)));
    }

    @Test
    public void activatingTheCardNeedsItsExpiryAndCvvThenSetsThePin() {
        // A returning user who has answered the notifications question; the dashboard offers
        // activation once a process, and this run is a new one.
        PNSPreferenceManager.savePnsPreference(RuntimeEnvironment.getApplication(), 1);
        CoreServices.getUserDataManager().activateCardPromptShown = false;
        // dashboard(true) accepts the prompt and returns the activation screen.
        Activity activate = dashboard(true);
        assertEquals(SettingsActivateCard.class, activate.getClass());
        pick(activate, R.id.edt_card_expiry_month, 8);
        // The year's position counts years from the current one, so the same expiry year is chosen
        // whatever year the test runs in.
        pick(activate, R.id.edt_card_expiry_year, 2029 - LptUtil.getCurrentYear());
        type(activate, R.id.edt_cvv, "111");
        // The header's right button leads to the PIN screen; the bank is asked only once the PIN
        // is submitted there.
        Activity pin = tap(activate, R.id.layout_header_right_btn);
        type(pin, R.id.edt_pin_new, "1357");
        type(pin, R.id.edt_pin_new_confirm, "1357");

        // A wrong CVV: the bank refuses and the screen says the card details are wrong.
        click(pin, R.id.layout_header_right_btn);
        assertEquals(pin.getString(R.string.card_activate_invalid_input), ShadowToast.getTextOfLatestToast());

        // The PIN screen is closed so that the activation screen can take a new CVV and start a
        // fresh PIN screen.
        pin.finish();
        type(activate, R.id.edt_cvv, "739");
        pin = tap(activate, R.id.layout_header_right_btn);
        type(pin, R.id.edt_pin_new, "1357");
        type(pin, R.id.edt_pin_new_confirm, "1357");
        tap(pin, R.id.layout_header_right_btn);
        assertTrue(dialogTexts().contains(pin.getString(R.string.settings_account_activate_card_success)));
    }

    @Test
    public void changingThePinChecksBothEntriesAndThePasswordFirst() {
        // Change ATM PIN opens from the Manage card hub.
        Activity pin = tap(manageCard(), R.id.item_change_pin);
        assertEquals(SecuritySettingsATMPinActivity.class, pin.getClass());

        // PINs that don't match: the confirmation is marked and nothing is asked of the bank.
        type(pin, R.id.edt_pin_new, "1357");
        type(pin, R.id.edt_pin_new_confirm, "1358");
        click(pin, R.id.layout_header_right_btn);
        // peekNextStartedActivity leaves the queue as it is, so this only checks that no screen
        // was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(((LptErrorEditText) pin.findViewById(R.id.edt_pin_new_confirm)).getErrorState());

        type(pin, R.id.edt_pin_new_confirm, "1357");
        // Matching PINs lead to the password check before anything is sent.
        Activity verify = tap(pin, R.id.layout_header_right_btn);
        assertEquals(VerifyPasswordActivity.class, verify.getClass());

        // A wrong password: the bank refuses it and the field is marked; the PIN isn't sent.
        type(verify, R.id.edt_passwd, "Winter#2024");
        click(verify, R.id.positive_btn);
        assertTrue(((LptErrorEditText) verify.findViewById(R.id.edt_passwd)).getErrorState());
        // After the refused password, the bank's request log holds no call that sets the PIN.
        assertFalse(StartScreens.bank.requests.contains("POST v2/rest/Card/ATMPin/Set"));

        type(verify, R.id.edt_passwd, StartScreens.PASSWORD);
        // A plain click and settle are used because the verify screen finishes with a result
        // instead of starting a screen; returnResult passes that result to the PIN screen, which
        // then shows the outcome.
        verify.findViewById(R.id.positive_btn).performClick();
        StartScreens.settle(3000);
        returnResult(pin, verify);
        assertTrue(dialogTexts().contains(pin.getString(R.string.settings_account_set_pin_success)));
    }

    @Test
    public void lockingTheCardShowsItLockedSinceToday() {
        Activity lock = tap(manageCard(), R.id.item_lock_card);
        assertEquals(CardLockActivity.class, lock.getClass());
        TextView details = lock.findViewById(R.id.card_status_details_txt);
        // The details text starts in its unlocked form.
        assertEquals("Your card is unlocked and works as usual. Lock it to stop new purchases and withdrawals.", details.getText().toString());

        ((ToggleStyleMenuItem) lock.findViewById(R.id.lock_card_toggle_menu)).getToggle().performClick();
        StartScreens.settle(3000);

        // The lock date is compared in the MMM dd, yyyy form, for the day the test runs.
        String today = LptUtil.formatDate(new Date(), "MMM dd, yyyy");
        assertTrue(texts(lock).toString(), texts(lock).contains(lock.getString(R.string.lock_card_on_date, today)));
        assertEquals("Your card is locked. New purchases and withdrawals with it are declined.", details.getText().toString());
    }

    @Test
    public void reportingTheCardLostOrdersAReplacementThatCanBeTracked() {
        Activity report = tap(manageCard(), R.id.item_report_card);
        // Continuing from the report screen opens the reorder screen, which shows the mailing
        // address.
        Activity reorder = tap(report, R.id.btn_report_card_continue);
        assertTrue(texts(reorder).contains("12 Elm Street"));
        reorder.findViewById(R.id.btn_confirm_lost).performClick();
        // Confirming opens a dialog; its positive button leads to a new dialog with the finish
        // info.
        tapDialog(reorder, R.id.positive_btn);
        assertTrue(dialogTexts().contains(reorder.getString(R.string.card_lost_stolen_finish_info)));

        // That dialog's positive button opens the cash-now screen, whose button opens a web page
        // at the URL taken from resources.
        Activity cashNow = tapDialog(reorder, R.id.positive_btn);
        assertEquals(CardCashNowActivity.class, cashNow.getClass());
        Activity page = tap(cashNow, R.id.btn_cash_now);
        assertEquals(cashNow.getString(R.string.lost_stolen_get_cash_white_label_url), page.getIntent().getStringExtra("webview_url"));

        // With card tracking on, the dashboard links to the replacement's delivery status.
        Map<String, Object> remote = new HashMap<>(RemoteConfigFirebase.getInstance().remoteConfig.getAll());
        remote.put("card_tracking_enabled", true);
        RemoteConfigFirebase.getInstance().remoteConfig.setDefaultsAsync(remote);
        // A new login, so that a fresh dashboard reads the flag.
        Activity home = dashboard(false);
        // The link shows once the dashboard's late loads have come back.
        StartScreens.settle(3000);
        List<String> shown = visibleTexts(home.getWindow().getDecorView());
        // The link comes after the vault's amount, not between its label and the amount; the dollar sign stands before the amount.
        String vault = ((TextView) home.findViewById(R.id.money_vault_stashed_amount_txt)).getText().toString();
        // Positions come from the order visibleTexts reports, and lastIndexOf takes the amount's
        // last occurrence, so other texts equal to the amount earlier on the screen don't count.
        assertTrue(shown.toString(), shown.contains(vault) && shown.lastIndexOf(vault) < shown.indexOf(home.getString(R.string.track_card_tool_bar_title)));
        assertEquals(shown.toString(), home.getString(R.string.label_dollar_sign), shown.get(shown.lastIndexOf(vault) - 1));
        // The tracking link opens the status screen, which shows the printing stage.
        Activity tracking = tap(home, R.id.txt_dashboard_tacking_card);
        assertEquals(TrackCardStatusActivity.class, tracking.getClass());
        assertTrue(texts(tracking).contains(tracking.getString(R.string.card_printing)));
    }

    @Test
    public void settingsShowTheVirtualCardNumbers() {
        Activity settings = StartScreens.tapCell(dashboard(false), R.id.layout_dashboard_setting);
        // Tapping the card info shows the number, expiry and code; three seconds let the bank
        // answer.
        settings.findViewById(R.id.layout_temp_card_info).performClick();
        StartScreens.settle(3000);

        List<String> shown = texts(settings);
        // The number is compared in the form that LptUtil.formatNumber gives.
        assertTrue(shown.toString(), shown.contains(LptUtil.formatNumber("5412750012344821")));
        assertTrue(shown.contains("10/28"));
        assertTrue(shown.contains("318"));
    }
}
