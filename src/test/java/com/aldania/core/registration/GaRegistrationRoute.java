package com.aldania.core.registration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.aldania.core.StartScreens;
import com.solretix.greendot.R;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The user's way into the legacy GA registration (issue 26): log in, Settings, Personal
 * information, Address, Continue to the address check (QAS), whose one-hour registration countdown
 * runs out while the user stays there; the app then opens the card info screen.
 */
final class GaRegistrationRoute {

    private GaRegistrationRoute() {
    }

    /** From the launcher to the card info screen (GARegistrationCardInfoActivity), as the countdown opens it. */
    static Activity cardInfo() {
        Activity dashboard = StartScreens.logIn();
        StartScreens.settle(2000);
        Dialog prompt = StartScreens.latestDialog();
        if (prompt != null && prompt.isShowing()) {
            prompt.findViewById(R.id.negative_btn).performClick();
        }
        dashboard.findViewById(R.id.layout_dashboard_setting).findViewById(R.id.item_root).performClick();
        Activity info = StartScreens.tap(StartScreens.awaitNext(dashboard), R.id.layout_personal_info);
        info.findViewById(R.id.item_address).findViewById(R.id.item_layout).performClick();
        StartScreens.settle(1000);
        Activity edit = StartScreens.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        StartScreens.type(edit, R.id.registration_street_line_1, "500 lake street");
        StartScreens.type(edit, R.id.registration_zip_code, "60601");
        StartScreens.type(edit, R.id.registration_city, "Chicgo"); // mistyped: the bank suggests its town for the zip
        Activity qas = StartScreens.tap(edit, R.id.layout_header_right_btn);
        StartScreens.settle(2000);
        // The user stays on the suggestions for an hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        return StartScreens.awaitNext(qas);
    }
}
