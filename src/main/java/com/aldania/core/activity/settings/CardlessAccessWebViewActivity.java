/*
 * Shows a cardless-access web flow and passes data to it through the page's sessionStorage.
 * onCreate registers with GatewayAPIManager and requests an SSO token, with codes 218 and 219;
 * onServiceResult stores the token when it arrives as a String. The custom web client writes the
 * token when each page becomes visible, and the JavaScript bridge lets the page ask for it again
 * if it arrives later. After each page load the client also writes the pending phone number and
 * email, or shows an error and closes the activity if either is missing.
 */
package com.aldania.core.activity.settings;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.extension.webview.GDWebClient;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.account.GetAccountSSOTokenPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class CardlessAccessWebViewActivity extends WebViewActivity {

  public static final int DEFAULT_ID = 0;

  public GatewayAPIManager gatewayManager;
  /**
   * Starts empty, so a page committed before the token arrives gets an empty value until it calls
   * infoGetSsoClientToken.
   */
  public String ssoClientToken = "";

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    gatewayManager = GatewayAPIManager.getInstance();
    gatewayManager.addListener(this); // receives the SSO token result
    gatewayManager.sendPacket(this, new GetAccountSSOTokenPacket(), 218, 219);
  }

  @Override
  public final void onDestroy() {
    if (gatewayManager != null) {
      gatewayManager.removeListener(this);
    }
    super.onDestroy();
  }

  @Override
  public final JavaScriptMethods createJavaScriptMethods() {
    return new CardlessAccessJavaScriptMethods();
  }

  @Override
  public final GDWebClient createWebClient() {
    return new CardlessAccessWebClient(this);
  }

  @Override
  public final void onServiceResult(int type, int requestCode, Object data) {
    runOnUiThread(() -> {
      // Code 219 and non-String payloads are ignored and leave the token unchanged.
      if (requestCode == 218 && data instanceof String) {
        ssoClientToken = (String) data;
      }
    });
  }

  public final class CardlessAccessWebClient extends GDWebClient {
    public final CardlessAccessWebViewActivity activity = CardlessAccessWebViewActivity.this;
    public CardlessAccessWebClient(AttachView attachView) {
      super(attachView, false, true);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
      // A URL containing this marker ends the web flow: the attach view is told through
      // onUrlIntercepted and the load is cancelled. Without an attach view, the default handling
      // applies.
      if (url.contains("Cardless-Exit-ToNativeAPP")) {
        AttachView parent = attachView;
        if (null == parent) {
          return super.shouldOverrideUrlLoading(webView, url);
        }
        parent.onUrlIntercepted("", false);
        return true;
      }

      // PDF links open in the document viewer instead of loading in the WebView.
      String docUrl = LptUtil.normalizeUrl(url);
      if (docUrl.endsWith(".pdf")) {
        openInDocsViewer(docUrl);
        return true;
      }

      return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (webView == null) {
        return;
      }
      UserDataManager userDataManager = CoreServices.getUserDataManager();
      // Both pending values are required; if the manager is missing or either value is empty,
      // error 1904 is shown and its button finishes the activity.
      if (userDataManager == null || LptUtil.isNullOrEmpty(userDataManager.pendingPhoneNumber) || LptUtil.isNullOrEmpty(userDataManager
          .pendingEmail)) {
        LptNetworkErrorMessage.showGenericErrorDialog(CardlessAccessWebViewActivity.this,
            1904,
            v -> CardlessAccessWebViewActivity.this.finish());
      } else {
        // The phone number is stored under 'productkey' and the email under 'membershipgroup'.
        webView.evaluateJavascript("window.sessionStorage.setItem('productkey','"
            + userDataManager.pendingPhoneNumber
            + "')", null);
        webView.evaluateJavascript("window.sessionStorage.setItem('membershipgroup','"
            + userDataManager.pendingEmail
            + "')", null);
      }
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
      super.onPageCommitVisible(view, url);
      if (webView == null) {
        return;
      }
      // Runs on every page commit, so each page the user navigates to gets the token value current
      // at that moment.
      webView.evaluateJavascript("window.sessionStorage.setItem('SsoClientToken','" + ssoClientToken + "')", null);
    }
  }

  public final class CardlessAccessJavaScriptMethods extends JavaScriptMethods {
    public final CardlessAccessWebViewActivity activity = CardlessAccessWebViewActivity.this;
    public CardlessAccessJavaScriptMethods() {
      super();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void infoGetSsoClientToken() {
      runOnUiThread(() -> {
        if (webView != null) {
          webView.evaluateJavascript("window.sessionStorage.setItem('SsoClientToken','" + ssoClientToken + "')", null);
        }
      });
    }
  }

}
