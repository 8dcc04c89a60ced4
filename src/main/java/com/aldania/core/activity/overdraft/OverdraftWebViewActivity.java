/*
 * Shows an overdraft document in the shared web view screen. The title comes from the intent, and
 * the title bar's right button is wired to WebViewActionListener code 1. When the agreement flag
 * is set, the agree/disagree bar is shown and the gateway listener is registered: agree goes to
 * ActionClickListener code 20 and disagree to WebViewActionListener code 2. Otherwise the bar is
 * hidden and nothing is registered. Intercepted links open another web view with the cached
 * deposit account agreement, and service results run on the UI thread through
 * OverdraftResultRunnable mode 1.
 */
package com.aldania.core.activity.overdraft;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.Pred;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;

import handlers.OverdraftResultRunnable;
import handlers.WebViewActionListener;

import app.click.ActionClickListener;

public class OverdraftWebViewActivity extends WebViewActivity {

    /**
     * Null unless the agreement bar is shown, which is why onDestroy checks it before
     * unregistering.
     */
    public GatewayAPIManager m_gatewayApiManager; // accept, disagree overdraft agreement
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, hiding the agreement buttons.
        boolean displayAgreement = (boolean) intent.getBooleanExtra("intent_extra_overdraft_is_agreement", false);
        titleBar.setTitleFromResource(R.string.blank, R.string.done, false);
        // Replaces the title text set from resources on the previous line with the intent's
        // "webview_title" string.
        titleBar.setTitle(intent.getStringExtra("webview_title"));
        titleBar.setRightButtonClickListener(new WebViewActionListener(this, 1));

        View viewAgreeContainer = findViewById(R.id.ll_agreement_agree_container);
        if (displayAgreement)
        {
            viewAgreeContainer.setVisibility(View.VISIBLE);
            m_gatewayApiManager = GatewayAPIManager.getInstance();
            m_gatewayApiManager.addListener(this);

            LptButton btnAgree = findViewById(R.id.btn_agree), btnDisagree = findViewById(R.id.btn_disagree);
            btnAgree.setOnClickListener(new ActionClickListener(this, 20));
            btnDisagree.setOnClickListener(new WebViewActionListener(this, 2));
        }
        else
            viewAgreeContainer.setVisibility(View.GONE);

    }

    @Override
    public final void onDestroy()
    {
        // Unregisters only when onCreate registered, that is when the agreement bar was shown.
        if(m_gatewayApiManager != null)
            m_gatewayApiManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onServiceResult(int requestID, int errCode, Object obj) {
        super.onServiceResult(requestID, errCode, obj);
        // The response object is not passed on, only the request id and error code.
        runOnUiThread(new OverdraftResultRunnable(this, requestID, errCode, 1));
    }

    @Override
    public final void setLayoutSafely()
    {
        // The agreement layout must contain the agree container and both buttons that onCreate
        // looks up.
        setContentView(R.layout.activity_overdarft_agreement);
    }
    @Override
    public final void onUrlIntercepted(String url, boolean cancelLoading)
    {
        // The intercepted url and cancelLoading are not read; every intercepted link opens the
        // deposit account agreement instead.
        Intent intent = new Intent(this, WebViewActivity.class);
        String agreementUrl = "";
        // Get deposit account agreement url
        GDArray<AccountAgreementFields> accountArr = AccountAgreementGetPacket.cache.get();
        // When the cache is empty or has no deposit account agreement, the URL extra stays empty.
        if (accountArr != null)
        {
            // findFirst returns the first entry whose type matches, or null when none does.
            AccountAgreementFields depositAccountAgreement = accountArr.findFirst(new Pred()
            {
                @Override
                public boolean test(Object agreement)
                {
                    return ((AccountAgreementFields) agreement).AgreementType == AgreementTypeEnum.DepositAccountAgreement;
                }
            });

            if (depositAccountAgreement != null)
                agreementUrl = depositAccountAgreement.AgreementURL;
        }

        // Open the google pdf link in webview activity
        intent.putExtra("webview_url", agreementUrl);
        intent.putExtra("webview_google_doc_pdf", true);
        intent.putExtra("intent_extra_is_session_required", false);
        intent.putExtra("webview_redirect_external_browser", false);
        startActivity(intent);
    }

    @Override
    public final Dialog onCreateDialog(int nDialogId)
    {
        switch (nDialogId)
        {
            case 1904:
                // The non-cancelable dialog closes only through its button, routed to
                // WebViewActionListener code 0.
                HoloDialog dialog = HoloDialog.createNonCancelableDialog(this, getString(R.string.contact_us_failed_message), new WebViewActionListener(this, 0));
                return dialog;
        }

        // Dialog ids other than 1904 return null, so no dialog is created.
        return null;
    }
}
