package com.aldania.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's side of starting the app under Robolectric: start an activity from an intent as the
 * system would, start each activity it asks for in turn, let the main thread run, and read what
 * a screen shows.
 */
final class StartScreens {

    private StartScreens() {
    }

    /** Starts the intent's activity and then every activity started after it; returns the last. */
    static Activity follow(Intent intent) {
        Activity current = start(intent);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            current = start(next);
        }
        return current;
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(2000);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity class for " + intent, e);
        }
    }

    /** Runs the main thread's tasks until it has been idle for a while or the time is up. */
    static void settle(long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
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
    static List<String> visibleTexts(View root) {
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
    static String describe(Activity activity) {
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
