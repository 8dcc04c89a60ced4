/*
 * Shows the upgrade screen where the user accepts a deposit account agreement (DAA) and, unless
 * already accepted, an electronic communications agreement (ECA). onCreate reads the stored
 * upgrade capability to decide whether the ECA checkbox is shown. It registers the activity as a
 * listener on the account and gateway managers, and onDestroy removes it again. Agreement phrases
 * inside the texts become links that open UpgradeAgreementActivity with a URL looked up by
 * agreement type. Service results are handed to ApiResponseHandler on the UI thread, and
 * startSuccessActivity picks the success message from the checkbox flags.
 */
package com.aldania.core.activity.daa;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.UpgradeCapabilityResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

import app.click.ActionClickListener;
import app.ui.ApiResponseHandler;
import app.ui.CheckedChangeListener;
import app.ui.PrepaidUpgradeCheckListener;
import app.ui.PrepaidUpgradeClickListener;

public class PrepaidUpgradeActivity extends BaseActivity
{
    /**
     * Passed as the last argument to every ApiResponseHandler this activity creates.
     */
    public static final int DEFAULT_VALUE = 0;

    public CheckBox ecaCheckBox;
    public CheckBox daaCheckBox;

    public UserDataManager userDataManager;
    public AccountDataManager accountDataManager;
    public GatewayAPIManager gatewayApiManager;
    public TextView newsContentView;
    public TextView ecaTextView;
    public TextView daaTextView;
    public TextView ecaAgreementTextView;
    public Button acceptButton;
    public Button notNowButton;

    /**
     * Read by startSuccessActivity; nothing in this class assigns them, so they hold whatever the
     * listener objects, which receive this activity, write into them.
     */
    public boolean ecaChecked;
    public boolean daaChecked;
    /**
     * Set once in onCreate from the capability's IsECAAccept; it stays false when no capability
     * data is loaded, so both checkboxes are shown.
     */
    public boolean ecaAlreadyAccepted;

    /**
     * Builds a bold warning dialog for the known ids and replaces the initial both-not-checked
     * message per case. For example, 55002 yields the DAA-not-checked text and 1904 the generic
     * error, while any other id returns null.
     */
    @Nullable
    @Override
    public final Dialog createDialog(int dialogId)
    {
        HoloDialog holoDialog = HoloDialog.showMessageResDialog(this, R.string.upgrade_error_both_not_checked);
        holoDialog.setMessageBold(true);
        holoDialog.setIconResource(R.drawable.ic_warning_circle);
        switch (dialogId)
        {
            case 1904:
                holoDialog.setMessageRes(R.string.generic_error_msg);
                break;
            case 55001:
                holoDialog.setMessageRes(R.string.upgrade_error_eca_not_checked);
                break;
            case 55002:
                holoDialog.setMessageRes(R.string.upgrade_error_daa_not_checked);
                break;
            case 55003:
                holoDialog.setMessageRes(R.string.upgrade_error_both_not_checked);
                break;
            default:
                return null;
        }
        return holoDialog;
    }

    @Override
    public final void onServiceResult(final int errorCode, int action, final Object result)
    {
        // Results that arrive while the activity is finishing or destroyed are dropped, so the
        // handler never works on torn-down views.
        if (isDestroyed() || isFinishing())
        {
            return;
        }
        super.onServiceResult(errorCode, action, result);
        // runOnUiThread runs the handler at once when already on the main thread, otherwise it
        // posts it there, because the handler updates the UI.
        runOnUiThread(new ApiResponseHandler(this, errorCode, action, result, DEFAULT_VALUE));
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid_upgrade);

        userDataManager = CoreServices.getUserDataManager();
        // The prepaid account manager can be null, so it is only registered, and later
        // unregistered, when present.
        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        gatewayApiManager = GatewayAPIManager.getInstance();

        if (accountDataManager != null)
        {
            accountDataManager.addListener(this);
        }
        gatewayApiManager.addListener(this);

        // When capability data is missing, ecaAlreadyAccepted keeps its default false and the ECA
        // checkbox stays visible.
        if (userDataManager.upgradeCapability != null)
        {
            ecaAlreadyAccepted = userDataManager.upgradeCapability.IsECAAccept;
        }

        titleBar.initialize();
        titleBar.setTitleWithBack(R.string.upgrade_title, R.string.done);
        // The title bar's right button and the accept button share one listener class and are told
        // apart by action 1 versus 0.
        titleBar.setRightButtonClickListener(new PrepaidUpgradeClickListener(this, 1));

        this.newsContentView = findViewById(R.id.tv_news_content);
        this.ecaTextView = findViewById(R.id.tv_eca);
        this.daaTextView = findViewById(R.id.tv_daa);
        this.ecaAgreementTextView = findViewById(R.id.tv_agreement_eca);
        this.ecaCheckBox = findViewById(R.id.cb_eca);
        this.daaCheckBox = findViewById(R.id.cb_daa);
        this.acceptButton = findViewById(R.id.btn_accept);
        this.notNowButton = findViewById(R.id.btn_not_now);

        // A previously accepted ECA needs no checkbox, so the plain agreement text is shown in its
        // place.
        if (ecaAlreadyAccepted)
        {
            this.ecaCheckBox.setVisibility(View.GONE);
            this.ecaTextView.setVisibility(View.GONE);
            this.ecaAgreementTextView.setVisibility(View.VISIBLE);
        }

        // Each call links one phrase inside the view's current text. The news text and the DAA
        // label both link the deposit account agreement phrase.
        linkAgreements(newsContentView, this.newsContentView.getText().toString(), this.getString(R.string.upgrade_deposit_account_agreement));
        linkAgreements(ecaTextView, this.ecaTextView.getText().toString(), this.getString(R.string.upgrade_electronic_communications_agreement));
        linkAgreements(daaTextView, this.daaTextView.getText().toString(), this.getString(R.string.upgrade_deposit_account_agreement));
        linkAgreements(ecaAgreementTextView, this.ecaAgreementTextView.getText().toString(), this.getString(R.string.upgrade_electronic_communications_agreement));
        ecaCheckBox.setOnCheckedChangeListener(new PrepaidUpgradeCheckListener(this));
        daaCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        notNowButton.setOnClickListener(new ActionClickListener(this, 8));
        acceptButton.setOnClickListener(new PrepaidUpgradeClickListener(this, 0));
    }

    /**
     * Searches the capability's agreement list in order and returns the MobileUrl of the first
     * entry whose Type matches. It returns an empty string when the capability, its list or a
     * match is missing.
     */
    public final String getAgreementUrl(AgreementTypeEnum agreementTypeEnum)
    {
        if (userDataManager.upgradeCapability != null && userDataManager.upgradeCapability.Agreements != null)
        {
            for (UpgradeCapabilityResponse.Agreement agreement : userDataManager.upgradeCapability.Agreements)
            {
                if (agreementTypeEnum == agreement.Type)
                {
                    return agreement.MobileUrl;
                }
            }
        }
        return "";
    }

    // Turns each link text inside the view's text into a clickable span that opens the matching agreement.
    public final void linkAgreements(TextView eTextView, String strText, final String... linkText)
    {
        SpannableString spannableStringText = new SpannableString(strText);
        for (final String agreement : linkText)
        {
            // Every link text must occur in strText, since indexOf returns only its first
            // occurrence. For example, an 18-character phrase found at index 40 is spanned from 40
            // to 58.
            int startIndexOfLink = strText.indexOf(agreement);
            int endIndexOfLink = startIndexOfLink + agreement.length();

            spannableStringText.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(@NonNull View widget)
                {
                    String agreementTitle = getString(R.string.upgrade_agreement_eca_dialog_title);
                    String agreementUrl = getAgreementUrl(AgreementTypeEnum.eSign);

                    // Only the DAA phrase switches the title and URL to the deposit account
                    // agreement. Any other phrase keeps the ECA title and the eSign URL.
                    if (PrepaidUpgradeActivity.this.getString(R.string.upgrade_deposit_account_agreement).equals(agreement))
                    {
                        agreementTitle = getString(R.string.upgrade_agreement_daa_dialog_title);
                        agreementUrl = getAgreementUrl(AgreementTypeEnum.DepositAccountAgreement);
                    }

                    Intent agreementIntent = new Intent(PrepaidUpgradeActivity.this, UpgradeAgreementActivity.class);
                    // The extras configure UpgradeAgreementActivity, which extends
                    // WebViewActivity, with the URL, the header title and flags; no session is
                    // required.
                    agreementIntent.putExtra("webview_url", agreementUrl);
                    agreementIntent.putExtra("intent_extra_upgrade_agreement_title", agreementTitle);
                    agreementIntent.putExtra("webview_google_doc_pdf", true);
                    agreementIntent.putExtra("intent_extra_is_session_required", false);
                    agreementIntent.putExtra("webview_redirect_external_browser", false);
                    startActivity(agreementIntent);
                }

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    // Links use the app's primary color and are drawn without an underline.
                    ds.setColor(ContextCompat.getColor(PrepaidUpgradeActivity.this, R.color.primary_color));
                    ds.setUnderlineText(false);
                }
            }, strText.indexOf(agreement), endIndexOfLink, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        eTextView.setText(spannableStringText);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the links would not respond.
        eTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Chooses the success text from the flags. Both checked gives the combined message, and DAA
     * checked with the ECA accepted earlier gives the DAA-only message. Every other case gives the
     * ECA message, e.g. ecaChecked true with daaChecked false.
     */
    public final void startSuccessActivity()
    {
        Bundle bundle = new Bundle();

        if (daaChecked && ecaChecked)
        {
            bundle.putString("intent_extra_upgrade_success_content", getString(R.string.upgrade_success_content_daa_and_eca));
        } else if (ecaAlreadyAccepted && daaChecked)
        {
            bundle.putString("intent_extra_upgrade_success_content", getString(R.string.upgrade_success_content_daa));
        }
        else
        {
            bundle.putString("intent_extra_upgrade_success_content", getString(R.string.upgrade_success_content_eca));
        }

        Intent successIntent = new Intent(this, PrepaidUpgradeSuccessActivity.class);
        successIntent.putExtras(bundle);
        startActivity(successIntent);
    }

    @Override
    public final void onDestroy()
    {
        // Listeners are removed before super.onDestroy so the managers stop calling back into this
        // activity, mirroring the registration in onCreate.
        if (accountDataManager != null)
        {
            accountDataManager.removeListener(this);
        }
        gatewayApiManager.removeListener(this);
        super.onDestroy();
    }
}
