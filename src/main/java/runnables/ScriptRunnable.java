package runnables;

import com.aldania.core.activity.utils.WebViewActivity;

/**
 * Runs a script in the web view of a web screen, on the UI thread (action 11: the access token
 * handed to the page).
 */
public final class ScriptRunnable implements Runnable {
    public final int action;
    public final WebViewActivity activity;
    public final String script;

    public ScriptRunnable(int action, WebViewActivity activity, String script) {
        this.action = action;
        this.activity = activity;
        this.script = script;
    }

    @Override
    public void run() {
        if (activity.webView != null) {
            activity.webView.evaluateJavascript(script, null);
        }
    }
}
