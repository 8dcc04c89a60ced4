/*
 * Shows check deposit limits from the user's feature data on an FAQ screen. onCreate sets the
 * layout and title, then calls showLimitAmount six times, each time pairing a text view, a format
 * string and a limit identifier. Both monthly rows pass the same identifier, so they show the same
 * value. showLimitAmount finds the first matching limit in the "Funding.CheckDeposit" feature,
 * formats it and writes it into the view; if the manager, the feature, the limit or the view is
 * missing, it returns and leaves the view as the layout defines it.
 */
package com.aldania.core.activity.deposit.mrdc;

import android.os.Bundle;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.Feature;
import com.aldania.core.data.gdc.FeatureLimit;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class DepositCheckFAQActivity extends BaseActivity
{
    /**
     * Looks up one limit by identifier and writes it into the view through the given format
     * string. Every failure path returns silently, so a row that has no data keeps its layout
     * text.
     */
    public final void showLimitAmount(int viewId, int stringId, String identifier)
    {
        final UserDataManager userDataManager = CoreServices.getUserDataManager();
        if (userDataManager == null)
        {
            return;
        }

        // Only the check deposit feature is searched, so identifiers that belong to other features
        // never match.
        Feature checkDepositFeature = userDataManager.getFeature("Funding.CheckDeposit");
        Money limitAmount = null;
        if (checkDepositFeature != null && checkDepositFeature.Limits != null)
        {
            for (FeatureLimit limit : checkDepositFeature.Limits)
            {
                // a null entry ends the search without a result
                if (limit == null)
                {
                    break;
                }

                if (limit.Identifier.equals(identifier))
                {
                    limitAmount = limit.Value;
                    break;
                }
            }
        }

        // Covers three cases: no feature, no limits list, or no matching entry before the loop
        // ended.
        if (limitAmount == null)
        {
            return;
        }

        // The pattern groups thousands and shows no fractional digits, so a limit of 2500 becomes
        // "2,500".
        final String amountText = new DecimalFormat("###,##0").format(limitAmount);
        TextView tvLimitAmount = findViewById(viewId);
        if (tvLimitAmount == null)
        {
            return;
        }
        // The formatted amount fills the single format argument of the string resource.
        tvLimitAmount.setText(getString(stringId ,amountText));
    }
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_check_faq);
        // titleBar is inherited from BaseActivity, so it is only used after setContentView.
        titleBar.setTitle(R.string.deposit_check_faq_screen_title);

        showLimitAmount(R.id.deposit_check_faq_per_check_personal_limit, R.string.deposit_check_faq_table_per_check_personal_limit, "DepositPersonalChecksUpTo");
        showLimitAmount(R.id.deposit_check_faq_per_check_preprinted_limit, R.string.deposit_check_faq_table_per_check_preprinted_limit, "PreprintedChecksUpTo");
        showLimitAmount(R.id.deposit_check_faq_daily_personal_limit, R.string.deposit_check_faq_table_daily_personal_limit, "PersonalChecksDailyDepositLimit");
        showLimitAmount(R.id.deposit_check_faq_daily_preprinted_limit, R.string.deposit_check_faq_table_daily_preprinted_limit, "PreprintedChecksDailyDepositLimit");
        showLimitAmount(R.id.deposit_check_faq_monthly_personal_limit, R.string.deposit_check_faq_table_monthly_personal_limit, "MonthlyCheckDepositRollingLimit");
        showLimitAmount(R.id.deposit_check_faq_monthly_preprinted_limit, R.string.deposit_check_faq_table_monthly_preprinted_limit, "MonthlyCheckDepositRollingLimit");
    }
}
