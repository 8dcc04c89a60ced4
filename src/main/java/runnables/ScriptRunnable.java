package runnables;

import com.aldania.core.activity.utils.WebViewActivity;

/**
 * Runs a script in the page of a web view screen, on the UI thread, when that page is of the site
 * the screen opened. Action 11: the access token answer the page asked for.
 */
public final class ScriptRunnable implements Runnable {

    public final int action;
    public final WebViewActivity.JavaScriptMethods methods;
    public final String script;

    public ScriptRunnable(int action, WebViewActivity.JavaScriptMethods methods, String script) {
        this.action = action;
        this.methods = methods;
        this.script = script;
    }

    @Override
    public void run() {
        WebViewActivity activity = methods.activity();
        if (activity.webView != null && !activity.isFinishing() && activity.isOpenedOrigin(activity.webView.getUrl())) {
            activity.webView.evaluateJavascript(script, null);
        }
    }
}
