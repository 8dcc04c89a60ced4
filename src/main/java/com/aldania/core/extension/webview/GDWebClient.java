/*
 * Base web client for in-app pages. It shows the attached view's loading indicator while a page
 * loads, and it logs every load error before deferring to the platform. shouldOverrideUrlLoading
 * decides which links stay in the WebView: mail, phone and close links go to the system or the
 * attached view, and pdf links can be wrapped in a docs viewer. With interception on, any URL
 * outside the server and the trusted list opens in an external app. Subclasses add URL handling on
 * top and fall back to this logic.
 */
package com.aldania.core.extension.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.network.ServerConfig;
import com.aldania.core.util.LptUtil;

import java.net.URISyntaxException;
import java.util.Locale;

import analytics.AppServerSettings;

import logging.AppLogger;

/**
 * run in-app webview.
 */
public class GDWebClient extends WebViewClient
{
	public AttachView attachView;
	public final boolean interceptExternal;
	public final boolean openPdfInViewer;
	/**
	 * Set by onPageStarted and never reset, so it only tells whether this client has seen any page
	 * start.
	 */
	public boolean pageStarted = false;
	public boolean browserPrompted = false;

	public GDWebClient(AttachView attachView, boolean intercept, boolean useDocsViewer)
	{
		this.attachView = attachView;
		interceptExternal = intercept;
		openPdfInViewer = useDocsViewer;
	}

	public final void openInDocsViewer(String url){
		// Needs a non-null attachView for its context; the URL is appended to the viewer address
		// as is.
		Intent intent = new Intent(this.attachView.getContext(), WebViewActivity.class);
		intent.putExtra("webview_url", "https://docs.google.com/viewer?url=" + url);
		this.attachView.getContext().startActivity(intent);
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		if (this.attachView != null)
		{
			// A finish that arrives before any start reloads the page instead of hiding the
			// indicator. Once a start has been seen, each finish hides it.
			if(!this.pageStarted){
				view.reload();
			}else {
				this.attachView.setLoadingVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.pageStarted = true;
		if (this.attachView != null) {
			this.attachView.setLoadingVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onReceivedError(WebView view, WebResourceRequest request,
		WebResourceError error)
	{
		AppLogger.logError("Received an error path1: |" + error.toString());
		super.onReceivedError(view, request, error);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
		String failingUrl)
	{
		AppLogger.logError("Received an error path2: " + description + "|" + failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request,
		WebResourceResponse errorResponse)
	{
		if (errorResponse != null && request != null)
		{
			AppLogger.logError("Received an error Http: " + errorResponse + "|"
				+ request.getUrl());
		}
		super.onReceivedHttpError(view, request, errorResponse);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
		SslError error)
	{
		AppLogger.logError("Received an error Ssl: " + error.toString());
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public final void onTooManyRedirects(WebView view, Message cancelMsg,
		Message continueMsg)
	{
		AppLogger.logError("Received an error 'ManyRedirect': " + cancelMsg + "|"
			+ continueMsg);
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Without an attached view, every navigation is blocked.
		if (attachView == null)
			return true;
		Uri uri = Uri.parse(url);
		if (openPdfInViewer && url.endsWith(".pdf"))
		{
			openInDocsViewer(url);
			return true;
		}
		// Only absolute URLs have a scheme to switch on; relative ones skip straight to the
		// external check.
		if (uri.isAbsolute())
		{
			switch (uri.getScheme())
			{
			case "mailto":
			{
				try
				{
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					LptUtil.startActivitySafely(intent, attachView.getContext(),
						R.string.generic_error_msg);
					return true;
				}
				catch (URISyntaxException ex)
				{
					// A mailto URL that fails to parse falls through to the external-link check
					// below.
					AppLogger.debug(ex.getInput());
				}
				break;
			}
			case "tel":
			{
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(uri);
				LptUtil.startActivitySafely(intent, attachView.getContext(),
					R.string.generic_error_msg);
				return true;
			}
			case "close":
			{
				attachView.onUrlIntercepted("", false);
				return true;
			}
			default:
				break;
			}
		}
		if (interceptExternal)
		{
			// strip the docs viewer prefix to check the wrapped pdf url
			if (url.endsWith(".pdf") && url.startsWith("https://docs.google.com/viewer?url="))
			{
				// 35 is the length of the viewer prefix, so only the wrapped pdf address is left.
				url = url.substring(35);
			}
			boolean external = true;
			if (url.startsWith(ServerConfig.getInstance().getM2Url()))
			{
				external = false;
			}
			else
			{
				String[] trustedUrls = AppServerSettings.trustedUrls;
				String urlHost = Uri.parse(url).getHost();
				// Only the first three trusted entries are checked, so the array needs at least
				// three. A URL is internal if it starts with an entry or if its host matches the
				// entry's host.
				for (int i = 0; i < 3; i++)
				{
					String trustedUrl = trustedUrls[i];
					if (url.startsWith(trustedUrl))
					{
						external = false;
						break;
					}
					String host = Uri.parse(trustedUrl).getHost();
					if (!LptUtil.isNullOrEmpty(host) && hostMatches(urlHost, host))
					{
						external = false;
						break;
					}
				}
			}
			if(external){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The intent still carries the original uri, including any docs viewer prefix
				// stripped above for the check.
				intent.setData(uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				LptUtil.startActivitySafely(intent, attachView.getContext(),
					R.string.generic_error_user_need_browser);
				// the browser is opened for every external url
				browserPrompted = true;
				return true;
			}
		}
		// False lets the WebView load the URL itself.
		return false;
	}

	private static boolean hostMatches(String urlHost, String host)
	{
		if (urlHost == null)
			return false;
		String candidate = urlHost.toLowerCase(Locale.ROOT);
		String expected = host.toLowerCase(Locale.ROOT);
		// Case-insensitive match on the exact host or a subdomain of it. "api.example.com" matches
		// "example.com", while "badexample.com" does not because the dot is required.
		return candidate.equals(expected) || candidate.endsWith("." + expected);
	}

	public interface AttachView
	{
		@NonNull Context getContext();
		void setLoadingVisibility(int visibility);
		void onUrlIntercepted(String url, boolean sameSuccessHost);
	}
}
