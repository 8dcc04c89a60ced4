/*
 * Web client that ends the screen when navigation reaches one of a given list of URLs, and hands
 * the session token to pages of the origin the screen opened. Both onPageFinished and
 * shouldOverrideUrlLoading compare the reduced URL with the list. A match is reported to the
 * attached view as a successful interception.
 */
package com.aldania.core.extension.webview;

import android.webkit.WebView;

import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

import logging.AppLogger;

public final class AutoExitWebClient extends GDWebClient
{
	public final ArrayList<String> autoExitUrls;

	public AutoExitWebClient(AttachView attachView, final boolean shouldAttachToken,
		ArrayList<String> exitUrls)
	{
		// The second argument becomes the base class's external-link interception flag, and pdf
		// links open in the docs viewer.
		super(attachView, shouldAttachToken, true);
		autoExitUrls = exitUrls;
	}

	@Override
	public final void onPageCommitVisible(WebView view, String url)
	{
		super.onPageCommitVisible(view, url);
		if (attachView == null)
		{
			return;
		}
		try
		{
			// Only a page of the site the screen opened takes the token; until one commits it
			// stays requested.
			if (RecaptchaManager.gatewayEnabled && RecaptchaManager.tokenRequested
				&& attachView instanceof WebViewActivity && ((WebViewActivity) attachView).isOpenedOrigin(url))
			{
				// Clearing the flag first means the token is injected once per request.
				RecaptchaManager.tokenRequested = false;
				String sessionToken = SessionManager.instance.sessionToken;
				String content = "{\"token\" : \"" + sessionToken + "\"}";
				String data = "window.sessionStorage.setItem('mobileAppData'," + "'" + content + "')";
				view.evaluateJavascript(data, null);
			}
		}
		catch (Exception ex)
		{
			AppLogger.debug(ex.getMessage());
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		final String reducedUrl = LptUtil.reduceUrl(url);
		if (autoExitUrls.contains(reducedUrl))
		{
			if (attachView != null)
			{
				attachView.onUrlIntercepted(reducedUrl, true);
			}
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		final String reducedUrl = LptUtil.reduceUrl(url);
		if (autoExitUrls.contains(reducedUrl))
		{
			if (this.attachView != null)
			{
				this.attachView.onUrlIntercepted(reducedUrl, true);
			}
			// A listed URL is never loaded, even when no view is attached to report it.
			return true;
		}

		return super.shouldOverrideUrlLoading(view, url);
	}
}
