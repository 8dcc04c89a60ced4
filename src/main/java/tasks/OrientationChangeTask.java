package tasks;

import com.aldania.core.activity.utils.WebViewActivity;

/**
 * Tells the page of a web screen, on the UI thread, whether the picture it asked to save was saved
 * (action 1), as savePhotoResult('true') or savePhotoResult('false').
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
        if (activity.webView != null) {
            activity.webView.evaluateJavascript("savePhotoResult('" + saved + "')", null);
        }
    }
}
