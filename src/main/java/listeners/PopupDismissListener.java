package listeners;

import android.app.Activity;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.aldania.core.extension.dialog.PopupWindowUtils;

/**
 * Brings the window back to full brightness when a popup that dimmed it is dismissed. The
 * target is the activity, or a fragment whose activity is dimmed.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final Object target;
    public final int type;

    public PopupDismissListener(Activity activity) {
        this(activity, 0);
    }

    public PopupDismissListener(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onDismiss() {
        Activity activity = target instanceof Fragment ? ((Fragment) target).getActivity() : (Activity) target;
        if (activity != null) {
            PopupWindowUtils.setBackgroundAlpha(activity, 1f);
        }
    }
}
