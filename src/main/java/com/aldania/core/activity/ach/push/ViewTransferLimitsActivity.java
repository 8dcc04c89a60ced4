/*
 * Shows the ACH transfer limits for one linked external account, using cached server responses and
 * making no network request here. onCreate reads the direction and the account from intent extras
 * and closes the screen if the account is missing. onResume then uses the cached account list to
 * decide whether the global limits section is visible. It fills the text fields with either the
 * inbound or the outbound limits from the limits cached for that account's ID, or shows a generic
 * error toast when no limits are cached.
 */
package com.aldania.core.activity.ach.push;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.AccountLimits;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GetExternalAccountsResponse;
import com.aldania.core.network.account.packets.GetExternalAccountLimitsPacket;
import com.aldania.core.network.account.packets.GetExternalAccountsPacket;
import com.aldania.core.util.LptUtil;

import logging.AppLogger;

public class ViewTransferLimitsActivity extends BaseActivity
{
    /**
     * Account whose limits are shown; onResume dereferences it without a null check, so onCreate
     * must close the screen when the extra is absent.
     */
    public ExternalAccount externalAccount;
    public boolean inbound;
    public TextView globalThirtyDayText, remainingTodayText, dailyMaxText, thirtyDayMaxText, accountDetailText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transfer_limits);

        // A missing direction extra counts as inbound, which selects the "from account" wording
        // and the Inbound limit fields.
        inbound = getIntent().getBooleanExtra("ach_transfer_direction", true);
        externalAccount = getIntent().getParcelableExtra("ach_account_parcel");
        if (externalAccount == null) {
            AppLogger.log("No extra of account when starting transfer limits screen");
            // Calling finish() inside onCreate makes the framework skip onStart and onResume, so
            // onResume never runs with a null account.
            finish();
            return;
        }

        globalThirtyDayText = findViewById(R.id.global_30_day_txt);
        remainingTodayText = findViewById(R.id.remaining_today_txt);
        dailyMaxText = findViewById(R.id.daily_max_txt);
        thirtyDayMaxText = findViewById(R.id.thirty_day_max_txt);
        accountDetailText = findViewById(R.id.account_detail_txt);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        titleBar.setTitleResource(R.string.ach_transfer_limits);
        // Only a cached list with one or zero accounts hides the global section; a null cache
        // (list not loaded) leaves it visible.
        GetExternalAccountsResponse getExternalAccountsResponse = (GetExternalAccountsResponse) GetExternalAccountsPacket.cache.get();
        // Hide global limits if only one bank account
        if (getExternalAccountsResponse != null
                && getExternalAccountsResponse.ExternalBankAccounts.size() <= 1)
        {
            findViewById(R.id.global_limits).setVisibility (View.GONE);
        }
        else
        {
            findViewById(R.id.global_limits).setVisibility (View.VISIBLE);
        }

        // Limits are cached per ExternalAccountID; null means nothing is cached for this account,
        // which leads to the error toast and leaves the text fields unchanged.
        AccountLimits limits = (AccountLimits) GetExternalAccountLimitsPacket.cache(externalAccount.ExternalAccountID).get();
        if (limits != null)
        {
            globalThirtyDayText.setText(LptUtil.formatMoney(limits.Global30DayMax));
            String accountNumber;
            if (inbound)
            {
                // Keeps only the last four characters, so "123456789" becomes "6789"; null, empty,
                // or values of four characters or fewer go into the format string unchanged.
                String suffix = externalAccount.AccountNumber;
                if (!LptUtil.isNullOrEmpty(suffix) && suffix.length() > 4)
                {
                    suffix = suffix.substring(suffix.length() - 4);
                }
                accountDetailText.setText(getString(R.string.ach_from_account,
                        externalAccount.BankName, suffix));

                // The remaining-today field is filled from the capacity value, not from the daily
                // maximum, which goes into the next field.
                remainingTodayText.setText(LptUtil.formatMoney(limits.InboundCapacityMax));
                dailyMaxText.setText(LptUtil.formatMoney(limits.Inbound24HourMax));
                thirtyDayMaxText.setText(LptUtil.formatMoney(limits.Inbound30DayMax));
            }
            else
            {
                accountNumber = externalAccount.AccountNumber;
                if (!LptUtil.isNullOrEmpty(accountNumber) && accountNumber.length() > 4)
                {
                    accountNumber = accountNumber.substring(accountNumber.length() - 4);
                }

                accountDetailText.setText(getString(R.string.ach_to_account,
                        externalAccount.BankName, accountNumber));

                remainingTodayText.setText(LptUtil.formatMoney(limits.OutboundCapacityMax));
                dailyMaxText.setText(LptUtil.formatMoney(limits.Outbound24HourMax));
                thirtyDayMaxText.setText(LptUtil.formatMoney(limits.Outbound30DayMax));
            }
        }
        else
        {
            Toast.makeText(this, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
        }
    }
}
