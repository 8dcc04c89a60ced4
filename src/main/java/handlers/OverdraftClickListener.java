package handlers;

import android.content.Intent;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;

import java.util.ArrayList;

/**
 * Clicks on the overdraft protection screen. 0: "pay your overdraft", which shows how to add
 * money. 1: the FAQ link, opened in the overdraft web view as on the information screen.
 */
public final class OverdraftClickListener implements View.OnClickListener {
    public final OverdraftProtectionActivity activity;
    public final int action;

    public OverdraftClickListener(OverdraftProtectionActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            activity.showDepositInstructions(false);
            return;
        }
        ArrayList<String> exitUrls = new ArrayList<>();
        exitUrls.add(activity.getString(R.string.overdraft_agreement_daa_router));
        Intent intent = new Intent(activity, OverdraftWebViewActivity.class);
        intent.putExtra("webview_title", activity.getString(R.string.overdraft_faqs_title));
        intent.putExtra("webview_exit_urls", exitUrls);
        intent.putExtra("webview_redirect_external_browser", false);
        intent.putExtra("webview_url", activity.getString(R.string.overdraft_faq_link));
        intent.putExtra("intent_extra_is_session_required", false);
        activity.startActivity(intent);
    }
}
