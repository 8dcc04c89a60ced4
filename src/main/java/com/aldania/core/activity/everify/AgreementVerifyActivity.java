/*
 * Base screen that loads the cached agreement of the subclass's type into a web view and lets the
 * user accept it from the title bar. A found URL is loaded and the accept button revealed. A
 * missing cache or URL shows an error toast and logs a client error. Accepting posts the accepted
 * state plus an Accept election, and onServiceResult resumes the feature flow once the agreement
 * counts as accepted. Subclasses supply the type and title and may override the empty stage hooks.
 */
package com.aldania.core.activity.everify;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.ECASignElectionEnum;
import com.aldania.core.data.gdc.enums.ECASignWorkflowEnum;
import com.aldania.core.extension.AbstractTitleBar;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.webview.GDWebClient;
import com.aldania.core.extension.webview.GDWebView;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.AccountAgreementPostPacket;
import com.aldania.core.network.account.packets.ECASignElectionDetailsPostPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

import app.flow.ElectionDetailsListener;

public abstract class AgreementVerifyActivity extends BaseActivity implements GDWebClient.AttachView {
    
    /**
     * Assigned in onCreate and may stay null, in which case the accept action does nothing.
     */
    public AccountDataManager accountManager = null;
    public GDWebClient webClient;
    public View progressLayout;

    @LayoutRes
    public abstract void contentLayout();

    /**
     * Empty hooks called at each stage of presenting and accepting; subclasses such as the eSign
     * screen override them to log events.
     */
    public void onPresentSucceeded() {
    }

    public void onPresentFailed() {
    }

    public void onAcceptAttempted() {
    }

    public void onAcceptSucceeded() {
    }

    /**
     * The map holds the server error code under context.prop.server_errorcode.
     */
    public void onAcceptFailed(HashMap<String, String> stateProperties) {
    }

    public void showError() {
        Toast.makeText(this, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
    }

    public abstract AgreementTypeEnum agreementType();

    @StringRes
    public abstract int titleRes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts requestWindowFeature only before content is set, so this call must stay
        // ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The subclass hook runs before the shared web view layout is set.
        this.contentLayout();
        this.setContentView(R.layout.activity_web_view);
        this.titleBar.setTitleFromResource(this.titleRes(), R.string.registration_legal_agree, false);
        // accountManager is read at click time, so the assignment further down is already in
        // place. The agreement post goes through sendCachedRequest with the agreement cache and
        // the flags 113 and 114 that onServiceResult switches on. An Accept election for the
        // money-movement workflow follows it.
        this.titleBar.setRightButtonClickListener(v -> {
            if (this.accountManager != null) {
                this.showProgressDialog(R.string.dialog_processing_msg);
                AccountDataManager manager = this.accountManager;
                manager.sendCachedRequest(this,
                        new AccountAgreementPostPacket(manager.sessionManager, manager.accountId, this.agreementType(), AgreementStateEnum.Accepted),
                        113, 114, AccountAgreementGetPacket.cache);
                if (this.accountManager != null) {
                    AccountDataManager electionManager = this.accountManager;
                    ECASignElectionDetailsPostPacket packet = new ECASignElectionDetailsPostPacket(electionManager.sessionManager,
                            ECASignElectionEnum.Accept.name(), ECASignWorkflowEnum.MoneyMovement.getValue());
                    CoreServices.instance.networkProvider.enqueue(packet, new ElectionDetailsListener(electionManager, packet, this));
                }
                this.onAcceptAttempted();
            }

        });
        // The right buttons start hidden and are shown only once an agreement URL has been handed
        // to the web view.
        this.titleBar.hideRightButtons();
        this.accountManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        if (this.accountManager != null) {
            this.accountManager.addListener(this);
        }
        progressLayout = findViewById(R.id.webview_progress_layout);

        // There are three outcomes. With no cached list, the screen logs 110100, shows the error
        // and unrolls the activity stack. With no matching entry or an empty URL, it logs 110101
        // and shows the error but leaves this screen open. Otherwise the URL is loaded.
        GDArray<AccountAgreementFields> agreements = AccountAgreementGetPacket.cache.get();
        if (agreements != null) {
            AccountAgreementFields agreementFields = agreements.findFirst(new Pred() {
                @Override
                public final boolean test(Object o) {
                    return ((AccountAgreementFields) o).AgreementType == AgreementVerifyActivity.this.agreementType();
                }
            });
            if (agreementFields != null && !LptUtil.isNullOrEmpty(agreementFields.AgreementURL)) {
                this.onPresentSucceeded();
                String url = agreementFields.AgreementURL;
                GDWebView webView = (GDWebView)this.findViewById(R.id.information_body);
                // Without the web view nothing loads and the accept button stays hidden, although
                // onPresentSucceeded has already run.
                if (webView != null) {
                    this.webClient = new GDWebClient(this, true, true);
                    webView.setWebViewClient(this.webClient);
                    // A WebView does not render PDF files itself, so a .pdf link is wrapped in an
                    // online document viewer URL; other URLs load unchanged.
                    if (url.endsWith(".pdf")) {
                        url = "https://docs.google.com/viewer?url=" + url;
                    }
                    webView.loadUrl(url);
                    AbstractTitleBar titleBar = this.titleBar;
                    titleBar.rightButtonDivider.setVisibility(View.VISIBLE);
                    titleBar.rightButtonText.setVisibility(View.VISIBLE);
                }
            } else {
                this.onPresentFailed();
                this.showError();
                LptNetworkErrorMessage.logClientError(110101);
            }
        } else {
            this.onPresentFailed();
            this.showError();
            LptNetworkErrorMessage.logClientError(110100);
            RootActivity.unrollActivityStack(this, null);
        }
    }

    @Override
    public final void onDestroy() {
        // Detaches this activity from the web client before teardown.
        if (this.webClient != null) {
            this.webClient.attachView = null;
        }

        super.onDestroy();
        if (this.accountManager != null) {
            this.accountManager.removeListener(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onServiceResult(final int packetId, final int resultFlag, final Object resultData) {
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Only packet 40 is handled. Flag 113 takes the accept-success path, 114 takes the
                // failure path, and other flags are ignored.
                if (packetId == 40) {
                    switch (resultFlag) {
                        case 113:
                            AgreementVerifyActivity.this.hideProgressDialog();
                            AgreementVerifyActivity.this.onAcceptSucceeded();
                            // The flow resumes only when AccountDataManager.isAgreementAccepted
                            // also reports this type as accepted, so the success flag alone is not
                            // enough.
                            if (AgreementVerifyActivity.this.accountManager != null && AccountDataManager.isAgreementAccepted(AgreementVerifyActivity.this.agreementType())) {
                                CoreServices.instance.featureFlowManager.resumeFlow(AgreementVerifyActivity.this);
                            }
                            return;
                        case 114:
                            AgreementVerifyActivity.this.hideProgressDialog();
                            HashMap<String, String> stateProperties = new HashMap<>();
                            // The result object is cast to GdcResponse so its code can be read and
                            // stored as a string.
                            stateProperties.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode((GdcResponse)resultData)));
                            AgreementVerifyActivity.this.onAcceptFailed(stateProperties);
                            AgreementVerifyActivity.this.showError();
                        default:
                            return;
                    }
                }
            }
        });
    }

    @Override
    @NonNull
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onUrlIntercepted(String url, boolean fromSuccess) {
        // Any intercepted URL closes the screen, whatever its value or fromSuccess.
        this.finish();
    }

    @Override
    public final void setLoadingVisibility(int visibility) {
        // Sets the inner loading view and the outer progress layout together. progressLayout is
        // found in onCreate, so this must not run before it.
        View layout = this.progressLayout.findViewById(R.id.layout_search_loading);
        layout.setVisibility(visibility);
        this.progressLayout.setVisibility(visibility);
    }
}
