package com.aldania.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.settings.SecuritySettingsFingerprintActivity;
import com.aldania.core.extension.GoBankSlideView;
import com.aldania.core.service.CoreServices;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.security.Security;

import device.AndroidKeyStoreStandIn;

/** What a remembered device offers on the login screen: the balance before log-in
 * and the fingerprint log-in. */
@RunWith(RobolectricTestRunner.class)
public class RememberedDeviceTest {

    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    /** The user's finger on the balance bar's thumb, moved by the given share of the bar. */
    private static GoBankSlideView slide(Activity login, float share) {
        GoBankSlideView bar = login.findViewById(R.id.btn_balance);
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        int x = 10 + (int) (bar.maxPosition * share);
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, 10, 0));
        StartScreens.settle(1500);
        return bar;
    }

    private static String balanceText(Activity login) {
        return ((TextView) login.findViewById(R.id.slide_reveal_text)).getText().toString();
    }

    @Test
    public void theBalanceBarOfARememberedDeviceShowsTheAvailableBalanceBeforeLogIn() {
        // Quick balance is off: sliding offers to turn it on.
        Activity login = StartScreens.loginScreen();
        slide(login, 0.7f);
        assertEquals(login.getString(R.string.login_balance_disabled), balanceText(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_balance_setup).getVisibility());
        StartScreens.tap(login, R.id.btn_balance_turn_on);

        // The log-in remembers the device (the code passed) and keeps quick balance on.
        Activity dashboard = StartScreens.submitLogin(login, StartScreens.USER, StartScreens.PASSWORD);
        if (!(dashboard instanceof DashboardActivity)) {
            Activity codeScreen = StartScreens.tap(dashboard, R.id.btn_send_code);
            StartScreens.type(codeScreen, R.id.edit_enter_code, StartScreens.lastCode());
            dashboard = StartScreens.tap(codeScreen, R.id.btn_send_code);
        }
        assertEquals(DashboardActivity.class, dashboard.getClass());
        dashboard.findViewById(R.id.layout_header_back).performClick();
        StartScreens.settle(1000);
        login = StartScreens.tap(dashboard, R.id.logout_button);
        assertEquals(LoginUserActivity.class, login.getClass());

        // Signed out, a touch on the bar asks the bank for the balance of this device's account.
        slide(login, 0.2f);
        assertTrue(StartScreens.bank.requests.toString(), StartScreens.bank.requests.contains("GET v3/rest/Account/QuickBalance/2001"));
        assertEquals("$1,212.65", balanceText(login));
    }

    /** The device's keystore, and its sensor with an enrolled finger (Robolectric's fingerprint manager). */
    private static ShadowFingerprintManager sensor() {
        Security.addProvider(new AndroidKeyStoreStandIn());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        return sensor;
    }

    @Test
    public void aFingerprintLogsInWithTheStoredPasswordUntilTheBankRefusesIt() {
        ShadowFingerprintManager sensor = sensor();

        // Security settings: fingerprint log-in on, with the password checked by the bank.
        Activity dashboard = StartScreens.logIn();
        StartScreens.settle(2000);
        Dialog prompt = StartScreens.latestDialog();
        if (prompt != null) {
            prompt.findViewById(R.id.negative_btn).performClick();
        }
        dashboard.findViewById(R.id.layout_dashboard_setting).findViewById(R.id.item_root).performClick();
        Activity settings = StartScreens.awaitNext(dashboard);
        Activity security = StartScreens.tap(settings, R.id.layout_security_settings);
        Activity setup = StartScreens.tap(security, R.id.switch_fingerprint_login);
        assertEquals(StartScreens.describe(setup), SecuritySettingsFingerprintActivity.class, setup.getClass());
        StartScreens.type(setup, R.id.edt_password, StartScreens.PASSWORD);
        StartScreens.tap(setup, R.id.tv_ok);
        assertTrue(StartScreens.describe(setup), setup.isFinishing());

        // The next start: the remembered ID is filled in and the sensor listens; a touch logs in.
        Activity login = StartScreens.loginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.fingerprint_view).getVisibility());
        sensor.authenticationSucceeds();
        Activity landed = StartScreens.awaitNext(login);
        assertEquals(StartScreens.describe(landed), DashboardActivity.class, landed.getClass());

        // The password changed elsewhere: the bank refuses the stored one, which is then wiped.
        StartScreens.bank.users.get(StartScreens.USER).password = "Winter#2026";
        login = StartScreens.loginScreen();
        sensor.authenticationSucceeds();
        assertEquals(login, StartScreens.awaitNext(login));
        assertEquals(View.GONE, login.findViewById(R.id.fingerprint_view).getVisibility());
        assertEquals("", CoreServices.getUserState().getFingerprintLoginData());
        StartScreens.bank.users.get(StartScreens.USER).password = StartScreens.PASSWORD;
    }
}
