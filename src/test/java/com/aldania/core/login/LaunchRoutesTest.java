package com.aldania.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.AntiSpoofingActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.dashboard.DashBoardTransactionListActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.data.UserState;
import com.aldania.core.managers.RemoteConfigFirebase;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solretix.greendot.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;
import java.util.Map;

/** What the app does as it is started: the device check, routes from shortcuts
 * and pushes, and the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutesTest {

    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    private static Activity launch(String extra, String route) {
        RootActivity.freshStart = false;
        SessionManager.instance.clearSession();
        return StartScreens.follow(new Intent(Intent.ACTION_VIEW).putExtra(extra, route)
                .setClass(RuntimeEnvironment.getApplication(), RootActivity.class));
    }

    @Test
    public void aShortcutOpensItsScreenAndASessionRouteOpensAfterTheLogIn() {
        // The ATM locator shortcut needs no session: the map opens at once.
        assertEquals(PlaceMap2Activity.class, launch("intent_extra_app_shortcut", "atm_locator").getClass());

        // A push for the transactions opens the login screen first; after the log-in the
        // dashboard opens the transactions the route named.
        Activity login = launch("intent_extra_pns_deep_link", "transactions");
        assertEquals(LoginUserActivity.class, login.getClass());
        // Opened without the welcome screen, the login screen starts its session itself.
        StartScreens.awaitNext(login);
        Activity landed = StartScreens.submitLogin(login, StartScreens.USER, StartScreens.PASSWORD);
        if (!(landed instanceof DashBoardTransactionListActivity)) {
            Activity codeScreen = StartScreens.tap(landed, R.id.btn_send_code);
            StartScreens.type(codeScreen, R.id.edit_enter_code, StartScreens.lastCode());
            landed = StartScreens.tap(codeScreen, R.id.btn_send_code);
        }
        if (!(landed instanceof DashBoardTransactionListActivity)) {
            // The dashboard takes the route once the account summary has come; on a loaded machine that is later.
            landed = StartScreens.awaitNext(landed);
        }
        assertEquals(DashBoardTransactionListActivity.class, landed.getClass());
    }

    /** Sets remote-config values over the defaults, as a fetch would. */
    private static void remote(String key, boolean value) throws InterruptedException {
        FirebaseRemoteConfig config = RemoteConfigFirebase.getInstance().remoteConfig;
        Map<String, Object> values = new HashMap<>(config.getAll());
        values.put(key, value);
        config.setDefaultsAsync(values);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity launchDeviceCheck() {
        return StartScreens.follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AntiSpoofingActivity.class));
    }

    @Test
    public void anEmulatorIsBlockedWhenTheBankSaysSoAndWithoutTheCheckTheAppStarts() throws Exception {
        // A build of an emulator, and the remote switch that makes the finding block the app.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:user/release-keys");
        remote("device_protection_blocking", true);
        Activity check = launchDeviceCheck();
        assertEquals(AntiSpoofingActivity.class, check.getClass());
        Dialog blocking = StartScreens.latestDialog();
        assertTrue(StartScreens.visibleTexts(blocking.getWindow().getDecorView()).contains(check.getString(R.string.dialog_protection)));
        blocking.findViewById(R.id.positive_btn).performClick();
        assertTrue(check.isFinishing());

        // With the check switched off the app goes on to its root.
        remote("device_protection_enabled", false);
        Activity root = StartScreens.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AntiSpoofingActivity.class));
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("intent_extra_is_unrolling", false));
    }

    @Test
    public void anEmulatorGoesOnToTheRootWhenTheBankDoesNotBlockIt() throws Exception {
        // An emulator found by the check, with the remote switch that blocks the app off.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:user/release-keys");
        remote("device_protection_enabled", true);
        remote("device_protection_blocking", false);
        Activity check = StartScreens.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AntiSpoofingActivity.class));

        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void thePlayInstallReferrerIsStoredAsTheCampaign() {
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", "utm_source%3Dnewsletter%26utm_medium%3Demail%26utm_campaign%3Dspring");
        RuntimeEnvironment.getApplication().sendBroadcast(install);
        shadowOf(Looper.getMainLooper()).idle();

        UserState state = CoreServices.getUserState();
        assertEquals("newsletter", state.getCompaignSource());
        assertEquals("email", state.getCompaignMedium());
        assertEquals("spring", state.getCompaignName());
        assertEquals("", state.getCompaignContent());
    }
}
