/*
 * Routes a click to one of two actions chosen by mode: in mode 0 it asks the adapter's fragment to
 * load older transactions, and in any other mode it opens the help settings screen from the
 * dashboard buttons fragment. The target is cast to the type that the mode implies, so a
 * mismatched pair throws ClassCastException on the first click.
 */
package com.aldania.core.fragment;

import android.content.Intent;
import android.view.View;

import com.aldania.core.activity.settings.SettingsGetHelpActivity;

// Mode 0: target is a TransactionListFragment.TransactionListAdapter; any other mode: target is a DashboardButtonsFragment.
public final class ActionClickListener implements View.OnClickListener
{
    public final int mode;

    public final Object target;

    @Override
    public final void onClick(View view)
    {
        // Only 0 has its own case, so every other value, negative ones included, takes the default
        // branch.
        switch (mode)
        {
            case 0x0:
            {
                final TransactionListFragment.TransactionListAdapter transactionListAdapter = (TransactionListFragment.TransactionListAdapter)target;
                final int DEFAULT_INDEX = TransactionListFragment.DEFAULT_INDEX;
                transactionListAdapter.fragment.loadOlderTransactions();
                break;
            }
            default:
            {
                final DashboardButtonsFragment dashboardButtonsFragment = (DashboardButtonsFragment)target;
                final int INITIAL_VALUE = DashboardButtonsFragment.INITIAL_VALUE;
                // The intent is built from the fragment's host activity, so the fragment must be
                // attached when the click arrives.
                final Intent intent = new Intent(dashboardButtonsFragment.getActivity(), SettingsGetHelpActivity.class);
                // An existing help screen in the task
                // is reused and the activities above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                dashboardButtonsFragment.startActivity(intent);
                break;
            }
        }
    }

    public ActionClickListener(Object target, int mode)
    {
        this.mode = mode;
        this.target = target;
    }
}
