package callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResultCallback;

import com.aldania.core.activity.BaseActivity;

/**
 * The answer to a runtime permission request (action 7: the notification permission), passed on
 * as a push status: 1 when granted, -1 when refused.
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
            listener.onPnsNext(Boolean.TRUE.equals(granted) ? 1 : -1, null);
        }
    }
}
