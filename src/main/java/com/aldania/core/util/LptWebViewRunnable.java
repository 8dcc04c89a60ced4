/*
 * Hides the activity's progress dialog, then either passes the URL to UiActions.openUrl and stops,
 * or starts WebViewActivity for a result with the URL, title and a list of registration exit URLs,
 * and then calls touchSession.
 */
package com.aldania.core.util;

import android.content.Intent;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.service.CoreServices;

import java.util.ArrayList;

public class LptWebViewRunnable implements Runnable {

    public final BaseActivity activity;
    public final String url;
    public final boolean handleNatively;
    public final String title;

    public LptWebViewRunnable (
            BaseActivity activity
            , String url
            , boolean handleNatively
            , String title) {
        this.activity = activity;
        this.url = url;
        this.handleNatively = handleNatively;
        this.title = title;
    }

    @Override
    public void run() {
        // Runs before the branch, so the dialog is dismissed on both paths.
        activity.hideProgressDialog();
        Intent intent;
        String LUrlToOpenInWebView=url;
        // Handled outside the web view
        if(handleNatively) {
            UiActions.openUrl(LUrlToOpenInWebView);
            return;
        }
        intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webview_url", url);
        intent.putExtra("intent_extra_is_session_required", false);

        intent.putExtra("webview_redirect_external_browser",false);

        ArrayList<String> exitUrls = new ArrayList<>();
        exitUrls.add(activity.getString(R.string.registration_exit_url1));
        exitUrls.add(activity.getString(R.string.registration_exit_url2));
        exitUrls.add(activity.getString(R.string.registration_exit_url_bank_transfer));
        // The third exit URL is added only when its resource string is non-empty, so the list
        // holds three or four entries.
        if(!activity.getString(R.string.registration_exit_url3).isEmpty()) {
            exitUrls.add(activity.getString(R.string.registration_exit_url3));
        }

        intent.putStringArrayListExtra("webview_exit_urls", exitUrls);
        intent.putExtra("webview_title", title);
        // Request code 10 marks this launch in the activity's onActivityResult; touchSession below
        // runs only on this path, since the native branch returns early.
        activity.startActivityForResult(intent, 10);
        activity.touchSession();
    }
}
