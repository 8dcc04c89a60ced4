/*
 * Opens a WebView help screen with a close icon on a dark title bar. getUrlExtra picks the page: a
 * URL built from a FAQ topic extra comes first, then the URL found by the parent class, then the
 * server's M2 URL.
 */
package com.aldania.core.activity.help;

import android.os.Bundle;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.network.ServerConfig;
import com.aldania.core.util.LptUtil;

public class SupportListViewActivity extends WebViewActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        titleBar.setTitleWithIcon(R.string.help_title, R.drawable.ui_action_sheet_close, true);
        titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_dark);
    }

    @Override
    public final String getUrlExtra()
    {
        String faq = getIntent().getStringExtra("webview_faq_topic");
        String url = super.getUrlExtra();
        // A FAQ topic wins over a URL extra when both are given. Blank values count as absent for
        // both, so a whitespace-only topic falls through.
        if (!LptUtil.isNullOrBlank(faq)) {
            faq = LptUtil.buildFaqUrl(faq);
            return faq;
        }

        if (!LptUtil.isNullOrBlank(url)) {
            return url;
        }

        return ServerConfig.getInstance().getM2UrlAsString();
    }
}
