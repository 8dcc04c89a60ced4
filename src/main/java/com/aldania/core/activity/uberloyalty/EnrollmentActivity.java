/*
 * Loads a partner-induced subscription's agreements, shows their terms, and accepts all of them
 * when the user signs up. onCreate registers the activity as a listener on the prepaid account
 * data manager and starts the load. Results come back through onServiceResult, which runs on the
 * UI thread and only handles group 40. Type 125 renders the details from the cached rewards.
 * onSignUpClick sends every required agreement back marked Accepted, and types 127 and 128 report
 * how that went. Subclasses change the logged events and the layout through the overridable track
 * and show methods.
 */
package com.aldania.core.activity.uberloyalty;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.help.SupportListViewActivity;
import com.aldania.core.data.UberRewards;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.SubscriptionAgreement;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.GetAgreementsForPartnerInducedSubscriptionsPacket;
import com.aldania.core.network.account.packets.SetAgreementsForPartnerInducedSubscriptionsPacket;
import com.aldania.core.service.CoreServices;

/**
 * Activity that lets the user accept the agreements of a partner-induced subscription.
 */
public class EnrollmentActivity extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set in onCreate and used again in onSignUpClick and onDestroy; null when there is no prepaid
     * account.
     */
    public AccountDataManager accountManager;
    /**
     * Stays null until showEnrollmentDetails reads the cache, which onSignUpClick checks before
     * sending anything.
     */
    public UberRewards rewards ;

    @Override
    public final Dialog createDialog(int id)
    {
        // Only id 2803 builds a dialog; any other id returns null.
        switch (id)
        {
            // Requested by onServiceResult when the sign-up result is type 128.
            case 2803: {
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setMessage(getString(R.string.uber_sign_me_up_failed));
                // Not cancelable, so only the OK button closes it.
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                return dialog;
            }
        }

        return null;
    }

    /**
     * Overridden by the interstitial subclass so the same flow logs different event names.
     */
    public void trackPresentSucceeded()
    {
        AppHelper.logEvent("uberLoyalty.state.enrollmentPresentSucceeded", null);
    }

    public void trackSignUpClicked()
    {
        AppHelper.logEvent("uberLoyalty.action.enrollmentSignMeUpClicked", null);
    }

    public void showEnrollmentDetails()
    {
        TextView details = (TextView)findViewById(R.id.enroll_detail);
        TextView policyText = (TextView)findViewById(R.id.enroll_agreement_policy_txt);
        // LinkMovementMethod is needed for the clickable spans appended below to respond to taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // Runs on result type 125, after the load started in onCreate has reported back.
        rewards = GetAgreementsForPartnerInducedSubscriptionsPacket.cache.get();
        // The default array is used when none of the branches below match, and the detail text
        // then keeps whatever the layout set.
        String[] aryDetails = getResources().getStringArray(R.array.uber_enroll_detail_arr_cbr);
        // Order matters: the combined text applies only when both options are enabled and neither
        // is enrolled. For example, if cbr is enabled and enrolled while negative balance is
        // enabled but not enrolled, the first test fails and the second branch picks the
        // negative-balance text.
        if (rewards.mIsCashBackRewardsEnabled && rewards.mIsNegativeBalanceEnabled
                && (!rewards.mIsCashBackRewardsEnrolled && !rewards.mIsNegativeBalanceEnrolled)) {
            details.setText(R.string.uber_enroll_cbr_and_nb);
            aryDetails = getResources().getStringArray(R.array.uber_enroll_detail_arr_cbr_and_nb);
        } else if(rewards.mIsNegativeBalanceEnabled
                && !rewards.mIsNegativeBalanceEnrolled){
            details.setText(R.string.uber_enroll_neg_bl);
            aryDetails = getResources().getStringArray(R.array.uber_enroll_detail_arr_bl);
        } else if (rewards.mIsCashBackRewardsEnabled&&!rewards .mIsCashBackRewardsEnrolled){
            details.setText(R.string.uber_enroll_cbr);
            aryDetails = getResources().getStringArray(R.array.uber_enroll_detail_arr_cbr);
        }
        // Each chosen array needs at least five entries. Entries 0, 2 and 4 are plain text, and
        // entries 1 and 3 become the two links.
        GDSpannableStringBuilder gdsb = new GDSpannableStringBuilder();
        gdsb.appendPlain(aryDetails[0]);
        gdsb.appendSpan(aryDetails[1], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = EnrollmentActivity.this;
                        Intent intent = new Intent(context, SupportListViewActivity.class);
                        intent.putExtra("webview_redirect_external_browser",false);
                        // Find the deposit account agreement, if the agreements are cached
                        String depositAgreementUrl = "";
                        GDArray<AccountAgreementFields> agreements = AccountAgreementGetPacket.cache.get();
                        AccountAgreementFields depositAgreementField;
                        // findFirst runs only when the cache is non-null, and its result is
                        // assigned inside the condition so the URL can be read below.
                        if (agreements != null
                                && (depositAgreementField = agreements.findFirst(new Pred<AccountAgreementFields>() {
                                    @Override
                                    public boolean test(AccountAgreementFields agreement) {
                                        return (agreement.AgreementType == AgreementTypeEnum.DepositAccountAgreement);
                                    }
                                })) != null) {
                            depositAgreementUrl = depositAgreementField.AgreementURL;
                        }
                        intent.putExtra("webview_url",depositAgreementUrl);
                        startActivity(intent);
                    }
                }, true),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        gdsb.appendPlain(aryDetails[2]);
        gdsb.appendSpan(aryDetails[3], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(EnrollmentActivity.this, SupportListViewActivity.class);
                        intent.putExtra("webview_redirect_external_browser",false);
                        // The partner privacy policy entry is looked up in the required agreements
                        // map when the link is tapped, not when the text is built.
                        String partnerPrivacyURL = rewards.mRequiredAgreements.get(AgreementTypeEnum.PartnerPrivacyPolicy).AgreementURL;
                        intent.putExtra("webview_url",partnerPrivacyURL);
                        startActivity(intent);
                    }
                }, true),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        gdsb.appendPlain(aryDetails[4]);
        policyText.setText(gdsb);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_enrollment);
        // Sets the title bar's title through its done variant, using the two flags given here.
        titleBar.setTitleResourceWithDone(R.string.uber_enroll_title, false, true);

        accountManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        // If no prepaid account manager exists, nothing loads, no progress is shown, rewards stays
        // null and a sign-up tap only shows the error toast.
        if (null != accountManager) {
            // listen for events so we can show the next screen
            accountManager.addListener(this);
            showProgressDialog(R.string.loading);
            // Load the partner subscription agreements
            accountManager.loadPartnerSubscriptions(this, accountManager.accountId);
        }

        // Track
        trackPresentSucceeded();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // unhook
        if (null != accountManager) {
            // Matches the addListener in onCreate so the manager does not keep calling back into a
            // destroyed activity.
            accountManager.removeListener(this);
        }
    }

    public void onSignUpClick(View v)
    {
        // Track
        trackSignUpClicked();

        // A tap that arrives before the details have loaded cannot build the agreement list.
        if (rewards == null) {
            Toast.makeText(this, R.string.generic_error_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog(R.string.loading);

        // Accept every required agreement
        GDArray<SubscriptionAgreement> acceptedAgreements = new GDArray<>();
        // Each required agreement is copied with its type and URL and its state set to Accepted,
        // so every required agreement is accepted in one request.
        for (SubscriptionAgreement s : rewards .mRequiredAgreements.values()) {
            SubscriptionAgreement newAgreement = new SubscriptionAgreement (
                    s.AgreementType,
                    AgreementStateEnum.Accepted,
                    s.AgreementURL
            );
            acceptedAgreements.add(newAgreement);
        }

        // accountManager is not null-checked here; the rewards check above only passes after the
        // load started in onCreate, which needs a manager.
        String id = accountManager.accountId;

        // Expire the cached agreements so they are loaded again
        GetAgreementsForPartnerInducedSubscriptionsPacket.cache.expire();

        // These will be submitted to the server...
        SetAgreementsForPartnerInducedSubscriptionsPacket packet = new SetAgreementsForPartnerInducedSubscriptionsPacket(
                accountManager.sessionManager, id, acceptedAgreements);
        // 127 and 128 are the result types this request reports back to onServiceResult, which
        // opens the confirmation or shows the failure dialog.
        accountManager.sendPacket(this, packet, 127, 128);
    }

    @Override
    public final void onServiceResult(final int group, final int type, final Object data)
    {
        // Results can arrive on another thread, so all UI work is moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is hidden for every result, including results from other
                // groups that are then ignored.
                hideProgressDialog();
                if (group != 40) {
                    return;
                }

                // Any other type in group 40 is ignored, apart from the progress dialog already
                // being hidden.
                switch (type) {
                    case 125:
                        showEnrollmentDetails();
                        break;
                    case 126:
                        Toast.makeText(EnrollmentActivity.this, R.string.generic_error_msg, Toast.LENGTH_SHORT).show();
                        break;
                    case 127:
                            EnrollmentActivity.this.launchActivity(EnrollmentConfirmationActivity.class);
                            // Finishing removes this screen, so back from the confirmation does
                            // not return to the sign-up form.
                            EnrollmentActivity.this.finish();
                        break;
                    case 128:
                        EnrollmentActivity.this.showDialogById(2803);
                        break;
                }
            }
        });
    }
}
