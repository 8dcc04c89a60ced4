/*
 * Robolectric tests drive the dashboard, its drawer, the login ad, the transaction history with
 * its search and category filter, the check image and held-deposit screens, the inbox, fees and
 * statement PDFs, through StartScreens helpers and a bank resource shared by the whole class. The
 * local helpers tap cells, rows and menu items, dispatch a finger's touch events, and draw frames
 * so that animations advance. A screen the app asks to start is read from the application shadow's
 * queue of started intents instead of being launched, and a finished screen's result is handed
 * back to its caller by hand. The bank's request log and features, the ad counter and the files
 * directory persist from test to test, so any test that switches a feature off switches it back on
 * in a finally block.
 */
package com.aldania.core.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.advertisement.LoginAdvertisementActivity;
import com.aldania.core.activity.dashboard.DashBoardNotificationListActivity;
import com.aldania.core.activity.dashboard.DashboardStatementHistoryActivity;
import com.aldania.core.activity.dashboard.DashBoardTransactionCheckImageActivity;
import com.aldania.core.activity.dashboard.DashBoardTransactionListActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.dashboard.TransactionCheckHoldActivity;
import com.aldania.core.activity.dashboard.TransactionFilterActivity;
import com.aldania.core.activity.dashboard.TransactionsFeesDetailsActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.settings.CardLockActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.extension.TransactionFilterButton;
import com.aldania.core.extension.pulltorefresh.PullToRefreshListView;
import com.aldania.core.managers.PNSPreferenceManager;
import com.aldania.core.service.CoreServices;
import com.solretix.greendot.R;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The dashboard's shortcuts and drawer and the transaction history, from the
 * launcher and the log-in, against the bank stand-in. A tall screen lays out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class DashboardTest {

    /**
     * Being a static class rule, the bank is set up once before the first test and torn down after
     * the last, so its requests list grows across tests; a test that counts requests first notes
     * the list's size.
     */
    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /**
     * Reads the visible texts of the whole decor view, so header, content and any open drawer all
     * count; a dialog's own window is not part of it.
     */
    private static List<String> texts(Activity screen) {
        return StartScreens.visibleTexts(screen.getWindow().getDecorView());
    }

    /** Taps a dashboard cell where a finger lands on it; returns the screen it asked for. */
    private static String tapCell(Activity dashboard, int cellId) {
        // The click goes to the item_root inside the cell, so every cell layout passed in must
        // contain one, or the inner lookup yields null and the call throws.
        dashboard.findViewById(cellId).findViewById(R.id.item_root).performClick();
        StartScreens.settle(500);
        // getNextStartedActivity removes the oldest queued intent, so each call consumes one; this
        // is why five taps in a row each read back their own screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null means the tap queued no start; otherwise it returns the full class name, which
        // callers compare with Class.getName().
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Lets the drawer slide and the views' animations run as frames are drawn, each at its frame's time. */
    private static void drawFrames(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        // The bitmap matches the decor's size, so the window must already be laid out: a zero
        // width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty frames of 20 ms each advance 800 ms of main-looper time in total.
        for (int i = 0; i < 40; i++) {
            // idleFor moves the paused main looper's clock forward and runs the tasks that have
            // come due, such as drawer and spinner callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Views that animate while drawing read their time from the attach info's drawing
            // time, so it is set to the current uptime before each frame; otherwise every frame
            // would draw at the same moment.
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            // Drawing into an offscreen canvas is what steps the draw-time animations; nothing is
            // shown.
            decor.draw(canvas);
        }
    }

    private static Activity openTransactions() {
        // Each test that goes through here starts from a fresh log-in onto the dashboard.
        Activity dashboard = StartScreens.logIn();
        // This is StartScreens' own tapCell, which returns the opened Activity, unlike the local
        // tapCell, which returns only a class name.
        Activity list = StartScreens.tapCell(dashboard, R.id.layout_dashboard_view_transaction);
        StartScreens.settle(3000);
        // Fails at once if the transaction cell opened some other screen.
        assertEquals(DashBoardTransactionListActivity.class, list.getClass());
        return list;
    }

    /** Scrolls the list to the row that shows the text and taps it; returns the row. */
    private static View tapRow(Activity screen, String text) {
        // The pull-to-refresh wrapper is not itself a ListView; its refreshable view is the inner
        // list that holds the rows.
        return tapRow(screen, ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_list)).getRefreshableView(), text);
    }

    private static View tapRow(Activity screen, ListView list, String text) {
        View row = rowShowing(screen, list, text);
        // This is the adapter position of the row view, which is also what the item click and the
        // item id lookup expect.
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item click listener just as a tap on the row would,
        // passing the adapter's id for that position.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        StartScreens.settle(3000);
        // The row is fetched again after the settle because the click may rebind or expand it; the
        // adapter position becomes a child index by subtracting the first visible position, and a
        // row that has scrolled out of view gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Scrolls the list to the row that shows the text. */
    private static View rowShowing(Activity screen, ListView list, String text) {
        // Puts every second position at the top in turn; for example, with 9 items the tops are 0,
        // 2, 4, 6 and 8, stopping before getCount.
        for (int top = 0; top < list.getCount(); top += 2) {
            list.setSelection(top);
            StartScreens.settle(300);
            for (int i = 0; i < list.getChildCount(); i++) {
                // List.contains compares with equals, so a row matches only when one of its texts
                // is exactly the given text, not merely contains it.
                if (StartScreens.visibleTexts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // The failure message carries the screen's description so that a missing row can be
        // diagnosed.
        throw new AssertionError("No row shows " + text + ":\n" + StartScreens.describe(screen));
    }

    /** Waits for the screen that the app asks to start, without starting it. */
    private static Intent nextStarted() {
        Intent next = null;
        // Tries at most 30 times at 500 ms each; it stops early when an intent is queued or a
        // dialog appears, so a dialog shown first leaves the result null.
        for (int i = 0; i < 30 && next == null && StartScreens.latestDialog() == null; i++) {
            StartScreens.settle(500);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** Opens the transaction list's "more" menu and taps the item. */
    private static void tapMoreItem(Activity list, int itemId) {
        // The header's right button opens the "more" popup.
        list.findViewById(R.id.layout_header_right_btn).performClick();
        StartScreens.settle(500);
        ((DashBoardTransactionListActivity) list).transactionListFragment.popupWindow.getContentView().findViewById(itemId).performClick();
        StartScreens.settle(500);
    }

    /** The finished screen hands its result back to the screen that started it. */
    private static void returnResult(Activity finished, Activity caller) {
        // Handing back a result is only meaningful once the screen has called finish.
        assertTrue(finished.isFinishing());
        // Robolectric does not deliver results between activities by itself, so the caller's
        // shadow receives the finished screen's request intent, result code and data, which
        // triggers its onActivityResult.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        StartScreens.settle(3000);
    }

    /** A finger's pull: down on the view, 400 px downward in steps, up; says whether the dashboard refreshes then. */
    private static boolean pull(Activity dashboard, View from) {
        // Takes window coordinates, the same frame in which the activity dispatches touch events.
        int[] at = new int[2];
        from.getLocationInWindow(at);
        float x = at[0] + from.getWidth() / 2f;
        float y = at[1] + from.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The down event lands at the view's centre; obtain takes the down time, event time,
        // action, x, y and meta state.
        dashboard.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 20 ms apart and 40 px further each time, carry the finger 400 px straight
            // down.
            dashboard.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        // The up event comes 220 ms after the down, at the 400 px point.
        dashboard.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + 400, 0));
        // Read straight after the up event, before any frames are drawn, so it reports whether the
        // gesture alone started a refresh.
        return ((SwipeRefreshLayout) dashboard.findViewById(R.id.refresh_dashboard)).isRefreshing();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theDashboardOpensAtItsBalanceAndAPullOnTheBalanceRefreshesIt() {
        // A phone's screen, shorter than the dashboard: its scroll view can scroll.
        Activity dashboard = StartScreens.logIn();
        View scroll = dashboard.findViewById(R.id.scroll_main);
        TextView amount = dashboard.findViewById(R.id.txt_dashboard_account_balance);
        // Three conditions in one: the view can still scroll down, it sits at the top, and the
        // balance is at least partly on screen.
        assertTrue(scroll.canScrollVertically(1) && scroll.getScrollY() == 0 && amount.getGlobalVisibleRect(new Rect()));
        // The currency sign and the amount are separate texts laid out side by side in one row.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) amount.getParent()).getOrientation());
        assertEquals(Arrays.asList("$", "1,212.65"), StartScreens.visibleTexts((View) amount.getParent()));
        // With a message first, this overload of assertEquals prints the screen's description when
        // the texts differ.
        assertEquals(StartScreens.describe(dashboard), Arrays.asList("Available balance", "$", "1,212.65"),
                StartScreens.visibleTexts(dashboard.findViewById(R.id.account_balance_layout)));
        assertEquals(Arrays.asList("Vault balance", "$", "300.00", "Move money to vault", "Move money from vault"),
                StartScreens.visibleTexts(dashboard.findViewById(R.id.dashboard_money_vault)));

        // A pull that starts on the buttons does not refresh; one on the balance does, and asks the bank again.
        assertFalse(pull(dashboard, dashboard.findViewById(R.id.dashboard_buttons_fragment)));
        // Only the requests made after this point count, because the class-wide bank keeps every
        // earlier test's requests too.
        int before = StartScreens.bank.requests.size();
        ShadowView.setUseRealViewAnimations(true);  // the spinner's end calls the refresh as on a device
        boolean refreshing = pull(dashboard, amount);
        // The frames let the refresh spinner's animations run to their end.
        drawFrames(dashboard);
        // Reset before any assertion, so a failing check cannot leave real view animations
        // switched on for later tests.
        ShadowView.setUseRealViewAnimations(false);
        assertTrue(refreshing);
        StartScreens.awaitNext(dashboard);
        List<String> asked = StartScreens.bank.requests.subList(before, StartScreens.bank.requests.size());
        // The sublist's text serves as the failure message, so it lists every request this pull
        // made.
        assertTrue(asked.toString(), asked.contains("GET v3/rest/Account/Summary/0"));
    }

    @Test
    public void theVaultStaysHiddenWithoutTheVaultFeature() {
        // The feature is set per account id, and it is restored in finally because the bank is
        // shared by every test in the class.
        StartScreens.bank.setFeature("2001", "Vault", false);
        try {
            Activity dashboard = StartScreens.logIn();
            List<String> shown = texts(dashboard);
            // The main balance shows while the vault amount does not, so the screen loaded and
            // only the vault is left out.
            assertTrue(StartScreens.describe(dashboard), shown.contains("1,212.65") && !shown.contains("300.00"));
            // None of the vault's balance label or its two move titles may appear anywhere on the
            // screen.
            for (int label : new int[] {R.string.money_vault_balance_label, R.string.money_vault_screen_title_stash,
                    R.string.money_vault_screen_title_unstash}) {
                assertFalse(shown.toString(), shown.contains(dashboard.getString(label)));
            }
        } finally {
            StartScreens.bank.setFeature("2001", "Vault", true);
        }
    }

    /**
     * Logs in until it is the login ad's turn (every third log-in), as a user who has answered the
     * notifications question: the ad's counter lives on in the app's user state from earlier tests.
     */
    private static Activity logInToTheAdsTurn() {
        // The value 1 is saved before logging in.
        PNSPreferenceManager.savePnsPreference(RuntimeEnvironment.getApplication(), 1);
        Activity ad = StartScreens.logInToAd();
        // At most two more log-ins, so three in all, which always reaches an ad's turn that comes
        // every third log-in whatever the counter was.
        for (int logIns = 1; logIns < 3 && !(ad instanceof LoginAdvertisementActivity); logIns++) {
            ad = StartScreens.logInToAd();
        }
        // Fails with the screen's description if three log-ins never reached the ad.
        assertEquals(StartScreens.describe(ad), LoginAdvertisementActivity.class, ad.getClass());
        return ad;
    }

    @Test
    public void theLoginAdShowsAfterTheLogInAndItsButtonOpensCardLock() {
        Activity ad = logInToTheAdsTurn();
        // Both the card-lock enable title and its detail text must be on the ad.
        assertTrue(texts(ad).toString(), texts(ad).contains(ad.getString(R.string.card_lock_feature_enable))
                && texts(ad).contains(ad.getString(R.string.card_lock_feature_enable_detail)));
        // The learn-more button leads to the card-lock screen.
        Activity lock = StartScreens.tap(ad, R.id.btn_learn_more);
        assertEquals(StartScreens.describe(lock), CardLockActivity.class, lock.getClass());

        // Learn more makes the next log-in the ad's turn again; in the same app run it shows again.
        ad = StartScreens.logInToAd();
        assertEquals(StartScreens.describe(ad), LoginAdvertisementActivity.class, ad.getClass());
    }

    @Test
    public void remindMeLaterClosesTheLoginAdAndLeavesItsCounterAsItWas() {
        Activity ad = logInToTheAdsTurn();
        ad.findViewById(R.id.btn_remind_me_later).performClick();
        // The ad closes onto the dashboard under it and opens nothing; its counter stays as it
        // was, so the next two log-ins go to the dashboard and the third is the ad's turn again.
        assertTrue(ad.isFinishing());
        // The click queued no new screen, so closing the ad returns to whatever lies beneath it.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With the counter unchanged, the first and second of these log-ins land on the dashboard
        // and the third on the ad.
        for (int after = 1; after <= 3; after++) {
            Activity next = StartScreens.logInToAd();
            assertEquals(StartScreens.describe(next), after == 3 ? LoginAdvertisementActivity.class : DashboardActivity.class, next.getClass());
        }
    }

    @Test
    public void cellsAndDrawerItemsOpenTheirScreens() {
        Activity dashboard = StartScreens.logIn();
        List<String> shown = texts(dashboard);
        // Each shortcut's label must be on screen before it is tapped.
        for (int label : new int[] {R.string.dashboard_view_unlocked_card, R.string.direct_deposit, R.string.transactions,
                R.string.find_atm_title, R.string.settings}) {
            assertTrue(shown.toString(), shown.contains(dashboard.getString(label)));
        }
        // Each tapCell consumes exactly one queued intent, so these five checks stay independent
        // even though no screen is actually launched.
        assertEquals(DashBoardTransactionListActivity.class.getName(), tapCell(dashboard, R.id.layout_dashboard_view_transaction));
        assertEquals(DepositSetupInstructionsActivity.class.getName(), tapCell(dashboard, R.id.layout_dashboard_view_dd));
        assertEquals(CardLockActivity.class.getName(), tapCell(dashboard, R.id.layout_dashboard_view_lock_card));
        assertEquals(PlaceMap2Activity.class.getName(), tapCell(dashboard, R.id.layout_dashboard_find_atm));
        assertEquals(SettingsHomeActivity.class.getName(), tapCell(dashboard, R.id.layout_dashboard_setting));

        // On the dashboard the header's left control opens the navigation drawer; frames are then
        // drawn so it slides in and its items become visible.
        dashboard.findViewById(R.id.layout_header_back).performClick();
        drawFrames(dashboard);
        // Only the drawer's own view is searched, so these labels cannot be matched by the
        // dashboard shortcuts of the same name.
        List<String> drawer = StartScreens.visibleTexts(dashboard.findViewById(R.id.base_navigation_drawer));
        for (int label : new int[] {R.string.home, R.string.deposit, R.string.pay, R.string.find_atm_title, R.string.settings,
                R.string.log_out}) {
            assertTrue(drawer.toString(), drawer.contains(dashboard.getString(label)));
        }
        dashboard.findViewById(R.id.settings_button).performClick();
        drawFrames(dashboard);
        // The settings item queues its screen only once the drawer has been drawn closing, hence
        // the frames before this read.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void historyShowsPostedPendingAndPaperChecksByDate() {
        Activity list = openTransactions();

        List<String> shown = texts(list);
        // The pending section's header must be among the shown texts, alongside the posted ones.
        assertTrue(shown.toString(), shown.contains(list.getString(R.string.dashboard_transaction_pending_header)));
        assertTrue(shown.toString(), shown.contains("Route 9 Gas"));
        assertTrue(shown.toString(), shown.contains("December 03, 2026"));
        assertTrue(shown.toString(), shown.contains("Payroll deposit"));
        assertTrue(shown.toString(), shown.contains("Corner Grocery"));
        // The paper check appears under its number, formatted by the string resource.
        assertTrue(shown.toString(), shown.contains(list.getString(R.string.paper_check_number, "1002")));
        // The history comes from the historic-transactions request for account 2001.
        assertTrue(StartScreens.bank.requests.contains("GET v3/rest/Account/Transactions/Historic/2001"));
    }

    @Test
    public void withoutWrittenChecksTheHistoryStillShowsTheTransactions() {
        // Turns off written checks for the account; the finally block switches them back on for
        // the rest of the class.
        StartScreens.bank.setFeature("2001", "WrittenCheck", false);
        try {
            Activity list = openTransactions();

            List<String> shown = texts(list);
            assertTrue(shown.toString(), shown.contains("Route 9 Gas"));
            assertTrue(shown.toString(), shown.contains("Payroll deposit"));
        } finally {
            StartScreens.bank.setFeature("2001", "WrittenCheck", true);
        }
    }

    @Test
    public void searchShowsTheMatchesOnlyAndAnEmptySearchSaysSo() {
        Activity list = openTransactions();

        Activity filter = StartScreens.tap(list, R.id.btn_transaction_filter);
        assertEquals(TransactionFilterActivity.class, filter.getClass());
        // The search term typed into the filter screen is applied only on the apply click, and the
        // list sees it only through returnResult.
        StartScreens.type(filter, R.id.transaction_search_edt, "coffee");
        filter.findViewById(R.id.btn_filter_apply).performClick();
        returnResult(filter, list);

        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Bean There Cafe"));
        // Matching rows remain and others are dropped, not merely reordered.
        assertFalse(shown.toString(), shown.contains("Payroll deposit"));

        // The filter screen is opened afresh for the second search.
        filter = StartScreens.tap(list, R.id.btn_transaction_filter);
        StartScreens.type(filter, R.id.transaction_search_edt, "lottery");
        filter.findViewById(R.id.btn_filter_apply).performClick();
        returnResult(filter, list);

        // A term with no matches shows the no-results text instead of an empty list.
        assertTrue(texts(list).toString(), texts(list).contains(list.getString(R.string.no_search_results)));
    }

    @Test
    public void categoryFilterKeepsThatCategory() {
        Activity list = openTransactions();

        Activity filter = StartScreens.tap(list, R.id.btn_transaction_filter);
        // Only direct children of main_layout are checked, so a category button must sit at that
        // level to be found.
        ViewGroup categories = filter.findViewById(R.id.main_layout);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View child = categories.getChildAt(i);
            if (child instanceof TransactionFilterButton
                    && ((TransactionFilterButton) child).labelView.getText().toString().equals(filter.getString(R.string.transaction_groceries))) {
                child.performClick();
            }
        }
        filter.findViewById(R.id.btn_filter_apply).performClick();
        returnResult(filter, list);

        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Corner Grocery"));
        // Rows of other categories, income and dining alike, must be gone.
        assertFalse(shown.toString(), shown.contains("Payroll deposit"));
        assertFalse(shown.toString(), shown.contains("Bean There Cafe"));
    }

    @Test
    public void aCheckRowShowsItsImagesAndATapShowsOneFullScreen() {
        Activity list = openTransactions();

        // Tapping the amount's row expands it, and the returned row is the view refetched after
        // the settle.
        View row = tapRow(list, "+$120.00");
        View front = row.findViewById(R.id.check_front);
        // isShown is true only if the front image view and all its ancestors are visible.
        assertTrue(StartScreens.describe(list), front.isShown());
        front.performClick();
        Activity image = StartScreens.awaitNext(list);

        assertEquals(DashBoardTransactionCheckImageActivity.class, image.getClass());
        // A drawable on the full-screen image view means the check image was actually loaded.
        assertTrue(((android.widget.ImageView) image.findViewById(R.id.check_image)).getDrawable() != null);
    }

    @Test
    public void cancellingAHeldDepositShowsTheResultAndTheListReloads() {
        Activity list = openTransactions();

        View row = tapRow(list, "$250.00");
        // The details link inside the expanded row, not the row itself, opens the hold screen.
        row.findViewById(R.id.tap_for_details_txt).performClick();
        Activity hold = StartScreens.awaitNext(list);
        assertEquals(TransactionCheckHoldActivity.class, hold.getClass());
        // The hold screen states, through the string resource, the date on which the funds become
        // available.
        assertTrue(texts(hold).contains(hold.getString(R.string.check_hold_available, "December 21, 2026")));

        hold.findViewById(R.id.btn_check_hold_cancel).performClick();
        StartScreens.awaitNext(hold);
        // The result is reported in a dialog whose message view must hold the success string.
        TextView message = StartScreens.latestDialog().findViewById(R.id.dialog_message_txt);
        assertEquals(hold.getString(R.string.check_cancel_hold_success), message.getText().toString());
        // The dialog's positive button finishes the hold screen, which returnResult asserts before
        // passing its result back.
        StartScreens.latestDialog().findViewById(R.id.positive_btn).performClick();
        returnResult(hold, list);

        List<String> shown = texts(list);
        // After the reload the requires-attention section is gone, since the cancelled hold no
        // longer needs action.
        assertFalse(shown.toString(), shown.contains(list.getString(R.string.dashboard_transaction_requires_attention_header)));
        assertTrue(shown.toString(), shown.contains("December 12, 2026"));
    }

    @Test
    public void aClosedHeldDepositScreenNoLongerListensForAccountAnswers() {
        Activity list = openTransactions();

        View row = tapRow(list, "$250.00");
        row.findViewById(R.id.tap_for_details_txt).performClick();
        Activity hold = StartScreens.awaitNext(list);
        assertEquals(TransactionCheckHoldActivity.class, hold.getClass());
        // The open hold screen is registered as a listener of the account data manager.
        assertTrue(CoreServices.getUserDataManager().getAccountDataManager().listeners.contains(hold));

        // Close, and the system destroys the finished screen.
        hold.findViewById(R.id.btn_check_hold_close).performClick();
        assertTrue(hold.isFinishing());
        // finish alone does not run onDestroy under Robolectric, so the instrumentation calls it
        // the way the system would.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(hold);
        StartScreens.settle(500);
        // Destroying the screen must take it out of the listener list.
        assertFalse(CoreServices.getUserDataManager().getAccountDataManager().listeners.contains(hold));
    }

    @Test
    public void inboxListsTheMessagesATapOpensItsScreenAndLeavingMarksThemRead() {
        Activity dashboard = StartScreens.logIn();

        Activity inbox = StartScreens.tap(dashboard, R.id.layout_header_notification_btn);
        assertEquals(DashBoardNotificationListActivity.class, inbox.getClass());
        List<String> shown = texts(inbox);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Direct deposit received", "Your statement is ready", "New sign-in")));
        // Messages are listed in the order asserted, the deposit message before the statement
        // message.
        assertTrue(shown.indexOf("Direct deposit received") < shown.indexOf("Your statement is ready"));

        // The inbox's plain ListView is passed in, unlike the transaction list, which is wrapped
        // for pull-to-refresh.
        tapRow(inbox, (ListView) inbox.findViewById(R.id.list), "Direct deposit received");
        // The deposit message leads to the transaction list; nextStarted reads the request without
        // launching it.
        assertEquals(DashBoardTransactionListActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Pausing the inbox, as leaving it would, sends the mark-as-read request.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(inbox);
        StartScreens.settle(2000);
        assertTrue(StartScreens.bank.requests.contains("POST v2/rest/Notification/MarkAsRead"));
    }

    @Test
    public void feesShowLastMonthAndThisYear() {
        Activity list = openTransactions();

        // The fees item sits in the history screen's "more" popup.
        tapMoreItem(list, R.id.linear_transactions_more_fees);
        Activity fees = StartScreens.awaitNext(list);

        assertEquals(TransactionsFeesDetailsActivity.class, fees.getClass());
        List<String> shown = texts(fees);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("NOVEMBER 2026", "7.50", "12.50")));
        // The dollar sign is a separate text that must come right before each amount.
        assertTrue(shown.toString(), shown.get(shown.indexOf("7.50") - 1).equals("$") && shown.get(shown.indexOf("12.50") - 1).equals("$"));
    }

    @Test
    public void eachListedStatementComesAsItsPeriodsPdf() {
        Activity dashboard = StartScreens.logIn();
        Activity inbox = StartScreens.tap(dashboard, R.id.layout_header_notification_btn);
        // The statement message opens the statement history.
        tapRow(inbox, (ListView) inbox.findViewById(R.id.list), "Your statement is ready");
        Activity statements = StartScreens.awaitNext(inbox);
        assertEquals(DashboardStatementHistoryActivity.class, statements.getClass());
        ListView rows = statements.findViewById(R.id.list);
        // Clicking the period's row asks for a form screen instead of starting it.
        rowShowing(statements, rows, "11/01/2026 to 11/30/2026").performClick();
        Intent document = nextStarted();
        // The row's period text is passed along as the form's title extra.
        assertEquals("11/01/2026 to 11/30/2026", document.getStringExtra("intent_extra_form_title"));

        // The form screen hands the file to the device's PDF viewer through the app's PdfProvider.
        String pdf = StartScreens.viewedPdf(document);
        // The PDF must carry the statement's own fee line and nothing from another document, such
        // as the payroll entry.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Monthly membership fee  -5.00") && !pdf.contains("Payroll deposit"));

        // An archived statement opens as its period's PDF too.
        rowShowing(statements, rows, "09/01/2024 to 09/30/2024").performClick();
        pdf = StartScreens.viewedPdf(nextStarted());
        // Older periods come out as a PDF for their own date range as well.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("2024-09-01 to 2024-09-30"));
    }

    @Test
    public void aStatementFileLeftEmptyOnTheDeviceShowsTheErrorInsteadOfAMissingDocument() throws Exception {
        Activity dashboard = StartScreens.logIn();
        Activity inbox = StartScreens.tap(dashboard, R.id.layout_header_notification_btn);
        tapRow(inbox, (ListView) inbox.findViewById(R.id.list), "Your statement is ready");
        Activity statements = StartScreens.awaitNext(inbox);
        assertEquals(DashboardStatementHistoryActivity.class, statements.getClass());
        // October's file is on the device but empty, as a download cut off before its first byte leaves it.
        File october = new File(statements.getFilesDir(), statements.getString(R.string.app_name) + "-StatementPDF-ST-2026-10.pdf");
        // createNewFile returns true only if the file did not exist yet, so the test really starts
        // from an empty file.
        assertTrue(october.createNewFile());

        rowShowing(statements, statements.findViewById(R.id.list), "10/01/2026 to 10/31/2026").performClick();
        // With an error dialog or no intent at all, nextStarted returns null.
        Intent document = nextStarted();

        // No document screen may be asked for; the message shows the intent if one was.
        assertNull(String.valueOf(document), document);
        // The generic unexpected-error text appears on the statement screen instead.
        assertTrue(texts(statements).contains(statements.getString(R.string.gdc_unexpected_error)));
    }
}
