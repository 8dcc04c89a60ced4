/*
 * Renders ACH pull transfers, one row each, showing a date, a masked bank account, an amount and a
 * status label whose text and colors depend on transferstatus. Rows whose status is Pending get a
 * visible cancel link. The link hands the transfer's reference id, formatted amount and bank name
 * to the ICancelACHTransferListener given at construction. Other rows hide it.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.data.gateway.ACHTransfer;
import com.aldania.core.data.gdc.enums.ACHPullTransferStatusEnum;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public final class ACHPullTransactionsAdapter extends BaseAdapter {
    /**
     * May be null; the click handler checks it before calling.
     */
    private ICancelACHTransferListener cancelListener;
    private ArrayList<ACHTransfer> transfers;
    public static final class ViewHolder {
        TextView accountNameText;
        TextView amountText;
        TextView cancelText;
        TextView creationDateText;
        TextView statusText;
    }

    ACHPullTransactionsAdapter(ArrayList<ACHTransfer> transferList, ICancelACHTransferListener listener) {
        transfers = transferList;
        cancelListener = listener;
    }

    @Override
    public final int getCount() {
        return transfers.size();
    }

    @Override
    public final Object getItem(int position) {
        return transfers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ach_pull_transaction, parent, false);
            holder.creationDateText = (TextView) convertView.findViewById(R.id.txt_creation_date);
            holder.accountNameText = (TextView) convertView.findViewById(R.id.txt_account_name);
            holder.amountText = (TextView) convertView.findViewById(R.id.txt_amount);
            holder.statusText = (TextView) convertView.findViewById(R.id.txt_status);
            holder.cancelText = (TextView) convertView.findViewById(R.id.txt_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ACHTransfer transfer = transfers.get(position);
        holder.creationDateText.setText(LptUtil.formatDate(transfer.creationdate, "MM/dd/yy"));
        // These defaults apply to any status that no case changes: blank text, a debit-colored
        // amount and a pending-colored status. The amount keeps the debit color for every status
        // except Pending and Sent.
        int stringId = R.string.blank;
        int amountTextColorId = R.color.ach_pull_debit;
        int statusTextColorId = R.color.ach_pull_pending;
        Context context = convertView.getContext();
        switch (transfer.transferstatus) {
            case Pending:
                stringId = R.string.ach_pull_transfer_pending;
                amountTextColorId = R.color.ach_pull_pending;
                statusTextColorId = R.color.ach_pull_pending;
                break;
            case Sent:
                stringId = R.string.ach_pull_transfer_in_progress;
                amountTextColorId = R.color.ach_pull_pending;
                statusTextColorId = R.color.ach_pull_pending;
                break;
            // Successful has no break, so after setting its text it falls into default and also
            // takes the debit status color. A status with no case keeps the blank text but still
            // gets that color.
            case Successful:
                stringId = R.string.ach_pull_transfer_completed;
            default:
                statusTextColorId = R.color.ach_pull_debit;
                break;
            case Canceled:
                stringId = R.string.ach_pull_transfer_cancelled;
                statusTextColorId = R.color.ach_pull_canceled;
                break;
            // Failed and Returned share one label and one color.
            case Failed:
            case Returned:
                stringId = R.string.ach_pull_transfer_returned;
                statusTextColorId = R.color.ach_pull_credit;
                break;
        }
        holder.amountText.setText(LptUtil.formatMoney(transfer.amount));
        holder.amountText.setTextColor(context.getResources().getColor(amountTextColorId));
        holder.statusText.setText(stringId);
        holder.statusText.setTextColor(context.getResources().getColor(statusTextColorId));
        // Keeps only the last four characters of bankaccountnumber, so 123456789 shows as ****6789
        // after the bank name. A number shorter than four characters makes substring throw.
        holder.accountNameText.setText(transfer.bankname + " ****" + transfer.bankaccountnumber.substring(transfer.bankaccountnumber.length() - 4));
        // The cancel link is set up on every bind because a recycled row may have been Pending
        // before. transfer is final, so the click uses this row's data.
        if (transfer.transferstatus == ACHPullTransferStatusEnum.Pending) {
            holder.cancelText.setVisibility(View.VISIBLE);
            holder.cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (cancelListener != null) {
                        cancelListener.cancelTransfer(transfer.transactionreferenceid, LptUtil.formatMoney(transfer.amount), transfer.bankname);
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the link still takes its space in the row.
            holder.cancelText.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
