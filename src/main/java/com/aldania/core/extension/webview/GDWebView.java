package com.aldania.core.extension.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's web view: the pages it shows (agreements, help, partner pages) run scripts and keep
 * DOM storage, and talk to the screen through the JavaScript interface the screen adds.
 */
public class GDWebView extends WebView
{
	public GDWebView(Context context)
	{
		super(context);
		configure();
	}

	public GDWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		configure();
	}

	public GDWebView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		configure();
	}

	private void configure()
	{
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
