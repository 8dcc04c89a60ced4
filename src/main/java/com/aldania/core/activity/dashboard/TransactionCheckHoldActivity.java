/*
 * Shows when held check funds become available and lets the user continue with or cancel the held
 * deposit. Both buttons set holdAction, show a progress dialog, expire the pending-transactions
 * cache and send a CheckHoldUpdatePacket for the transaction reference from the intent.
 * onServiceResult turns the two result codes into dialog 1919 or 1920. createDialog then reads
 * holdAction again to choose the success or failure message for that action. Pressing OK on either
 * dialog finishes the activity with RESULT_OK, but only the success path adds the
 * check_hold_processed extra.
 */
package com.aldania.core.activity.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.CheckHoldUpdatePacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.service.CoreServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransactionCheckHoldActivity extends BaseActivity
{
    /**
     * Milliseconds since the epoch from the intent; 0 when the extra is missing, which selects the
     * no-date text.
     */
    public long availableDate;
    public String transactionReferenceId;

    public TextView explainText;
    public AccountDataManager accountDataManager;

    /**
     * Read again in createDialog to word the result dialog, so each button sets it before sending
     * the request.
     */
    public int holdAction = 0;       // holdAction = 1 when continuing; holdAction = 2 when cancelling the deposit

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so the screen behind shows around the layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentLayout(R.layout.activity_transaction_check_hold, 4);

        Intent intent = getIntent();
        availableDate = intent.getLongExtra("check_funds_available", 0l);
        transactionReferenceId = intent.getStringExtra("transaction_reference_id");

        accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
        // Receives onServiceResult callbacks until onDestroy removes it.
        accountDataManager.addListener(this);

        explainText = (TextView)findViewById(R.id.explain_txt);
        if(availableDate == 0l)
        {
            explainText.setText(getString(R.string.check_hold_available_no_date));
        }
        else
        {
            Date availableDateT = new Date(availableDate);
            // Locale.US keeps the month name in English whatever the device locale. The formatted
            // date fills the placeholder in check_hold_available.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            String dateString = dateFormat.format(availableDateT);

            explainText.setText(getString(R.string.check_hold_available, dateString));
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        accountDataManager.removeListener(this);
    }

    public void onContinueClick(View target)
    {
        holdAction = 1;
        showProgressDialog(R.string.dialog_loading_msg);

        // The pending-transactions cache is expired before the hold changes, so a later
        // pending-transactions request does not reuse the cached list.
        PendingTransactionsPacket.cache.expire();
        // 63 and 64 are the codes that onServiceResult maps to the success and failure dialogs.
        accountDataManager.sendRequest(this,
            new CheckHoldUpdatePacket(accountDataManager.sessionManager, transactionReferenceId, holdAction),
            63, 64);
    }

    public void onCancelDepositClick(View target)
    {
        // Same request as onContinueClick, but with action 2.
        holdAction = 2;
        showProgressDialog(R.string.dialog_loading_msg);

        PendingTransactionsPacket.cache.expire();
        accountDataManager.sendRequest(this,
            new CheckHoldUpdatePacket(accountDataManager.sessionManager, transactionReferenceId, holdAction),
            63, 64);
    }

    public void onCloseClick(View target)
    {
        // Leaves without sending a request, so the caller gets the activity's default canceled
        // result.
        onBackPressed();
    }

    @Override
    public final void onServiceResult(final int result, final int requestCode, Object data)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                // Only result 40 is handled. Code 63 leads to the success dialog and 64 to the
                // failure dialog, each after the progress dialog is closed.
                if(result == 40) {
                    if (requestCode == 63) {
                        hideProgressDialog();
                        showDialogById(1919);
                    }
                    else if (requestCode == 64) {
                        hideProgressDialog();
                        showDialogById(1920);
                    }
                }
            }
        });
    }

    @Override
    public final Dialog createDialog(final int id)
    {
        // Reached through showDialogById. A holdAction of 1 gives the submitted wording; any other
        // value gives the cancelled wording.
        final HoloDialog dialog = new HoloDialog(this);
        switch (id)
        {
            case 1919:
                dialog.setSuccessIcon();
                if(holdAction == 1)
                    dialog.setMessageRes(R.string.check_submit_hold_success);
                else
                    dialog.setMessageRes(R.string.check_cancel_hold_success);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View dialogView) {
                        dialog.dismiss();

                        Intent returnIntent = new Intent();
                        // This extra tells the caller the hold was processed; the failure branch
                        // returns RESULT_OK without it.
                        returnIntent.putExtra("check_hold_processed", true);

                        setResult(Activity.RESULT_OK,returnIntent);
                        finish();
                    }
                });
                // Not cancelable, so the user leaves through OK, which sets the result and
                // finishes.
                dialog.setCancelable(false);
                return dialog;
            case 1920:
                dialog.setAlertIcon();
                if(holdAction == 1)
                    dialog.setMessageRes(R.string.check_submit_hold_failed);
                else
                    dialog.setMessageRes(R.string.check_cancel_hold_failed);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View dialogView) {
                        dialog.dismiss();

                        Intent returnIntent = new Intent();

                        setResult(Activity.RESULT_OK,returnIntent);
                        finish();
                    }
                });
                dialog.setCancelable(false);
                return dialog;
            default:
                // Any other id gives no dialog.
                return null;
        }
    }
}
