package tasks;

import android.widget.Toast;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.WebViewActivity;

/**
 * Tells the user, on the UI thread, how saving the page's image ended. Action 1: the barcode
 * image was (or could not be) saved to the gallery.
 */
public final class OrientationChangeTask implements Runnable {

    public final WebViewActivity activity;
    public final boolean saved;
    public final int action;

    public OrientationChangeTask(WebViewActivity activity, boolean saved, int action) {
        this.activity = activity;
        this.saved = saved;
        this.action = action;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, saved ? R.string.barcode_image_saved : R.string.barcode_image_save_failed,
                Toast.LENGTH_SHORT).show();
    }
}
