/*
 * Sets the tracker's resumed flag from InstantApps.isInstantApp and then publishes the tracker
 * state.
 */
package analytics.session;

import android.content.Context;

import com.google.android.instantapps.InstantApps;

import logging.AppLogger;

public final class InstantAppChecker extends BackgroundTask {
    public final ActivityNameTracker tracker;

    public InstantAppChecker(ActivityNameTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void perform() {
        ActivityNameTracker tracker = this.tracker;
        Context context = AppLogger.getContext();
        // Without a context it returns before publishing, so this task then emits nothing.
        if (context == null) {
            return;
        }

        try {
            // If the instant-apps class is missing, resumed keeps its prior value and publishState
            // still runs.
            Class.forName("com.google.android.instantapps.InstantApps");
            ActivityNameTracker.setResumed(tracker, InstantApps.isInstantApp(context));
            String.valueOf(ActivityNameTracker.isResumed(tracker));
        } catch (ClassNotFoundException ignore) {
        }

        ActivityNameTracker.publishState(tracker);
    }
}
