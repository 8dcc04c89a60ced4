/*
 * Shows the cash deposit menu. When the user picks eCash, it fetches the retailer list and starts
 * a multi-screen deposit flow. onCreate registers the activity with GatewayAPIManager and the
 * UserDataManager, then lays out the eCash and MoneyPak sections from feature availability and a
 * resource flag; onDestroy removes both registrations. onResume either reloads a stale account
 * summary behind a progress dialog or redraws the eCash fee image at once. Results from both
 * managers arrive in onServiceResult, which keeps only retailers with a recognized brand and
 * builds the DepositECashFlow with verification and agreement screens chosen from the user's allow
 * conditions.
 */
package com.aldania.core.activity.deposit;

import app.analytics.AppHelper;
import app.core.flow.base.common.ActivityFlow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.data.gateway.ECashRetailer;
import com.aldania.core.data.gateway.ECashRetailersResponse;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.data.gdc.enums.ProductTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.flow.DepositECashFlow;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.deposit.GetECashRetailerListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DepositCashMenuActivity extends BaseActivity
{
    //region Listener
    @Override
    public final void onServiceResult(final int serviceCode, final int service, final Object data)
    {
        // Service callbacks are posted with runOnUiThread so that all dialog and view work runs on
        // the main thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                hideProgressDialog();
                // Results with serviceCode 201 carry the retailer request: 176 and 177 are the
                // success and failure codes passed to sendPacket in onStartECashFlow.
                if (serviceCode == 201)
                {
                    hideProgressDialog();
                    switch (service)
                    {
                        case 176:
                        {
                            AppHelper.logEvent("deposit.state.eCashGetRetailersSuccess", null);
                            ECashRetailersResponse response = (ECashRetailersResponse) data;
                            // A null response or an empty retailer list shows the generic error
                            // and stops here, so no flow is created.
                            if (response == null || LptUtil.isNullOrEmpty(response.retailerlist))
                            {
                                HoloDialog.showMessageResDialog(DepositCashMenuActivity.this, R.string.generic_error_msg);
                                break;
                            }
                            final List<ECashRetailer> retailerList = response.retailerlist;
                            ArrayList<ECashRetailer> validRetailerList = new ArrayList<>();
                            // Only retailers whose brand passes isRetailerBrand are kept. For
                            // example, four retailers of which one has an unrecognized brand give
                            // a three-entry list that is handed to the flow.
                            for (int i = 0; i < retailerList.size(); i++)
                            {
                                ECashRetailer retailer = retailerList.get(i);
                                if (ECashRetailer.isRetailerBrand(retailer.brand))
                                {
                                    validRetailerList.add(retailer);
                                }
                            }

                            UserDataManager userDataManager = CoreServices.getUserDataManager();
                            AccountDataManager accountDataManager = userDataManager.getPrepaidAccountDataManager();
                            ActivityFlow flow = new DepositECashFlow(DepositCashMenuActivity.this.getClass(), validRetailerList);
                            // The new flow is stored on the shared featureFlowManager, replacing
                            // any flow it held before.
                            CoreServices.instance.featureFlowManager.flow = flow;

                            // The phone verification screens are added only when the user lacks
                            // the AllowConditionUnverifiedPhone code for Funding.eCash. The email
                            // check below works the same way with AllowConditionUnverifiedEmail.
                            if (!userDataManager.hasAllowConditionCode("Funding.eCash", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone))
                            {
                                flow.addActivity(PhoneVerifyInfoActivity.class);
                                flow.addActivity(SettingsPersonalInformationPhoneVerifyActivity.class);
                            }
                            if (!userDataManager.hasAllowConditionCode("Funding.eCash", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail))
                            {
                                flow.addActivity(EmailVerifyInfoActivity.class);
                                flow.addActivity(SettingsPersonalInformationEmailVerifyActivity.class);
                            }
                            // Unless an eSign agreement is still required, the agreement screens are
                            // skipped, as the other feature flows do.
                            if (!accountDataManager.isAgreementRequired(AgreementTypeEnum.eSign))
                            {
                                // These two ECA screens are appended only when isAgreementRequired
                                // reports that no eSign agreement is required.
                                flow.addActivity(ECAVerifyInfoActivity.class);
                                flow.addActivity(ECAAgreementActivity.class);
                            }
                            // The screens are added in the order phone, email, agreement before
                            // start is called, so the flow is fully built when it begins.
                            flow.start(DepositCashMenuActivity.this);
                            break;
                        }
                        // On failure, the user sees the generic error and the server error codes
                        // from the GdcResponse are logged with the failed-retailers event.
                        case 177:
                        {
                            HoloDialog.showMessageResDialog(DepositCashMenuActivity.this, R.string.generic_error_msg);
                            HashMap<String, String> attributes = new HashMap<>();
                            attributes.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse)data));
                            AppHelper.logEvent("deposit.state.eCashGetRetailersFailed", attributes);
                            break;
                        }
                    }
                }
                else if (serviceCode == 10)
                {
                    // serviceCode 10 results carry a service of 0 or 1. Any other service, like
                    // any other serviceCode, only hides the progress dialog.
                    switch (service)
                    {
                        // Service 0 redraws the eCash image, the same step onResume takes when the
                        // summary is not stale.
                        case 0:
                        {
                            hideProgressDialog();
                            updateEcashImage();
                            break;
                        }
                        case 1:
                        {
                            hideProgressDialog();
                            // Service 1 hands the failed GdcResponse and the fixed code 110004 to
                            // LptNetworkErrorMessage.handleBlockingIssue.
                            LptNetworkErrorMessage.handleBlockingIssue(DepositCashMenuActivity.this,
                                    (GdcResponse)data, 110004);
                            break;
                        }
                    }
                }
            }
        });
    }
    //endregion

    public final UserDataManager userDataManager;
    /**
     * The manager is fetched at construction, before onCreate, so the field is already set for
     * every lifecycle callback that uses it.
     */
    public DepositCashMenuActivity()
    {
        userDataManager = CoreServices.getUserDataManager();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_cash_menu);

        // Both registrations route results to onServiceResult and are removed again in onDestroy.
        GatewayAPIManager.getInstance().addListener(this);
        userDataManager.addListener(this);
        String brandName = getString(R.string.deposit_cash_brand_name);

        TextView tvDescription = findViewById(R.id.text_deposit_cash_menu_ecash_title);
        tvDescription.setText(this.getString(R.string.deposit_cash_using_app, getString(R.string.brand_name)));

        tvDescription = findViewById(R.id.text_deposit_cash_menu_atm_title);
        tvDescription.setText(this.getString(R.string.deposit_cash_debit_card, brandName));

        titleBar.setTitle(R.string.free_cash_deposit);
        // The eCash section is visible only while the Funding.eCash feature is available;
        // otherwise it is removed from the layout with GONE.
        if (userDataManager.isFeatureAvailable("Funding.eCash"))
        {
            findViewById(R.id.layout_ecash_wrapper).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.layout_ecash_wrapper).setVisibility(View.GONE);
        }

        // The MoneyPak row follows a boolean resource, so its visibility is set by resources
        // rather than by account data.
        if (!getResources().getBoolean(R.bool.ui_show_money_pak_in_deposit_cash_menu))
        {
            findViewById(R.id.linear_cash_menu_money_pak).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.linear_cash_menu_money_pak).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unregistering here matches the addListener calls in onCreate, so the managers stop calling
     * back into a destroyed activity.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(this);
        userDataManager.removeListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // A stale summary is reloaded behind a progress dialog. Otherwise the cached account is
        // used to pick the image straight away.
        if (userDataManager.isSummaryStale())
        {
            showProgressDialog(R.string.dialog_loading_msg);
            userDataManager.loadPartialSummary(this, null);
        }
        else
        {
            updateEcashImage();
        }
    }

    /**
     * Does nothing when there is no prepaid account. EDV and PAYG products get the fee image, and
     * every other product type gets the no-fee image.
     */
    public final void updateEcashImage()
    {
        AccountFields account = userDataManager.getPrepaidAccount2();
        if (account != null)
        {
            ImageView imageView = findViewById(R.id.img_deposit_cash);
            if (account.ProductType == ProductTypeEnum.EDV
                    || account.ProductType == ProductTypeEnum.PAYG)
            {
                imageView.setImageResource(R.drawable.gfx_deposit_ecash_fee);
            }
            else
            {
                imageView.setImageResource(R.drawable.gfx_deposit_ecash_no_fee);
            }
        }
    }

    /**
     * Click handler for the eCash option. The request reports back with service 176 on success and
     * 177 on failure, and the shown event is logged as soon as the request is sent, before any
     * result.
     */
    public void onStartECashFlow(View view)
    {
        showProgressDialog(R.string.loading);
        DataManager manager = GatewayAPIManager.getInstance();
        manager.sendPacket(this, new GetECashRetailerListPacket(), 176, 177);
        AppHelper.logEvent("deposit.state.eCashRetailersShown", null);
    }


    public void onStartMoneyPakClick(View view)
    {
        CoreServices.instance.uiActions.openUrl(getString(R.string.mobile_web_url_deposit_money_pak));
    }


    public void onStartSwipeReloadVideo(View view)
    {
        CoreServices.instance.uiActions.openUrl(getString(R.string.mobile_web_cash_reload_how_to_video_url));
    }

    public void onFindStoreLocations(View view)
    {
        Intent intent = new Intent(this, PlaceMap2Activity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing PlaceMap2Activity in the task and clears the
        // activities above it, instead of stacking a second map.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
