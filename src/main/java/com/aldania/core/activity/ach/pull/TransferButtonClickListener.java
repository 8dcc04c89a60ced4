/*
 * Opens the transfer plan screen when the transfer button is tapped, passing on the entered amount
 * and the linked account.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Intent;
import android.view.View;

import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.network.gateway.ach.GetACHTransactionHistoryPacket;
import com.aldania.core.util.LptUtil;

final class TransferButtonClickListener implements View.OnClickListener
{

    public final ACHPullTransferAmountActivity activity;

    @Override
    public final void onClick(View view)
    {
        // The activity's transferStatus is filled before it goes into the intent. It gets the
        // amount parsed from the field, the activity's transfer type, and the static
        // completed-transfer flag of GetACHTransactionHistoryPacket.
        Intent intent = new Intent(activity, ACHPullTransferPlanActivity.class);
        Money money = Money.fromPennies(LptUtil.parsePennies(
                activity.amountField.getText().toString()));
        activity.transferStatus.setAmount(money);
        activity.transferStatus.setTransferType(activity.transferType);
        activity.transferStatus.setHasCompleted(GetACHTransactionHistoryPacket.hascompletedtransfer);
        intent.putExtra("intent_extra_transfer_status", activity.transferStatus);
        // The linked account that the amount screen received under this same extra key is passed
        // through unchanged, so the plan screen reads it the same way.
        intent.putExtra(
                "intent_extra_ach_pull_add_account_content_result",
                (ACHPullLinkedAccountsResponse.LinkedAccountItem) activity.getIntent().getParcelableExtra(
                        "intent_extra_ach_pull_add_account_content_result"));
        activity.startActivity(intent);
    }

    public TransferButtonClickListener(ACHPullTransferAmountActivity achpulltransferamountactivity)
    {
        activity = achpulltransferamountactivity;
    }
}
