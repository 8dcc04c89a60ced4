/*
 * Hosts the refer-a-friend web page in a web view, taking its URL and toolbar title from the
 * refer-a-friend content held by UserDataManager. The nested web client routes links by prefix:
 * share links go to the Android chooser, help and FAQ pages load in place behind a back arrow, sms
 * and extole links open outside apps, and the rest go to the base client. A JavaScript bridge
 * named extoleShare lets the page start a plain-text share. Missing content, a load error or an
 * HTTP error on the main page open a common error screen and close this one.
 */
package com.aldania.core.activity.referafriend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.deposit.vault.CommonErrorMessagePageActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.ReferAFriendContentResponse;
import com.aldania.core.extension.webview.GDWebClient;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

import app.analytics.AppHelper;

import callbacks.ShareCompleteCallback;

import org.json.JSONObject;

import logging.AppLogger;

public class ReferAFriendActivity extends WebViewActivity
{
    public UserDataManager userDataManager;

    public ImageView backView;
    public TextView referText;

    public static final int defaultCode = 0;

    public interface IntentCreator
    {
    }

    @Override
    public final String getUrlExtra()
    {
        // When the content or its page URL is missing, the error screen is opened and this
        // activity finishes; a single space is returned so callers still get a non-null string.
        ReferAFriendContentResponse referAFriendContentResponse = userDataManager.referAFriendContent;
        if (referAFriendContentResponse != null && referAFriendContentResponse.getPageurl()!= null)
        {
            return userDataManager.referAFriendContent.getPageurl();
        }
        else
        {
            AppHelper.log("ReferAFriendActivity: referAFriendContentResponse may null,actually is " + referAFriendContentResponse);
            openErrorPage();
            return " ";
        }
    }

    @Override
    public final GDWebClient createWebClient()
    {
        // Exposes share(String) to page scripts under the name extoleShare.
        webView.addJavascriptInterface(new ReferAFriendJavaScriptMethods(this), "extoleShare");
        return new ReferAFriendWebClient(this);
    }

    public final class ReferAFriendWebClient extends GDWebClient
    {
        public ReferAFriendWebClient(AttachView attachView)
        {
            super(attachView, false, false);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error reported through this callback replaces the page with the error
            // screen.
            openErrorPage();
        }

        @Override
        public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            super.onReceivedHttpError(view, request, errorResponse);
            String url = request.getUrl().toString();

            // Only an HTTP error on the main page URL opens the error screen; failed images or
            // scripts on that page leave it up.
            if (url.equals(getUrlExtra()))
                openErrorPage();
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            String url;
            Uri uri = request.getUrl();
            url = uri.toString();
            // intercept share url and open a chooser
            if (url.startsWith("share:"))
            {
                try
                {
                    // The body query parameter becomes the shared text; any failure is only
                    // printed, and the link is still reported as handled.
                    Uri hyperUri = Uri.parse(url);
                    String shareUrl = hyperUri.getQueryParameter("body");
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                    sendIntent.setType("text/plain");

                    Intent shareIntent = Intent.createChooser(sendIntent, null);
                    startActivity(shareIntent);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }

                return true;
            }
            else if (url.startsWith("sms:"))
            {
                // Opens the sms link through the web view's context and falls to the final return
                // true, so the web view does not load it.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            else if (url.startsWith(getString(R.string.web_view_refer_a_friend_help_url))
                    || url.startsWith(getString(R.string.web_view_refer_a_friend_faq_url)))
            {
                // Help and FAQ pages stay in the web view under a FAQ title with a back arrow. The
                // arrow steps back in history and restores the page title, close icon and close
                // action. With no history it does nothing.
                referText.setText(getString(R.string.refer_a_friend_faq_title));
                backView.setImageResource(R.drawable.ic_back_white);
                backView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (view.canGoBack())
                        {
                            getActivity().updateTitle();
                            getActivity().backView.setImageResource(R.drawable.ic_close_white);
                            getActivity().backView.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View closeView)
                                {
                                    getActivity().onCloseClick(closeView);
                                }
                            });
                            view.goBack();
                        }
                    }
                });

                // The link is loaded here because returning true stops the web view from loading
                // it itself.
                view.loadUrl(url);
            }
            else if (url.startsWith(getString(R.string.web_view_refer_a_friend_extole_url)))
            {
                // Extole links leave the web view and open in whatever app handles the URL.
                Uri extoleUri = Uri.parse(url);
                if (extoleUri == null)
                    return false;
                startActivity(new Intent(Intent.ACTION_VIEW, extoleUri));
            }
            else
            {
                return super.shouldOverrideUrlLoading(view, request);
            }
            return true;
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Gives the anonymous listeners access to the outer activity's title and back view.
         */
        private ReferAFriendActivity getActivity()
        {
            return ReferAFriendActivity.this;
        }
    }

    @Override
    public final void setLayoutSafely()
    {
        // Must be set before updateTitle and getUrlExtra, which both read referAFriendContent from
        // it.
        userDataManager = CoreServices.getUserDataManager();
        setContentLayout(R.layout.activity_refer_a_friend, 4);

        LinearLayout toolbar = findViewById(R.id.toolbar_layout);
        referText = findViewById(R.id.refer_text);
        backView = findViewById(R.id.view_back);

        // Sets the toolbar text to the page title from the content, the same title that is
        // restored when leaving help or FAQ pages.
        updateTitle();
    }

    @Override
    public final WebViewActivity.JavaScriptMethods createJavaScriptMethods()
    {
        return new ReferAFriendJavaScriptMethods(this);
    }

    /**
     * Hands the error screen the refer-a-friend title, subtitle and error image as extras, then
     * finishes so back does not return to the failed page.
     */
    public final void openErrorPage()
    {
        Intent errorReferAFriend = new Intent(this, CommonErrorMessagePageActivity.class);
        errorReferAFriend.putExtra("intent_extra_error_message_title", getString(R.string.refer_a_friend_title));
        errorReferAFriend.putExtra("intent_extra_error_message_content", getString(R.string.refer_a_friend_subtitle));
        errorReferAFriend.putExtra("intent_extra_error_message_image", R.drawable.ic_raf_error);
        startActivity(errorReferAFriend);
        finish();
    }

    /**
     * Bridge object whose share method page scripts call with a JSON string holding url, title and
     * text.
     */
    public final class ReferAFriendJavaScriptMethods extends WebViewActivity.JavaScriptMethods
    {
        public final Context context;
        public final String partnerShareId;
        public final IntentCreator intentCreator;
        public final Runnable onShared;

        public ReferAFriendJavaScriptMethods(Context context)
        {
            this.context = context;
            this.partnerShareId = null;
            intentCreator = new ShareIntentCreator(this);
            onShared = new ShareCompleteCallback();
        }

        @JavascriptInterface
        public void share(String sharingContent)
        {
            try
            {
                // A missing url, title or text key, or invalid JSON, throws and is caught below,
                // so nothing is sent and onShared does not run.
                JSONObject json = new JSONObject(sharingContent);

                Uri baseUrl = Uri.parse(json.getString("url"));
                Uri urlToShare = baseUrl.buildUpon()
                        .appendQueryParameter("partner_share_id", partnerShareId)
                        .build();

                String subject = json.getString("title");
                // The shared text is the page's text, a space, then the URL with a
                // partner_share_id query parameter added.
                String text = json.getString("text") + " " + urlToShare.toString();

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                // Starts a plain-text ACTION_SEND intent directly, without the chooser used for
                // share links, and runs onShared right after starting it, before the user has
                // finished sharing.
                context.startActivity(sendIntent);
                onShared.run();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the screen; it is set as the back view's listener whenever a history step restores
     * the close icon.
     */
    public void onCloseClick(View closeView)
    {
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // With web history, the back key steps back and restores the page title and close action
        // instead of leaving; without history the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack())
        {
            webView.goBack();
            updateTitle();
            backView.setImageResource(R.drawable.ic_close_white);
            backView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onCloseClick(v);
                }
            });
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A new intent reloads the refer-a-friend page URL, or opens the error screen if the
        // content is now missing.
        webView.loadUrl(getUrlExtra());
    }

    public final void updateTitle()
    {
        // Walks content, then calls to action, then page; the first null is logged and leaves the
        // current toolbar text unchanged.
        ReferAFriendContentResponse referAFriendContentResponse = userDataManager.referAFriendContent;
        if(referAFriendContentResponse == null)
        {
            AppLogger.log("ReferAFriendActivity", "object 'referAFriendContentResponse' is null.");
            return;
        }

        ReferAFriendContentResponse.CallsToAction callsToAction = referAFriendContentResponse.getCallsToAction();
        if(callsToAction == null)
        {
            AppLogger.log("ReferAFriendActivity", "object 'callsToAction' is null.");
            return;
        }

        ReferAFriendContentResponse.Page page = callsToAction.getPage();
        if(page == null)
        {
            AppLogger.log("ReferAFriendActivity", "object 'page' is null.");
            return;
        }

        referText.setText(page.getTitle());
    }
}
