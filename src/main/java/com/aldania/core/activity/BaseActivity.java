package com.aldania.core.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.extension.AbstractTitleBar;
import com.aldania.core.extension.GoBankNavigationDrawer;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.extension.SearchTitleBar;
import com.aldania.core.extension.TitleBar;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.SessionTimeoutAlarmService;
import com.solretix.greendot.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import logging.AppLogger;

/**
 * Base of the app's screens: the title bar over the screen's layout, the progress and numbered
 * dialogs, the result callback of the managers, and the idle-session clock.
 */
public abstract class BaseActivity extends AppCompatActivity implements ILptServiceListener {

    /** Card statuses that restrict the account (routing skips session routes for them). */
    public static final ArrayList<CardAccountStatusReasonEnum> restrictedStatusReasons = new ArrayList<>(Arrays.asList(
            CardAccountStatusReasonEnum.LostStolen, CardAccountStatusReasonEnum.ReturnMail));

    /** A callback of the push-notification permission prompt. */
    public interface OnPNSNextListener {
        void onPnsNext(int pnsStatus, HoloDialog dialog);

        /** Takes only the status; the prompt's dialog, if any, is dismissed first. */
        abstract class OnPNSNextListenerSimple implements OnPNSNextListener {
            @Override
            public void onPnsNext(int pnsStatus, HoloDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                onPNSNext(pnsStatus);
            }

            public abstract void onPNSNext(int pnsStatus);
        }
    }

    /** Read by several screens and listeners into locals they never use. */
    public static final int defaultValue = 0;

    public AbstractTitleBar titleBar;
    public LptProgressDialog progressDialog;
    /** The numbered dialog shown by showDialogById, if any. */
    public Dialog currentDialog;
    public ActivityResultLauncher<String> permissionLauncher;
    /** A push-permission prompt waits for the next resume. */
    public boolean pendingPushPermission = false;
    /** True while the activity is recreated from saved state, until it has resumed. */
    public boolean restoring = false;
    /** A session start (dialog 1) waits for its result. */
    public boolean sessionStarting = false;
    /** Whether the screen listens to the user data manager only for the session it starts. */
    public boolean listensForSession;

    // ------------------------------------------------------------------ lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoring = savedInstanceState != null;
        if (isSecureScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** Screens showing sensitive data keep them out of screenshots and the recents list. */
    public boolean isSecureScreen() {
        return false;
    }

    /** Whether setContentLayout shows the title bar. */
    public boolean shouldShowHeader() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSessionRequired()) {
            touchSession();
        }
        // A screen that is not exempt (the login screen) starts the session it logs in with when
        // it is opened without one (a route or shortcut that skips the welcome screen).
        if (!isLoginExempt() && !SessionManager.instance.hasSession()) {
            showDialogById(1);
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        restoring = false;
    }

    @Override
    public void onDestroy() {
        hideProgressDialog();
        dismissCurrentDialog();
        if (sessionStarting && listensForSession) {
            sessionStarting = false;
            CoreServices.getUserDataManager().removeListener(this);
        }
        super.onDestroy();
    }

    /** Any touch counts as activity for the idle-session clock. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSessionRequired()) {
            touchSession();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Restarts the idle-session clock (the alarm is set only while a session is active). */
    public final void touchSession() {
        CoreServices services = CoreServices.instance;
        if (services != null) {
            services.lastActivity = new Date();
            SessionTimeoutAlarmService.scheduleTimeout(this);
        }
    }

    /** Whether the screen goes on without a session token. */
    public boolean isLoginExempt() {
        return true;
    }

    /** Whether the idle-session clock runs on this screen; registration screens turn it off. */
    public boolean isSessionRequired() {
        return true;
    }

    /** Whether Back leaves the screen. */
    public boolean allowsBackNavigation() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (allowsBackNavigation()) {
            super.onBackPressed();
        }
    }

    // ------------------------------------------------------------------ layout

    /**
     * Shows the title bar above the given layout. The style is the title bar's mode: 2 hides the
     * bar; the others show it.
     */
    public void setContentLayout(int layoutResID, int style) {
        super.setContentView(R.layout.activity_base);
        ViewGroup content = findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        if (style == 3) {
            // The search screens (style 3) carry the search title bar in the bar's place.
            View bar = findViewById(R.id.base_title_bar);
            ViewGroup frame = (ViewGroup) bar.getParent();
            frame.removeView(bar);
            View search = new SearchTitleBar(this, null);
            search.setId(R.id.base_title_bar);
            frame.addView(search, 0, bar.getLayoutParams());
        }
        titleBar = (AbstractTitleBar) findViewById(R.id.base_title_bar);
        DrawerLayout drawerLayout = findViewById(R.id.base_drawer_layout);
        GoBankNavigationDrawer drawer = findViewById(R.id.base_navigation_drawer);
        titleBar.setupDrawer(this, drawerLayout, drawer);
        if (this instanceof TopLevelActivity) {
            // The drawer's entries need the session's features: only the top-level screens have them.
            drawer.setupButtons(drawerLayout, getClass().getName());
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        if (style == 2 || !shouldShowHeader()) {
            titleBar.setVisibility(View.GONE);
        }
    }

    /** A screen that sets its own layout gets the title bar above it, as with setContentLayout. */
    @Override
    public void setContentView(int layoutResID) {
        setContentLayout(layoutResID, 0);
    }

    public void setViewText(int viewId, CharSequence text) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public final int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    // ------------------------------------------------------------------ session and device

    /** With a session, true; without one the app goes back to its start and this screen closes. */
    public boolean isSessionReady() {
        if (SessionManager.instance.hasSession()) {
            return true;
        }
        RootActivity.unrollActivityStack(this, null);
        finish();
        return false;
    }

    /** The freshest location any provider has, or null without the location permission. */
    public Location getLastKnownLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        return best;
    }

    // ------------------------------------------------------------------ navigation

    public Intent buildIntent(Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(this, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public void launchActivity(Class<?> activityClass) {
        startActivity(buildIntent(activityClass, null));
    }

    public void close() {
        hideProgressDialog();
        finish();
    }

    // ------------------------------------------------------------------ dialogs

    public void showProgressDialog(int messageRes) {
        hideProgressDialog();
        if (!isFinishing()) {
            progressDialog = LptProgressDialog.showProgress(this, null, getString(messageRes), false);
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * The dialog for an id; screens override it for their own dialogs. Screens that build theirs
     * in onCreateDialog(int) are asked there.
     */
    @SuppressWarnings("deprecation")
    public Dialog createDialog(int id) {
        return onCreateDialog(id);
    }

    /**
     * Shows the screen's dialog with this id, replacing the one shown before; without one of its
     * own, the shared one (createSharedDialog). Id 1 without a dialog of the screen is the session
     * start: a progress dialog while the device and session tokens are fetched, then
     * redirectToLogin() or, on failure, resetPendingFlags() and an error.
     */
    public void showDialogById(int id) {
        if (isFinishing()) {
            return;
        }
        Dialog dialog = createDialog(id);
        if (dialog == null && id == 1) {
            startSession();
            return;
        }
        if (dialog == null) {
            dialog = createSharedDialog(id);
        }
        if (dialog == null) {
            AppLogger.logWarning(getClass().getSimpleName() + " has no dialog " + id);
            return;
        }
        dismissCurrentDialog();
        currentDialog = dialog;
        dialog.show();
    }

    /**
     * The dialogs screens show without building them: 1904 the generic error, 1926/1927 a feature
     * blocked, 4501/4502 the reCAPTCHA errors.
     */
    public Dialog createSharedDialog(int id) {
        switch (id) {
            case 1904:
                return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
            case 1926:
            case 1927:
                return HoloDialog.showMessageResDialog(this, R.string.feature_blocked_msg);
            case 4501:
            case 4502:
                return RecaptchaManager.createErrorDialog(id, null, this);
            default:
                return null;
        }
    }

    public void dismissCurrentDialog() {
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
    }

    /** Fetches the device and session tokens; the result comes to onServiceResult (10, 42|43). */
    public void startSession() {
        if (sessionStarting) {
            return;
        }
        sessionStarting = true;
        showProgressDialog(R.string.loading);
        UserDataManager userDataManager = CoreServices.getUserDataManager();
        // A screen that listens to the manager anyway (the login screen) keeps listening after.
        listensForSession = !userDataManager.listeners.contains(this);
        userDataManager.addListener(this);
        userDataManager.initializeSession(this, 0);
    }

    /** After the session started: continue to the login the screen asked for. */
    public void redirectToLogin() {
    }

    /** After the session failed to start: forget the login or join the screen asked for. */
    public void resetPendingFlags() {
    }

    /** Shows the error dialog with this id, as showDialogById does. */
    public void showErrorDialog(int dialogId) {
        showDialogById(dialogId);
    }

    // ------------------------------------------------------------------ permissions

    /** Asks for the notification permission (Android 13 on) through permissionLauncher. */
    public void requestPushPermission() {
        pendingPushPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permissionLauncher != null
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    // ------------------------------------------------------------------ results

    /**
     * A manager's or packet's result: (request id, result code, data). The base hides the
     * progress dialog; screens override and call super first.
     */
    @Override
    public void onServiceResult(final int requestId, final int resultCode, Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                if (sessionStarting && requestId == 10 && (resultCode == 42 || resultCode == 43)) {
                    sessionStarting = false;
                    if (listensForSession) {
                        CoreServices.getUserDataManager().removeListener(BaseActivity.this);
                    }
                    if (resultCode == 42) {
                        redirectToLogin();
                    } else {
                        resetPendingFlags();
                        showErrorDialog(1904);
                    }
                }
            }
        });
    }

    /**
     * The prompt to turn on push notifications (below Android 13, where no runtime permission
     * exists): yes reports status 1 to the listener, no status 2; the listener dismisses the dialog.
     */
    public HoloDialog createPnsDialog(final OnPNSNextListener listener) {
        final HoloDialog dialog = new HoloDialog(this);
        dialog.setTitle(R.string.pns_prompt_title);
        dialog.setMessageRes(R.string.pns_prompt_message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPnsNext(1, dialog);
            }
        });
        dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPnsNext(2, dialog);
            }
        });
        return dialog;
    }

    /** A screen's set-up is done: that counts as the user's activity for the idle-session clock. */
    public void completeSetup() {
        if (isSessionRequired()) {
            touchSession();
        }
    }

    /**
     * A screen action that first passes the reCAPTCHA check; action 5 then runs the screen's card
     * check (validateCard). Without a reCAPTCHA token the action goes on at once.
     */
    public void performAction(final int action) {
        RecaptchaManager.validateToken(this, new RecaptchaManager.ValidateTokenCallback() {
            @Override
            public void onSuccess() {
                if (action == 5) {
                    validateCard();
                }
            }

            @Override
            public void onError(int errorCode) {
                hideProgressDialog();
            }

            @Override
            public void onCancel() {
                hideProgressDialog();
            }
        }, false);
    }

    /** The card check of the card-validation screens, which override it. */
    public void validateCard() {
    }

    /** Opens another screen of the app. */
    public void openActivity(Class<? extends Activity> screen) {
        startActivity(new Intent(this, screen));
    }
}
