package com.aldania.core.activity.ach.pull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.data.gateway.GetACHLinkTokenResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.webview.ACHPullWebClient;
import com.aldania.core.extension.webview.GDWebClient;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.ach.GetACHLinkTokenPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

/**
 * Bank-link page for ACH pull. Entrance ("intent_extra_ach_pull_plaid_entrance"): 1 add an
 * account, 2 log in again to a linked bank (the page's "connected" ends the screen), 4 log in
 * again to the bank of the account in "intent_extra_ach_pull_plaid_transfer_account_id ", where
 * the user may link another account. A login token from the caller
 * ("intent_extra_ach_pull_plaid_login_token") opens the page directly; otherwise a link token is
 * fetched first. ACHPullWebClient reads the page's answers and links the accounts (164/165). The
 * result carries "intent_extra_ach_pull_plai_success" and, for a linked account,
 * "intent_extra_ach_pull_add_account_content_result".
 */
public class ACHPullWebViewActivity extends BaseActivity
        implements GDWebClient.AttachView, ACHPullWebClient.IPlaidDataListener
{
    public int entrance;
    public boolean useV2Flow;
    public WebView webView;
    public View progressLayout;
    public GatewayAPIManager gatewayAPIManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view);
        titleBar.setTitle(R.string.ach_add_account);

        progressLayout = findViewById(R.id.webview_progress_layout);
        webView = (WebView) findViewById(R.id.information_body);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new ACHPullWebClient(this, this));

        gatewayAPIManager = GatewayAPIManager.getInstance();
        gatewayAPIManager.addListener(this);

        Intent intent = getIntent();
        entrance = intent.getIntExtra("intent_extra_ach_pull_plaid_entrance", 1);
        // The feature flow opens this screen with no extras; LinkedAccountFilter reads them.
        intent.putExtra("intent_extra_ach_pull_plaid_entrance", entrance);
        String loginToken = intent.getStringExtra("intent_extra_ach_pull_plaid_login_token");
        if (!LptUtil.isNullOrEmpty(loginToken))
        {
            useV2Flow = false;
            openLinkPage(loginToken);
        }
        else
        {
            // The token service is the newer link flow; accounts linked with it name provider 2.
            useV2Flow = true;
            showProgressDialog(R.string.dialog_loading_msg);
            gatewayAPIManager.sendPacket(this, new GetACHLinkTokenPacket(), 218, 219);
        }
        AppHelper.logEvent("achPull.state.plaidShown", null);
    }

    public final void openLinkPage(String token)
    {
        Uri url = Uri.parse(getString(R.string.ach_pull_plaid_url)).buildUpon()
                .appendQueryParameter("token", token)
                .build();
        webView.loadUrl(url.toString());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        gatewayAPIManager.removeListener(this);
    }

    @Override
    public void onBackPressed()
    {
        if (webView != null && webView.canGoBack())
        {
            webView.goBack();
            return;
        }
        finishWithResult(false, null);
    }

    /** Returns RESULT_OK with the success flag and, when given, the linked account. */
    public final void finishWithResult(boolean success, ACHPullLinkedAccountsResponse.LinkedAccountItem account)
    {
        Intent data = new Intent();
        data.putExtra("intent_extra_ach_pull_plai_success", success);
        if (account != null)
        {
            data.putExtra("intent_extra_ach_pull_add_account_content_result", account);
        }
        setResult(Activity.RESULT_OK, data);
        if (success && getCallingActivity() == null)
        {
            // Opened as a step of the ACH pull feature flow: on to its next screen.
            CoreServices.instance.featureFlowManager.resumeFlow(this);
        }
        finish();
    }

    @Override
    public void onServiceResult(final int requestId, final int resultCode, final Object data)
    {
        super.onServiceResult(requestId, resultCode, data);
        runOnUiThread(() -> {
            switch (resultCode)
            {
                case 218:
                {
                    GetACHLinkTokenResponse response = (GetACHLinkTokenResponse) data;
                    if (response == null || LptUtil.isNullOrEmpty(response.linktoken))
                    {
                        showErrorThenFinish(getString(R.string.generic_error_msg));
                    }
                    else
                    {
                        openLinkPage(response.linktoken);
                    }
                    break;
                }
                case 219:
                    showErrorThenFinish(getString(R.string.generic_error_msg));
                    break;
                case 164:
                    // Linked: read the accounts again to return the one just linked.
                    AppHelper.logEvent("achPull.state.linkAccountsSucceeded", null);
                    showProgressDialog(R.string.dialog_loading_msg);
                    gatewayAPIManager.getAchPullLinkedAccounts(this);
                    break;
                case 165:
                    showErrorThenFinish(LptNetworkErrorMessage.getAchPullErrorMessage(this, (GdcResponse) data));
                    break;
                case 162:
                {
                    ACHPullLinkedAccountsResponse response = (ACHPullLinkedAccountsResponse) data;
                    ACHPullLinkedAccountsResponse.LinkedAccountItem linked = null;
                    if (response != null && response.linkedaccounts != null)
                    {
                        // The newest account other than the one being re-linked.
                        LinkedAccountFilter filter = new LinkedAccountFilter(new LinkedAccountFilterSource(this));
                        for (ACHPullLinkedAccountsResponse.LinkedAccountItem item : response.linkedaccounts)
                        {
                            if (filter.test(item))
                            {
                                linked = item;
                            }
                        }
                    }
                    if (linked != null && entrance == 4)
                    {
                        linked.isRelinkNewAccount = true;
                    }
                    finishWithResult(true, linked);
                    break;
                }
                case 163:
                    finishWithResult(true, null);
                    break;
                default:
                    break;
            }
        });
    }

    public final void showErrorThenFinish(String message)
    {
        HoloDialog dialog = HoloDialog.createNonCancelableDialog(this, message,
                view -> finishWithResult(false, null));
        dismissCurrentDialog();
        currentDialog = dialog;
        dialog.show();
    }

    @NonNull
    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void setLoadingVisibility(int visibility)
    {
        if (progressLayout != null)
        {
            progressLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onUrlIntercepted(String url, boolean sameSuccessHost)
    {
        // The page was left ("exit"): nothing was linked.
        finishWithResult(false, null);
    }
}
