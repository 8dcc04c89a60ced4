/*
 * Handles the reply to a dispute-link request: it calls the helper's progress listener,
 * unregisters the helper's gateway listener, then opens the returned URL in an in-app web view
 * screen or shows a failure dialog. The callback supplies the shared helper, whose activity,
 * progress listener and service listener are used here.
 */
package com.aldania.core.extension;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.GetDisputeLinkResponse;
import com.aldania.core.managers.GatewayAPIManager;

public final class DisputeLinkRunnable implements Runnable {

    public final DisputeTransactionsUtil.Callback owner;
    public final int resultCode;
    /**
     * Cast to GetDisputeLinkResponse only when resultCode is 196, so with any other code it may
     * hold any object or null.
     */
    public final Object response;

    public DisputeLinkRunnable(DisputeTransactionsUtil.Callback owner, int resultCode, Object response) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.response = response;
    }

    @Override
    public final void run() {
        DisputeTransactionsUtil disputeTransactionsUtil = owner.util;

        if (disputeTransactionsUtil.progressDialogListener != null) {
            disputeTransactionsUtil.progressDialogListener.onShow();
        }

        // Runs for every result code, including codes that neither branch below handles.
        GatewayAPIManager.getInstance().removeListener(disputeTransactionsUtil.serviceListener);
        Activity activity = disputeTransactionsUtil.activity;
        // Any code other than 196 or 197 leaves the screen unchanged once the listener is removed.
        if (resultCode == 196) {
            GetDisputeLinkResponse getDisputeLinkResponse = (GetDisputeLinkResponse) response;
            // A null or empty URL counts as failure and shows the same dialog as code 197.
            if (getDisputeLinkResponse.url != null && !getDisputeLinkResponse.url.isEmpty()) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.getCookie(getDisputeLinkResponse.url);

                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("webview_url", getDisputeLinkResponse.url);
                // These extras keep the page inside the app, drop the session requirement and turn
                // off back-exit.
                intent.putExtra("webview_redirect_external_browser", false);
                intent.putExtra("intent_extra_is_session_required", false);
                intent.putExtra("webview_title",
                        activity.getString(R.string.transaction_dispute));
                intent.putExtra("webview_exit_enable_back", false);
                activity.startActivity(intent);
            } else {
                HoloDialog.showMessageResDialog(activity,
                        R.string.transaction_dispute_failed);
            }
        } else if (resultCode == 197) {
            HoloDialog.showMessageResDialog(activity,
                    R.string.transaction_dispute_failed);
        }
    }
}
