/*
 * Lists the dependent accounts linked to the family account and shows the maximum allowed. The add
 * button is made visible only while the list is below that maximum. onCreate registers with the
 * gateway manager, shows a loading dialog and sends a GetLinkedDependentAccountsPacket with result
 * codes 180 and 181. onServiceResult handles request 201 on the UI thread and either fills the
 * list through FamilyAccountHomeAdapter or shows a generic error. Each row opens alert settings
 * for its dependent account through the shared feature flow manager.
 */
package com.aldania.core.activity.familyaccount;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.DependentAccountsData;
import com.aldania.core.data.gateway.LinkedDependentAccountsResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.account.GetLinkedDependentAccountsPacket;
import com.aldania.core.service.CoreServices;

import java.util.HashMap;
import java.util.List;

public class FamilyAccountHomeActivity extends BaseActivity
{
    /**
     * Views looked up in onCreate and filled only after the account list arrives. maxLimitText and
     * addAccountButton are made visible from onServiceResult.
     */
    public TextView maxLimitText;
    public Button addAccountButton;
    public ListView accountList;

    @Override
    public final void onServiceResult(final int requestId, final int resultCode, final Object payload)
    {
        // The base class receives every result first; this override then handles only request 201.
        super.onServiceResult(requestId, resultCode, payload);
        this.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                if (requestId == 201)
                {
                    // linked accounts loaded
                    if (resultCode == 180)
                    {
                        AppHelper.logEvent("familyAcct.state.getAcctListSuccess", null);
                        final LinkedDependentAccountsResponse response = (LinkedDependentAccountsResponse) payload;
                        // The maximum is formatted into the limit message resource, so a maximum
                        // of 3 fills that message with 3.
                        FamilyAccountHomeActivity.this.maxLimitText.setText(
                                FamilyAccountHomeActivity.this.getString(R.string.family_account_limit_message, response.maxlinkedaccounts));
                        FamilyAccountHomeActivity.this.maxLimitText.setVisibility(View.VISIBLE);

                        // The add button is shown only while there is room. With 2 of 3 accounts
                        // linked it is made visible; with 3 of 3 this code leaves it untouched.
                        if (response.dependentaccounts.size() < response.maxlinkedaccounts)
                        {
                            FamilyAccountHomeActivity.this.addAccountButton.setVisibility(View.VISIBLE);
                        }

                        // A new adapter wraps the response's list directly, so the rows show
                        // exactly the accounts this response returned.
                        FamilyAccountHomeActivity.this.accountList.setAdapter(new FamilyAccountHomeAdapter(
                                FamilyAccountHomeActivity.this, response.dependentaccounts));

                        // The loading dialog is hidden after the adapter is set on success, and
                        // before the error dialog on failure.
                        FamilyAccountHomeActivity.this.hideProgressDialog();
                    }
                    // loading the linked accounts failed
                    else if (resultCode == 181)
                    {
                        final HashMap<String, String> errorData = new HashMap<>();
                        final GdcResponse response = (GdcResponse) payload;
                        errorData.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(response));
                        AppHelper.logEvent("familyAcct.state.getAcctListFailed", errorData);

                        FamilyAccountHomeActivity.this.hideProgressDialog();
                        // Dialog 1904 is mapped by createDialog to the generic error message.
                        FamilyAccountHomeActivity.this.showDialogById(1904);
                    }
                }
            }
        });
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_family_account_home);

        this.addAccountButton = (Button) this.findViewById(R.id.button_family_account_add_account);
        this.addAccountButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                AppHelper.logEvent("familyAcct.action.addAccountTap", null);
                Context context = FamilyAccountHomeActivity.this;
                context.startActivity(new Intent(context, FamilyAccountSignUpActivity.class));
            }
        });

        final TextView homeFaqText = (TextView) this.findViewById(R.id.text_family_account_home_faq);
        homeFaqText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                final Context context = FamilyAccountHomeActivity.this;
                final Intent faqIntent = new Intent(context, WebViewActivity.class);
                faqIntent.putExtra("webview_redirect_external_browser", false);
                faqIntent.putExtra("webview_url", context.getString(R.string.walmart_family_account_faq_url));
                faqIntent.putExtra("intent_extra_is_session_required", false);
                context.startActivity(faqIntent);
            }
        });

        this.maxLimitText = (TextView) this.findViewById(R.id.text_family_account_max_warn);

        this.titleBar.setTitle(R.string.family_account_get_started_title);
        this.accountList = (ListView) FamilyAccountHomeActivity.this.findViewById(R.id.list_family_account_home);

        // The listener is added before the packet is sent, so the reply can reach onServiceResult.
        GatewayAPIManager.getInstance().addListener(this);
        this.showProgressDialog(R.string.loading);
        final DataManager gatewayManager = GatewayAPIManager.getInstance();
        // Sending while holding the manager's monitor keeps this call from interleaving with other
        // code that synchronizes on the same instance.
        synchronized (gatewayManager)
        {
            // 180 and 181 are the success and failure result codes that onServiceResult matches
            // on.
            gatewayManager.sendPacket(this, new GetLinkedDependentAccountsPacket(), 180, 181);
        }

        AppHelper.logEvent("familyAcct.state.manageAcctShown", null);
    }

    @Override
    public final void onDestroy()
    {
        // Removing the listener stops the gateway manager from calling back into this activity
        // once it is destroyed.
        GatewayAPIManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public final Dialog createDialog(int id)
    {
        switch (id)
        {
            // generic error
            case 1904:
                return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
        }

        return null;
    }

    /**
     * Adapter over the dependent account list. Each row shows the first name and card last four
     * together with a manage link. The adapter is static and receives the activity explicitly so
     * it can start alert settings.
     */
    public static final class FamilyAccountHomeAdapter extends BaseAdapter
    {
        public final FamilyAccountHomeActivity activity;
        public final List<DependentAccountsData> accounts;

        public FamilyAccountHomeAdapter(FamilyAccountHomeActivity activity, List<DependentAccountsData> accounts)
        {
            this.activity = activity;
            this.accounts = accounts;
        }

        @Override
        public final int getCount()
        {
            return this.accounts.size();
        }

        @Override
        public final Object getItem(int position)
        {
            return this.accounts.get(position);
        }

        @Override
        public final long getItemId(int position)
        {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null)
            {
                final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_family_account_home, parent, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            final DependentAccountsData account = this.accounts.get(position);
            // A new listener is set on every bind, so a recycled row's manage link acts on the
            // account now at this position and not the one the row first showed.
            holder.manageText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    AppHelper.logEvent("familyAcct.action.manageAlertsTap", null);
                    // The dependent account key is a string that parseInt converts to an int for
                    // startAlertSettings. It must be a decimal integer, or parseInt throws
                    // NumberFormatException.
                    CoreServices.instance.featureFlowManager.startAlertSettings(activity, Integer.parseInt(account.dependentaccountkey));
                }
            });

            // Formats the first name and card last four into one line through the string resource.
            final String cardInfo = parent.getContext().getString(
                    R.string.family_account_name_and_card, account.dependentaccountfirstname, account.cardlast4);
            holder.cardInfoText.setText(cardInfo);
            return convertView;
        }

        /**
         * Holds the two row views, looked up once for each inflated row.
         */
        public static final class ViewHolder
        {
            public final TextView cardInfoText;
            public final TextView manageText;

            public ViewHolder(View parent)
            {
                this.cardInfoText = (TextView) parent.findViewById(R.id.text_family_account_home_card_info);
                this.manageText = (TextView) parent.findViewById(R.id.text_family_account_home_manage);
            }
        }
    }
}
