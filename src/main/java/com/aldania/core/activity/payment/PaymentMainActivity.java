/*
 * Shows the pay-a-person, pay-a-business and paper-check entries, each hidden or greyed according
 * to the user's feature flags, and routes taps into the matching flow. The activity registers as a
 * listener on the user and prepaid account data managers in onCreate and unregisters in onDestroy;
 * their results arrive in onServiceResult. On resume, a stale summary hides the payment block and
 * reloads it, and a request type 10 success shows the block again and reapplies
 * updatePaymentOptions. Sending money first loads payment history behind a progress dialog; a
 * request type 40 result with code 28 or 29 then starts the P2P send flow.
 */
package com.aldania.core.activity.payment;

import app.analytics.AppHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.TopLevelActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckComingSoonActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import logging.AppLogger;

/**
 * Payment menu activity for Send Money, Bill Pay and paper checks.
 */
public class PaymentMainActivity extends TopLevelActivity {

    public View personLayout;
    public View businessLayout;
    public View paperCheckLayout;

    /**
     * Fetched once in onCreate; every feature, allow-condition and account check goes through it.
     */
    public UserDataManager userDataManager7;
    /**
     * The prepaid account's manager, used here to load payment history.
     */
    public AccountDataManager accountDataManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_main);

        titleBar.setTitleResourceWithDone(R.string.pay, true, true);

        userDataManager7 = CoreServices.getUserDataManager();
        // Registration here is paired with removal in onDestroy, so the managers stop calling back
        // into a destroyed activity.
        userDataManager7.addListener(this);

        accountDataManager = userDataManager7.getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        businessLayout = findViewById(R.id.pay_business_layout);
        personLayout = findViewById(R.id.pay_a_person_layout);
        paperCheckLayout = findViewById(R.id.paper_checks_layout);

        businessLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                payABusinessClick(v);
            }
        });
        personLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                payAPersonClick(v);
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        userDataManager7.removeListener(this);
        accountDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(
            final int requestType,final int resultCode,final Object response) {
        // The base class sees every result before this handling.
        super.onServiceResult(requestType, resultCode, response);

        // Results may be delivered off the main thread, so view changes and dialogs are posted
        // with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress is hidden for every result, including types this method otherwise
                // ignores.
                hideProgressDialog();

                if (requestType == 10) {
                    if (resultCode == 0) {
                        hideProgressDialog();
                        // Shows the block that onResume hid while the summary reloaded, then
                        // reapplies feature visibility and colors.
                        findViewById(R.id.layout_p2p_billpay).setVisibility(View.VISIBLE);
                        updatePaymentOptions();
                    } else if (resultCode == 1) {
                        hideProgressDialog();
                        // A failure passes the response and the code 110004 to the shared error
                        // toast.
                        LptNetworkErrorMessage.showGenericErrorToast(
                                PaymentMainActivity.this,
                                (GdcResponse)response, 110004);
                    }
                } else if (requestType == 40) {
                    // Codes 28 and 29 take the same path; passing true skips another history load
                    // and starts the send flow. Other codes do nothing beyond hiding progress.
                    if (resultCode == 28) {
                        proceedWithSendMoney(true);
                    } else if (resultCode == 29) {
                        proceedWithSendMoney(true);
                    }
                }
            }
        });
    }

    public void onHelpClick(View v) {
        Long helpValue = LptUtil.cachedValue;
        // Opens the send-money FAQ address held in a string resource.
        LptUtil.openUrl(this, getString(R.string.faq_send_money), true);
    }

        public void onPaperCheckClicked(View view){
            AppHelper.logEvent("paperCheck.action.paperCheckClicked", null);
            // Coming-soon takes precedence over the enabled flag; when neither holds, the tap does
            // nothing beyond the logged event.
            if (userDataManager7.hasAllowConditionCode("WrittenCheck",
                    FeatureAllowConditionEnum.AllowConditionComingSoon)) {
                this.launchActivity(PaperCheckComingSoonActivity.class);
            } else if (userDataManager7.isFeatureEnabled("WrittenCheck")) {
                CoreServices.instance.featureFlowManager.startPaperCheck(this, null);
            }
        }

    public void payAPersonClick(View view) {
            // A coming-soon condition sends the user to P2PComingSoonActivity without checking the
            // account.
            if (userDataManager7.hasAllowConditionCode("Payment.P2PSend",
                    FeatureAllowConditionEnum.AllowConditionComingSoon)) {
                this.launchActivity(P2PComingSoonActivity.class);
            } else{

                AccountFields paf = userDataManager7.getPrepaidAccount2();
                CardAccountStatusReasonEnum statusReason = null;
                // Either a missing account or a missing status leaves statusReason null.
                if (paf != null && paf.AccountStatus() != null) {
                    statusReason = paf.AccountStatus().CardAccountStatusReason();
                }

                if (statusReason == null) {
                    // A null reason is only logged; the flow still continues below.
                    AppLogger.logError(
                            "CardAccountStatusReasonEnum" +
                                    " for prepaid account is null");
                }


                // Only a LostStolen reason blocks sending; any other reason, or null, goes on.
                if (statusReason == null || !statusReason.equals(CardAccountStatusReasonEnum.LostStolen)) {
                    AppHelper.logEvent("p2p.action.sendMoneyClicked",null);
                    this.proceedWithSendMoney(false);
                } else {
                    HoloDialog.showMessageResDialog(this, R.string.payment_p2p_lost_stolen);
                }

            }
   }

    /**
     * false shows a progress dialog and asks the account data manager to load history, with this
     * activity as listener; true starts the P2P send flow at once.
     */
    public final void proceedWithSendMoney(boolean mPaymentHistoryWasLoaded) {
        if (!mPaymentHistoryWasLoaded) {
            showProgressDialog(R.string.please_wait);
            this.accountDataManager.loadPaymentHistory(this);
        } else {

            CoreServices.instance.featureFlowManager.startP2PSend(this);
        }
    }

    public void payABusinessClick(View v) {
            // Coming-soon is checked first, as for pay-a-person.
            if (userDataManager7.hasAllowConditionCode("Payment.BillPay",
                    FeatureAllowConditionEnum.AllowConditionComingSoon)) {
                this.launchActivity(BillPayComingSoonActivity.class);
            } else {

                AccountFields paf = userDataManager7.getPrepaidAccount2();
                // Unlike pay-a-person, each missing level (account, status or status reason) stops
                // the flow with a generic toast and logs its own client error code.
                if(paf == null) {
                    Toast.makeText(PaymentMainActivity.this, R.string.generic_error_msg,
                            Toast.LENGTH_LONG).show();
                    LptNetworkErrorMessage.logClientError(140200);
                }else if(paf.AccountStatus() == null){
                    Toast.makeText(PaymentMainActivity.this, R.string.generic_error_msg,
                            Toast.LENGTH_LONG).show();
                    LptNetworkErrorMessage.logClientError(140201);
                }else if(paf.AccountStatus().CardAccountStatusReason() == null){
                    Toast.makeText(PaymentMainActivity.this, R.string.generic_error_msg,
                            Toast.LENGTH_LONG).show();
                    LptNetworkErrorMessage.logClientError(140202);
                }else if(paf.AccountStatus().CardAccountStatusReason().equals(CardAccountStatusReasonEnum.LostStolen)){
                    HoloDialog.showMessageResDialog(PaymentMainActivity.this,
                            R.string.payment_p2p_lost_stolen);

                }else if (userDataManager7.needsFundingSetup()) {
                    // Bill pay starts only when needsFundingSetup returns true; otherwise the
                    // initial-deposit message dialog is shown.
                    AppHelper.logEvent("billPay.action.payBillsClicked",null);
                    CoreServices.instance.featureFlowManager.startBillPay(this, null);

                } else {
                    HoloDialog.showMessageResDialog(this, R.string.payment_bill_pay_initial_deposit);
                }

            }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A stale summary hides the payment block and shows a loading dialog while
        // loadPartialSummary runs with this activity as listener; otherwise the current data is
        // applied at once.
        if (userDataManager7.isSummaryStale()) {
            this.findViewById(R.id.layout_p2p_billpay).setVisibility(View.GONE);
            showProgressDialog(R.string.dialog_loading_msg);
            userDataManager7.loadPartialSummary(this, null);
        } else {
            updatePaymentOptions();
        }

    }

    /**
     * Applies one rule to each of the three entries. A disabled feature hides the entry; an
     * enabled one is shown with a light grey title and byline when it has the CRVNotRemoved allow
     * condition, or dark and mid grey otherwise.
     */
    public final void updatePaymentOptions() {
        if (userDataManager7.isFeatureEnabled("Payment.P2PSend")) {
            personLayout.setVisibility(View.VISIBLE);
            // This separator follows the person entry's visibility; payment_separator_2 follows
            // the business entry.
            findViewById(R.id.payment_separator)
                    .setVisibility(View.VISIBLE);
            // Colors are set in both branches because this runs on every resume and must undo an
            // earlier grey state.
            if (userDataManager7.hasAllowConditionCode(
                    "Payment.P2PSend",
                    FeatureAllowConditionEnum.AllowConditionCRVNotRemoved)) {
                ((LptTextView)findViewById(R.id.person_title))
                        .setTextColor(ContextCompat.getColor(this,R.color.gobank_light_grey));
                ((TextView)findViewById(R.id.person_byline))
                        .setTextColor(ContextCompat.getColor(this,R.color.gobank_light_grey));
            } else {
                ((LptTextView)findViewById(R.id.person_title))
                        .setTextColor(ContextCompat.getColor(this,R.color.gobank_dark_grey));
                ((TextView)findViewById(R.id.person_byline))
                        .setTextColor(ContextCompat.getColor(this,R.color.gobank_mid_grey));
            }
        } else {
            personLayout.setVisibility(View.GONE);
            findViewById(R.id.payment_separator)
                    .setVisibility(View.GONE);
        }
        if (userDataManager7.isFeatureEnabled("Payment.BillPay")) {
            businessLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.payment_separator_2)
                    .setVisibility(View.VISIBLE);
            if (userDataManager7.hasAllowConditionCode(
                    "Payment.BillPay",
                    FeatureAllowConditionEnum.AllowConditionCRVNotRemoved)) {
                ((LptTextView)findViewById(R.id.business_title))
                        .setTextColor(ContextCompat.getColor(this,R.color.gobank_light_grey));
                ((TextView)findViewById(R.id.business_byline))
                        .setTextColor(ContextCompat.getColor(this,R.color.gobank_light_grey));
            } else {
                ((LptTextView)findViewById(R.id.business_title))
                        .setTextColor(ContextCompat.getColor(this,R.color.gobank_dark_grey));
                ((TextView)findViewById(R.id.business_byline))
                        .setTextColor(ContextCompat.getColor(this,R.color.gobank_mid_grey));
            }

        } else {
            businessLayout.setVisibility(View.GONE);
            findViewById(R.id.payment_separator_2)
                    .setVisibility(View.GONE);
        }
        // The paper-check entry toggles only its own layout and has no separator.
        if(userDataManager7.isFeatureEnabled("WrittenCheck")){
            paperCheckLayout.setVisibility(View.VISIBLE);
            if (userDataManager7.hasAllowConditionCode(
                    "WrittenCheck",
                    FeatureAllowConditionEnum.AllowConditionCRVNotRemoved)) {
                ((LptTextView)findViewById(R.id.check_title))
                        .setTextColor(ContextCompat.getColor(this,R.color.gobank_light_grey));
                ((TextView)findViewById(R.id.check_byline))
                        .setTextColor(ContextCompat.getColor(this,R.color.gobank_light_grey));
            } else {
                ((LptTextView)findViewById(R.id.check_title))
                        .setTextColor(ContextCompat.getColor(this,R.color.gobank_dark_grey));
                ((TextView)findViewById(R.id.check_byline))
                        .setTextColor(ContextCompat.getColor(this,R.color.gobank_mid_grey));
            }

        } else {
            paperCheckLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back is handed to RootActivity.unrollActivityStack instead of the default finish.
        RootActivity.unrollActivityStack(this, null);
    }
}
