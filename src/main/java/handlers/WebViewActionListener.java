package handlers;

import android.view.View;

import app.analytics.AppHelper;

import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;

/**
 * Buttons of the overdraft document page. Action 0: the error was acknowledged; 1: Done; 2: the
 * user disagrees with the agreement. Each leaves the page.
 */
public final class WebViewActionListener implements View.OnClickListener {

    public final OverdraftWebViewActivity activity;
    public final int action;

    public WebViewActionListener(OverdraftWebViewActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 2) {
            AppHelper.logEvent("overdraft.action.agreementDisagreed", null);
        }
        activity.finish();
    }
}
