package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.toast.CustomToast;

/**
 * Shared helpers of the ACH pull screens: the not-eligible dialog, the result of linking an
 * account in ACHPullWebViewActivity, and display names of accounts and schedule days.
 */
public final class ACHPullUtils
{
    public static final String[] WEEKDAYS = {
            "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private ACHPullUtils()
    {
    }

    /** Not cancelable; OK closes the screen, since the user cannot use ACH pull. */
    public static Dialog createNotEligibleDialog(final BaseActivity activity)
    {
        return HoloDialog.createNonCancelableDialog(activity,
                activity.getString(R.string.ach_pull_not_eligible_msg),
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        activity.finish();
                    }
                });
    }

    /**
     * Shows the outcome the web view returned: a toast naming the linked account on success
     * ("intent_extra_ach_pull_plai_success" with the account under
     * "intent_extra_ach_pull_add_account_content_result"), an error dialog otherwise.
     */
    public static void showAddAccountResult(BaseActivity activity, Intent intent)
    {
        boolean success = intent.getBooleanExtra("intent_extra_ach_pull_plai_success", false);
        ACHPullLinkedAccountsResponse.LinkedAccountItem account =
                intent.getParcelableExtra("intent_extra_ach_pull_add_account_content_result");
        // Shown once: a later onNewIntent or reload must not repeat it.
        if (intent.getBooleanExtra("intent_extra_ach_pull_add_account_result_shown", false))
        {
            return;
        }
        intent.putExtra("intent_extra_ach_pull_add_account_result_shown", true);
        intent.removeExtra("intent_extra_ach_pull_add_account_content_result");
        if (success && account != null)
        {
            CustomToast.makeCustomToast(activity,
                    activity.getString(R.string.ach_pull_add_account_success, getAccountDisplayName(account)),
                    activity.getResources().getDrawable(R.drawable.ic_circle_success)).show();
        }
        else
        {
            HoloDialog.showMessageResDialog(activity, R.string.ach_pull_linked_error).show();
        }
    }

    /** For example "Checking ****1234". */
    public static String getAccountDisplayName(ACHPullLinkedAccountsResponse.LinkedAccountItem item)
    {
        return item.accountname + " ****" + item.accountnumberlast4;
    }

    /** 0 is Sunday through 6 Saturday; other values give an empty name. */
    public static String getWeekdayName(int day)
    {
        return day >= 0 && day < WEEKDAYS.length ? WEEKDAYS[day] : "";
    }

    /** A schedule's day is a weekday index, the same as getWeekdayName's. */
    public static String getScheduleDayName(int scheduleDay)
    {
        return getWeekdayName(scheduleDay);
    }
}
