/*
 * Introduces mobile check deposit and asks the gateway whether the user is eligible. It then
 * either starts the check deposit flow or explains why it can't. onCreate marks the landing screen
 * as seen, logs its display and registers for gateway results, which onDestroy undoes.
 * onGetStarted sends the eligibility request, and onServiceResult routes the outcome either to
 * FeatureFlowManager.startCheckDeposit or to one of the two dialogs built in createDialog. The FAQ
 * can be opened from the screen or from inside the prerequisites dialog.
 */
package com.aldania.core.activity.deposit;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.GetMrdcEligibilityResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.MrdcEligibilityStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.service.CoreServices;

import java.util.HashMap;

public class DepositCheckLandingActivity extends BaseActivity
{
    /**
     * Builds dialog 2205 (prerequisites not met) from an inflated layout, and dialog 2206 as a
     * generic gateway error; any other id gets a dialog with only an OK button. Each dialog is
     * non-cancelable and closes only through its OK button.
     */
    @Override
    public final Dialog createDialog(int id)
    {
        HoloDialog dialog = new HoloDialog(this);
        switch (id)
        {
            case 2205:
                AppHelper.logEvent("mrdc.state.preReqNotMetShown", null);
                LayoutInflater inflater = LayoutInflater.from(this);

                View viewPreReqNotMetHasFAQ = inflater.inflate(R.layout.item_mrdc_deposit_pre_requistes_not_met, null);

                TextView txtPara2 = viewPreReqNotMetHasFAQ.findViewById(R.id.mrdc_pre_req_not_met_para2);
                // The lookup is null-checked, so a layout without this view is still shown. When
                // the view is present, the HTML markup in the string is rendered as styled text.
                if (txtPara2 != null)
                {
                    txtPara2.setText(Html.fromHtml(
                            getString(R.string.mrdc_pre_req_not_met_para2)));
                }

                // The custom view goes into the pick-list area, which is made visible, and the
                // padding of the message area is removed.
                dialog.pickListScroll.setVisibility(View.VISIBLE);
                dialog.pickListLayout.addView(viewPreReqNotMetHasFAQ);
                dialog.messageLayout.setPadding(0,0,0,0);
                break;
            case 2206:
                dialog.setPrimaryAndSecondaryRes(R.string.gateway_generic_error, R.string.gateway_generic_error_msg);
                break;

        }

        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, new DismissDialogClickListener(dialog));
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_check_landing);

        titleBar.setTitle(R.string.deposit_check_landing_header);
        // The seen flag is recorded as soon as the screen is created, before the user taps
        // anything.
        CoreServices.getUserState().setHasSeenDepositCheckLandingScreen(true);
        AppHelper.logEvent("mrdc.state.introShown", null);

        GatewayAPIManager.getInstance().addListener(this);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(this);
    }

    public void onGetStarted(View view)
    {
        showProgressDialog(R.string.loading);
        // The progress dialog stays up until onServiceResult hides it; the result returns as
        // service 102 or 103.
        GatewayAPIManager.getInstance().getMrdcEligibility(this);
    }

    public void onClickFAQ(View view){
        openFaqPage();
    }

    public final void openFaqPage(){
        Intent intent = new Intent(this, WebViewActivity.class);
        // The extras pass WebViewActivity the FAQ URL and a false value for the external-browser
        // redirect flag.
        intent.putExtra("webview_redirect_external_browser", false);
        intent.putExtra("webview_url", getString(R.string.mrdc_faq_url));
        startActivity(intent);
    }

    /**
     * Dismisses the current dialog before opening the FAQ, so that dialog is no longer showing
     * when the user returns.
     */
    public void onClickDialogFAQ(View view) {
        dismissCurrentDialog();
        openFaqPage();
    }


    @Override
    public final void onServiceResult(final int serviceCode, final int service, final Object data)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                hideProgressDialog();
                // Only serviceCode 201 is handled; any other result just hides the progress
                // dialog.
                if(serviceCode == 201)
                {
                    switch (service)
                    {
                        case 102:
                            GetMrdcEligibilityResponse response = (GetMrdcEligibilityResponse) data;
                            MrdcEligibilityStatusEnum status = response.eligibilitystatus;

                            // PreRequisitesNotMet keeps the user here with dialog 2205. Every
                            // other status goes to startCheckDeposit, and finish removes this
                            // landing screen from the back stack.
                            if(status == MrdcEligibilityStatusEnum.PreRequisitesNotMet){
                                showDialogById(2205);
                            }
                            else{
                                FeatureFlowManager.startCheckDeposit(DepositCheckLandingActivity.this, status);
                                finish();
                            }
                            break;

                        // On failure, the server error codes are logged and the generic error
                        // dialog 2206 is shown.
                        case 103:
                            HashMap<String, String> eventProperties= new HashMap<>();
                            eventProperties.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse)data));
                            AppHelper.logEvent("mrdc.state.getEligibilityFailed", eventProperties);
                            showDialogById(2206);
                            break;
                    }
                }
            }
        });
    }
}
