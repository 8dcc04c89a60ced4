/*
 * Shows the fees paid last month and year to date for the primary account, along with the name of
 * last month. onCreate reads the primary account's TotalFeesDetails twice, once for PriorMonth and
 * once for YearToDate. Each view is filled only when the account, the fee details, the fee entry
 * and the needed field are all present; otherwise the view keeps its layout text.
 */
package com.aldania.core.activity.dashboard;

import android.os.Bundle;
import android.widget.TextView;

import app.analytics.AppHelper;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.FeeDetails;
import com.aldania.core.data.gdc.TotalFeesDetails;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Locale;

public class TransactionsFeesDetailsActivity extends BaseActivity
{
    public TextView priorMonthFeeView, yearToDateFeeView;
    public LptTextView priorMonthDateView;
    /**
     * Taken from CoreServices when the activity object is created, before onCreate runs.
     */
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_fees_details);
        titleBar.setTitle(R.string.title_fees_paid);

        // Records that the fees screen was shown, with no extra data.
        AppHelper.logEvent("trans.state.feesPaidShown", null);

        priorMonthDateView = (LptTextView)findViewById(R.id.txt_prior_month);
        priorMonthFeeView = (TextView)findViewById(R.id.txt_prior_month_fee);
        yearToDateFeeView = (TextView)findViewById(R.id.txt_year_to_date_fee);

        AccountFields account = userDataManager.getPrimaryAccount();
        TotalFeesDetails totalFeesDetails = account != null ? account.TotalFeesDetails : null;
        FeeDetails fee = (totalFeesDetails == null ? null : totalFeesDetails.PriorMonth);
        if(fee != null && fee.Amount != null)
        {
            priorMonthFeeView.setText(LptUtil.formatMoney(fee.Amount));
        }
        if(fee != null && fee.EndDate != null)
        {
            // The end date is parsed as yyyy-MM-dd and rewritten as full month name and year. It
            // is then upper-cased with US rules, so the period label shows in capitals.
            String startDateMonth = LptUtil.formatDate(fee.EndDate, "MMMM yyyy", "yyyy-MM-dd").toString();
            priorMonthDateView.setText(startDateMonth.toUpperCase(Locale.US));
        }
        // The primary account is fetched again and null-checked in the same way before YearToDate
        // is read.
        account = userDataManager.getPrimaryAccount();
        totalFeesDetails = account != null ? account.TotalFeesDetails : null;
        fee = (totalFeesDetails == null ? null : totalFeesDetails.YearToDate);
        if(fee != null && fee.Amount != null)
        {
            yearToDateFeeView.setText(LptUtil.formatMoney(fee.Amount));
        }
    }
}
