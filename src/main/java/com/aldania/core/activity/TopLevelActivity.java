/*
 * Base for top-level screens. On create it hides the window title and takes the shared
 * notification and user managers from CoreServices. On each resume it sends a cached notifications
 * request and applies the stored push preference. It listens to the notification manager only
 * between onStart and onStop. Service results are handled by the base class first and then posted
 * to the UI thread in a UiResultRunnable.
 */
package com.aldania.core.activity;

import android.os.Bundle;
import android.view.Window;

import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.managers.PNSPreferenceManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.notification.packet.GetNotificationsPacket;
import com.aldania.core.service.CoreServices;

import app.ui.UiResultRunnable;

public abstract class TopLevelActivity extends BaseActivity {
    public static final int NONE = 0;

    public NotificationDataManager notificationDataManager;
    public UserDataManager userDataManager;

    @Override
    public void onServiceResult(final int type, final int code, final Object data) {
        super.onServiceResult(type, code, data);
        runOnUiThread(new UiResultRunnable(this, type, code, 1));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        notificationDataManager = CoreServices.instance.notificationDataManager;
        userDataManager = CoreServices.getUserDataManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while restoring skips both the notifications request and the push preference
        // step below.
        if (restoring) {
            return;
        }

        notificationDataManager.sendCachedRequest(this,
                new GetNotificationsPacket(notificationDataManager.sessionManager), 1, 2, GetNotificationsPacket.cache);

        // Preference 1 calls ensureBrazePush on the instance and preference 2 calls the static
        // subscription update with FALSE. Any other value changes nothing. Both branches need a
        // non-null userDataManager, even though the static call does not use it.
        int pushMode = PNSPreferenceManager.getPnsPreference(this);
        if (pushMode == 1
                && this.userDataManager != null) {
            this.userDataManager.ensureBrazePush(null);
        } else if (pushMode == 2
                && this.userDataManager != null) {
            UserDataManager.updateBrazePushSubscription(Boolean.FALSE, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with removal in onStop, so notifications reach this screen
        // only while it is started.
        notificationDataManager.addListener(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        notificationDataManager.removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
