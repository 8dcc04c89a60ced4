package com.aldania.core.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aldania.core.StartScreens;
import com.aldania.core.activity.payment.PaymentMainActivity;
import com.solretix.greendot.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The way to the payments hub (log in, open the drawer, tap Pay), and what a screen shows. */
final class Payments {

    private Payments() {
    }

    /** Starts the bank as the payments find it: the card already activated, the eSign consent given. */
    static void startBank() throws Exception {
        StartScreens.startBank();
        // The seeded card was activated before this run: the bank no longer offers activation.
        StartScreens.bank.setFeature("2001", "Card.Activate", false);
        StartScreens.bank.setAgreement(StartScreens.USER, "eSign", "Accepted");
    }

    static Activity hub() {
        Activity dashboard = StartScreens.logIn();
        DrawerLayout drawerLayout = dashboard.findViewById(R.id.base_drawer_layout);
        View drawer = dashboard.findViewById(R.id.base_navigation_drawer);
        dashboard.findViewById(R.id.layout_header_back).performClick();
        dashboard.findViewById(R.id.pay_button).performClick();
        // Robolectric draws no frames, so the drawer's slide never ends by itself: its end is told
        // to the drawer's listeners, as the last frame of the slide would.
        List<DrawerLayout.DrawerListener> listeners = ReflectionHelpers.getField(drawerLayout, "mListeners");
        for (DrawerLayout.DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerClosed(drawer);
        }
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentMainActivity.class.getName(), pay == null ? null : pay.getComponent().getClassName());
        // The dashboard's own late reloads may restart it behind the new screen: those are left.
        StartScreens.settle(1000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            StartScreens.settle(500);
        }
        return StartScreens.follow(pay);
    }

    /** Lets the bank's answers arrive and the screen's posted work run. */
    static void settle() {
        StartScreens.settle(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static List<String> texts(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return StartScreens.visibleTexts(screen.getWindow().getDecorView());
    }

    /** A list's row as its adapter makes it for the screen. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of a list's rows, as the adapter fills them (shown views only). */
    static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(row(list, i), texts);
        }
        return texts;
    }

    /** The position of the first row that shows the text. */
    static int rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(row(list, i), texts);
            if (texts.contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in " + rowTexts(list));
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Hands a screen's result back to the screen that asked for it, as the system does. */
    static void returnResult(Activity asker, Activity answered) {
        Intent request = shadowOf(asker).getNextStartedActivityForResult().intent;
        shadowOf(asker).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        settle();
    }
}
