/*
 * Builds the legal-information settings screen. It shows the app version and reveals the deposit
 * account agreement and cardholder agreement rows only when the cached agreement list holds an
 * entry of that type with a URL. It shows the overdraft notice only for users with the "Overdraft"
 * feature. Tapping that notice opens an in-app web view on a URL taken from resources. No request
 * is sent here: the agreement rows depend on AccountAgreementGetPacket.cache already holding data,
 * and they keep their layout-defined state when it is empty.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.Pred;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.DeviceInfo;

import java.util.ArrayList;

public class SettingsLegalMenuActivity extends BaseActivity
{
    /**
     * Fetched from CoreServices in onCreate and later used for the overdraft feature check.
     */
    public UserDataManager userDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_legal_menu);

        titleBar.setTitleResource(R.string.settings_legal_info_title);

        userDataManager = CoreServices.getUserDataManager();

        final LptTextView versionLayout = (LptTextView) findViewById(R.id.build_num);
        // The version text is filled only when the layout shows the label, so a layout that hides
        // it leaves it hidden and unset.
        if (versionLayout.getVisibility() == View.VISIBLE)
        {
            versionLayout.setText(DeviceInfo.getVersionInfo(this));
        }

        // Resource switch for both agreement rows; when false, both keep whatever visibility the
        // layout gives them.
        if (getResources().getBoolean(R.bool.ui_show_daa_cha_legal))
        {
            {
                final AgreementTypeEnum agreementType = AgreementTypeEnum.DepositAccountAgreement;

                boolean hasAccountAgreement = false;
                // A null cache leaves hasAccountAgreement false, so the row is not revealed.
                GDArray<AccountAgreementFields> accountAgreements = AccountAgreementGetPacket.cache.get();
                if (accountAgreements != null) {
                    AccountAgreementFields accountAgreementFields = (AccountAgreementFields) accountAgreements.findFirst(new Pred() {
                        @Override
                        public boolean test(Object item) {
                            AccountAgreementFields fields = (AccountAgreementFields) item;
                            // An entry of the right type whose AgreementURL is null does not count
                            // as a match.
                            return fields.AgreementType == agreementType && fields.AgreementURL != null;
                        }
                    });
                    if (accountAgreementFields != null)
                        hasAccountAgreement = true;
                }

                if (hasAccountAgreement) {
                    findViewById(R.id.deposit_account_agreement).setVisibility(View.VISIBLE);
                    // Either agreement being found hides the info view. The two blocks run
                    // independently, so both rows can end up visible.
                    findViewById(com.appsflyer.R.id.info).setVisibility(View.GONE);
                }
            }

            {
                final AgreementTypeEnum agreementType = AgreementTypeEnum.CardHolderAgreement;

                boolean hasAgreement = false;
                // Same lookup as the deposit block, reading the cache again, but matching the
                // cardholder agreement type.
                GDArray<AccountAgreementFields> accountAgreements = AccountAgreementGetPacket.cache.get();
                if (accountAgreements != null) {
                    AccountAgreementFields accountAgreementFields = (AccountAgreementFields) accountAgreements.findFirst(new Pred() {
                        @Override
                        public boolean test(Object item) {
                            AccountAgreementFields fields = (AccountAgreementFields) item;
                            return fields.AgreementType == agreementType && fields.AgreementURL != null;
                        }
                    });
                    if (accountAgreementFields != null)
                        hasAgreement = true;
                }

                if (hasAgreement) {
                    findViewById(R.id.card_holder_agreement).setVisibility(View.VISIBLE);
                    findViewById(com.appsflyer.R.id.info).setVisibility(View.GONE);
                }
            }
        }



        //Overdraft Notice
        View view = findViewById(R.id.overdraft_notice);
        // The overdraft row is looked up with a null check, so a layout without it skips this
        // step.
        if (view != null)
        {
            if (userDataManager.hasFeature("Overdraft"))
            {
                view.setVisibility(View.VISIBLE);
            }
            else
            {
                view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Public and taking a View, which is the shape Android requires for a handler bound through
     * android:onClick.
     */
    public void onClickOverdraftNotice(View view)
    {

        String url = getString(R.string.overdraft_agreement_url);

        ArrayList<String> exitUrls = new ArrayList<String>();
        // The web view gets one exit URL, the agreement router string, together with flags that
        // keep links in-app and require no session.
        exitUrls.add(getString(R.string.overdraft_agreement_daa_router));

        Intent intent = new Intent(this, OverdraftWebViewActivity.class);
        intent.putExtra("webview_exit_urls", exitUrls);
        intent.putExtra("webview_redirect_external_browser", false);
        intent.putExtra("webview_url", url);
        intent.putExtra("intent_extra_is_session_required", false);
        startActivity(intent);
    }
}
