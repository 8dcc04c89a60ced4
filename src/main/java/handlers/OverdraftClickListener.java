/*
 * One click listener class serves two controls of the overdraft protection screen. The action code
 * given at construction picks the branch that onClick takes, and each branch starts another screen
 * from the owning activity.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;

/**
 * Clicks on the overdraft protection screen. Action 0: "pay your overdraft" opens the ways to add
 * money. Action 1: the FAQ link opens the overdraft FAQ page.
 */
public final class OverdraftClickListener implements View.OnClickListener {

    public final OverdraftProtectionActivity activity;
    public final int action;

    /**
     * The action code is fixed per instance, so each button needs its own listener.
     */
    public OverdraftClickListener(OverdraftProtectionActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                AppHelper.logEvent("overdraft.action.payOverdraftTap", null);
                activity.launchActivity(DepositMainActivity.class);
                break;
            case 1: {
                // The FAQ page opens in the overdraft web view screen, which gets its title and
                // URL from string resources of the activity.
                Intent intent = new Intent(activity, OverdraftWebViewActivity.class);
                intent.putExtra("webview_title", activity.getString(R.string.overdraft_faqs_title));
                intent.putExtra("webview_url", activity.getString(R.string.overdraft_faq_link));
                // Both flag extras are false: the one keyed for redirecting to an external browser
                // and the one keyed for requiring a session.
                intent.putExtra("webview_redirect_external_browser", false);
                intent.putExtra("intent_extra_is_session_required", false);
                activity.startActivity(intent);
                break;
            }
            // Any other action code makes the click do nothing.
            default:
                break;
        }
    }
}
