package com.aldania.core.activity.utils;

import android.os.Bundle;
import android.webkit.WebSettings;

/**
 * Plays a tutorial video page (extra "intent_extra_video_url") in the app's web view; media
 * starts without a separate tap.
 */
public class VideoPlayWebViewActivity extends WebViewActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (webView != null)
        {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public String getUrlExtra()
    {
        return getIntent().getStringExtra("intent_extra_video_url");
    }
}
