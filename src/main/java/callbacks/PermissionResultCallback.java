package callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;

import com.aldania.core.activity.BaseActivity;

/**
 * Result of the notification permission request. Action 7: granted reports status 1 to the
 * screen's push listener, refused status 2.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {

    public final int action;
    public final Activity activity;
    public final BaseActivity.OnPNSNextListener listener;

    public PermissionResultCallback(int action, Activity activity, BaseActivity.OnPNSNextListener listener) {
        this.action = action;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (listener != null) {
            listener.onPnsNext(Boolean.TRUE.equals(granted) ? 1 : 2, null);
        }
    }
}
