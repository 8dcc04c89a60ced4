package com.aldania.core.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.payment.PaymentMainActivity;
import com.solretix.greendot.R;

import java.time.Duration;
import java.util.List;

/** The way to the payments hub (log in, open the drawer, tap Pay), and what a screen shows. */
final class Payments {

    private Payments() {
    }

    static Activity hub() {
        Activity dashboard = StartScreens.logIn();
        DrawerLayout drawerLayout = dashboard.findViewById(R.id.base_drawer_layout);
        View drawer = dashboard.findViewById(R.id.base_navigation_drawer);
        View pay = dashboard.findViewById(R.id.pay_button);
        // Robolectric draws no frames, so the drawer slides without animation: open, then closed
        // after the tap, as the slide would end on a device.
        drawerLayout.openDrawer(drawer, false);
        pay.performClick();
        drawerLayout.closeDrawer(drawer, false);
        Activity hub = StartScreens.awaitNext(dashboard);
        assertEquals(StartScreens.describe(hub) + " pay " + pay.getVisibility() + " " + pay.hasOnClickListeners(),
                PaymentMainActivity.class, hub.getClass());
        return hub;
    }

    /** Lets the bank's answers arrive and the screen lay out again (a frame needs the clock to move). */
    static void settle() {
        StartScreens.settle(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static List<String> texts(Activity screen) {
        layOut(screen);
        return StartScreens.visibleTexts(screen.getWindow().getDecorView());
    }

    /** Lays the screen out as the next frame would, so that lists make their rows. */
    static void layOut(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }
}
