package com.aldania.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.advertisement.LoginAdvertisementActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginSendVerificationCodeActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.managers.SessionManager;
import com.solretix.greendot.R;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import bankserver.BankServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's side of starting the app under Robolectric: start an activity from an intent as the
 * system would, start each activity it asks for in turn, let the main thread run, and read what
 * a screen shows. Also the user's way in for every area's tests: the bank stand-in and a log-in
 * from the launcher to the dashboard.
 */
public final class StartScreens {

    /** The seeded user of stubs/bankserver/seed.json. */
    public static final String USER = "pat.doe";
    public static final String PASSWORD = "Summer#2024";

    /** The bank stand-in that startBank started. */
    public static BankServer bank;

    private StartScreens() {
    }

    /** Starts the bank stand-in on a free port and points the app at it (a test class's @BeforeClass). */
    public static BankServer startBank() throws IOException {
        bank = BankServer.start(0, BankServer.defaultSeed());
        System.setProperty("bank.server", bank.baseUrl());
        return bank;
    }

    /** The bank stand-in for a test class: started before its tests, stopped after them. */
    public static ExternalResource bankForClass() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                startBank();
            }

            @Override
            protected void after() {
                stopBank();
            }
        };
    }

    public static void stopBank() {
        System.clearProperty("bank.server");
        bank.stop();
    }

    /**
     * As a user does: starts the app from the launcher, taps Log in, types the seeded user's ID and
     * password, taps Log in, passes the bank's code challenge with the code it sent, and closes the
     * login ad with its close control when the app shows it. Returns the screen the app lands on
     * (the dashboard).
     */
    public static Activity logIn() {
        Activity landed = logInToAd();
        if (landed instanceof LoginAdvertisementActivity) {
            // The ad closes and the system brings the dashboard under it back to the front.
            landed.findViewById(R.id.btn_close).performClick();
            landed = onScreen = under.get();
            under.pause().stop().restart().start().resume();
            settle(500);
        }
        return landed;
    }

    /** As a user who leaves the app and comes back: the screen on top pauses, stops, restarts and resumes. */
    public static void leaveAndComeBack() {
        started.pause().stop().restart().start().resume();
        settle(500);
    }

    /** As the system does when the screen turns: the screen on top is made again from its saved state; returns the new one. */
    public static Activity turnScreen() {
        started.recreate();
        onScreen = started.get();
        settle(500);
        return onScreen;
    }

    /** As logIn, without closing the login ad: returns the ad when the dashboard opens it once its loads are in. */
    public static Activity logInToAd() {
        Activity landed = submitLogin(loginScreen(), USER, PASSWORD);
        if (landed instanceof LoginSendVerificationCodeActivity) {
            Activity codeScreen = tap(landed, R.id.btn_send_code);
            type(codeScreen, R.id.edit_enter_code, lastCode());
            landed = tap(codeScreen, R.id.btn_send_code);
        }
        for (int i = 0; i < 40 && landed instanceof DashboardActivity
                && ((TextView) landed.findViewById(R.id.txt_dashboard_account_balance)).getText().length() == 0; i++) {
            settle(250);  // a slow machine: the dashboard fills once the post-login answers are in
        }
        settle(500);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(LoginAdvertisementActivity.class.getName())) {
            landed = follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        return landed;
    }

    /**
     * Starts the app from the launcher without a session (a new process) and goes to the login
     * screen: the welcome screen's Log in, unless the app opens the login screen itself.
     */
    public static Activity loginScreen() {
        RootActivity.freshStart = false;
        SessionManager.instance.clearSession();
        Activity landed = follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), RootActivity.class));
        return landed instanceof LoginUserActivity ? landed : tap(landed, R.id.btn_prelogin_login);
    }

    /** Types the ID and password on the login screen and taps Log in; returns the screen it leads to. */
    public static Activity submitLogin(Activity login, String user, String password) {
        type(login, R.id.edt_email, user);
        type(login, R.id.edt_password, password);
        return tap(login, R.id.btn_login);
    }

    /** Types the text into a field: a plain edit text or the app's labelled input. */
    public static void type(Activity screen, int viewId, String text) {
        View field = screen.findViewById(viewId);
        EditText edit = field instanceof GoBankTextInput ? ((GoBankTextInput) field).getEditText() : (EditText) field;
        edit.setText(text);
    }

    /** The code the bank last "sent" to a phone or e-mail address. */
    public static String lastCode() {
        return bank.outbox.get(bank.outbox.size() - 1)[1];
    }

    /**
     * Clicks the view, lets the main thread and the bank's answers run, and starts each activity
     * that was started meanwhile, as the system would. Returns the top activity, or from if none.
     */
    public static Activity tap(Activity from, int viewId) {
        onScreen = from;
        from.findViewById(viewId).performClick();
        return awaitNext(from);
    }

    /** Taps one of the dashboard's cells: the row inside it takes the tap. */
    public static Activity tapCell(Activity dashboard, int cellId) {
        onScreen = dashboard;
        Activity next = dashboard;
        // The cells are built again when the dashboard's late answers arrive; a tap on a cell
        // being replaced goes nowhere, as on a device: the user taps again.
        for (int i = 0; i < 3 && next == dashboard; i++) {
            settle(1000);
            dashboard.findViewById(cellId).findViewById(R.id.item_root).performClick();
            next = awaitNext(dashboard);
        }
        return next;
    }

    /** Pulls the screen's swipe-to-refresh layout down, as a user's gesture ends; returns the screen then on top. */
    public static Activity pull(Activity screen, int refreshLayoutId) {
        SwipeRefreshLayout refresh = screen.findViewById(refreshLayoutId);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        return awaitNext(screen);
    }

    /**
     * Waits for a screen to start another (answers of the bank come on other threads) and follows
     * it: until an activity starts, or a dialog shows, or nothing more happens (no progress dialog
     * and a quiet main thread) for a while.
     */
    public static Activity awaitNext(Activity from) {
        Intent next = null;
        long end = System.currentTimeMillis() + 60000;
        long quietSince = System.currentTimeMillis();
        do {
            settle(500);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // An intent for another app (the permission prompt) queued before the screen's own.
                System.out.println("Outside intent: " + next);
                next = null;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof LptProgressDialog && dialog.isShowing()) {
                quietSince = System.currentTimeMillis();
            }
        } while (next == null && latestDialog() == null && System.currentTimeMillis() < end
                && System.currentTimeMillis() - quietSince < 5000);
        return next == null ? from : follow(next);
    }

    /** The dialog showing, or null. */
    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof LptProgressDialog) ? dialog : null;
    }

    /** Starts the intent's activity and then every activity started after it; returns the last. */
    public static Activity follow(Intent intent) {
        Activity current = start(intent);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                // An intent for another app (a web page, the system settings): noted, not started.
                System.out.println("Outside intent: " + next);
                continue;
            }
            current = start(next);
        }
        return current;
    }

    /** Hands a finished screen's result back to the screen that started it for one, as the system does. */
    public static Activity returnTo(Activity parent, Activity child) {
        settle(500);
        if (!child.isFinishing()) {
            throw new AssertionError(describe(child));
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(2000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? parent : follow(next);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            under = started;
            started = controller;
            onScreen = activity;
            settle(2000);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity class for " + intent, e);
        }
    }

    /**
     * The document a screen hands to the device's PDF viewer: starts the screen, waits for its
     * viewer intent (the bank answers on another thread) and reads the file the intent grants.
     */
    public static String viewedPdf(Intent screen) {
        Activity shown = start(screen);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (int i = 0; i < 60 && view == null && latestDialog() == null; i++) {
            settle(500);
            view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (view == null || !Intent.ACTION_VIEW.equals(view.getAction()) || !"application/pdf".equals(view.getType()) || !shown.isFinishing()) {
            throw new AssertionError("No PDF viewed: " + view + "\n" + describe(shown));
        }
        // Left open: closing a descriptor needs java.io opened to Robolectric, which this JVM is not.
        try {
            return new String(shown.getContentResolver().openInputStream(view.getData()).readAllBytes(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** What the bank serves at an address a web view loads (a PDF through the online document viewer). */
    public static String served(String url) {
        try (InputStream in = new URL(url.replace("https://docs.google.com/viewer?url=", "")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the user looks at: the last one started or tapped. */
    private static Activity onScreen;
    /** The last screen started, and the one started before it (under it). */
    private static ActivityController<? extends Activity> started, under;

    /** Draws that screen as the system does each frame; scrolling animations (a drawer) move on when drawn. */
    private static void draw() {
        if (onScreen != null && !onScreen.isDestroyed()) {
            View decor = onScreen.getWindow().getDecorView();
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Runs the main thread's tasks until it has been idle for a while or the time is up. */
    public static void settle(long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            // The main thread's clock moves on as the real one does, so animations and delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            draw();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The texts of the text views (buttons included) on screen, in view-tree order: shown, not fully
     * transparent, and horizontally inside the window (a pager's other pages are beside it).
     * Heights are not used: under Robolectric text has no line height.
     */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, 0, root.getWidth(), texts);
        return texts;
    }

    private static void collect(View view, int left, int windowWidth, List<String> texts) {
        if (!view.isShown() || view.getAlpha() == 0f) {
            return;
        }
        if (windowWidth > 0 && view.getWidth() > 0 && (left + view.getWidth() <= 0 || left >= windowWidth)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                collect(child, left + child.getLeft() - group.getScrollX(), windowWidth, texts);
            }
        }
    }

    /** The screen as text: the activity, its title and visible texts, and a dialog if one shows. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder();
        sb.append("Screen: ").append(activity.getClass().getName()).append('\n');
        sb.append("Title: ").append(activity.getTitle()).append('\n');
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            sb.append("  ").append(text).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            sb.append("Dialog:\n");
            for (String text : visibleTexts(dialog.getWindow().getDecorView())) {
                sb.append("  ").append(text).append('\n');
            }
        }
        return sb.toString();
    }
}
