package handlers;

import android.view.View;

import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;

/**
 * Buttons of the overdraft web view that leave it: 0, OK of its error dialog; 1, the title bar's
 * done; 2, disagree with the agreement.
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
        activity.finish();
    }
}
