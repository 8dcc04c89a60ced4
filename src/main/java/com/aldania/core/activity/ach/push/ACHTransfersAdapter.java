/*
 * Fills each transfer row of the history list with a direction line naming the bank, the transfer
 * id, the date, a signed amount and a status label. Its overrides supply the row layout, a holder
 * that caches the row's text views, and the binding that reads the transfer from the RowDetail at
 * that position. bankName and nickName are set by the list screen after construction.
 */
package com.aldania.core.activity.ach.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.ACHTransfer;
import com.aldania.core.extension.BaseHeaderAdapter;
import com.aldania.core.util.LptUtil;

public final class ACHTransfersAdapter extends BaseHeaderAdapter<ACHTransfer> {

    public final Context context;

    public String bankName;
    public String nickName;

    public ACHTransfersAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final View inflateRowView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.item_ach_transfer, parent, false);
    }

    @Override
    public final Object createViewHolder(View convertView) {
        return new RowDetailHolder(convertView);
    }

    @Override
    public final void bindRowView(int position, Object holder) {
        RowDetailHolder row = (RowDetailHolder) holder;
        // Only called for detail rows here, so the cast to RowDetail holds.
        RowDetail rowDetail = (RowDetail) rows.get(position);

        ACHTransfer achTransfer = (ACHTransfer) rowDetail.value;
        row.directionText.setVisibility(View.VISIBLE);
        // Code 1 is an inbound transfer and code 2 an outbound one. Any other value hides the
        // direction line, and visibility is reset first because holders are reused.
        if (achTransfer.TransferDirection == 1) {
            row.directionText.setText(context.getString(R.string.ach_transfer_in_bound, bankName));
        } else if (achTransfer.TransferDirection == 2) {
            row.directionText.setText(context.getString(R.string.ach_transfer_out_bound, bankName));
        } else {
            row.directionText.setVisibility(View.GONE);
        }
        row.idText.setText(context.getString(R.string.ach_transfer_id, achTransfer.TransferID));
        // The date shows the full month name, a two-digit day and a four-digit year.
        row.dateText.setText(LptUtil.formatDate(achTransfer.TransferDate, "MMMM dd, yyyy"));
        // Outbound amounts are shown negated, so 25.00 sent appears as -25.00. The negated value
        // is rebuilt through its string form.
        Money amount = achTransfer.TransferDirection == 2 ? new Money(achTransfer.Amount.negate().toString()) : achTransfer.Amount;
        row.amountText.setText(LptUtil.formatMoney(context, amount, 1, true));
        row.statusText.setVisibility(View.VISIBLE);
        // Only Pending, Completed and Failed get a label. Other statuses, such as Rejected or
        // Cancelled, hide the status line.
        switch (achTransfer.TransferStatus) {
            case Pending:
                row.statusText.setText(R.string.ach_account_transaction_status_pending);
                break;
            case Completed:
                row.statusText.setText(R.string.ach_account_transaction_status_completed);
                break;
            case Failed:
                row.statusText.setText(R.string.ach_account_transaction_status_failed);
                break;
            default:
                row.statusText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Caches the five text views of one inflated row so binding does not search the view tree
     * again.
     */
    public final class RowDetailHolder {

        public final TextView directionText;

        public final TextView idText;

        public final TextView dateText;

        public final TextView amountText;

        public final TextView statusText;

        public RowDetailHolder(View v) {
            directionText = v.findViewById(R.id.transfer_direction_txt);
            idText = v.findViewById(R.id.transfer_id_txt);
            dateText = v.findViewById(R.id.transfer_date_txt);
            amountText = v.findViewById(R.id.amount_txt);
            statusText = v.findViewById(R.id.transfer_status_txt);
        }
    }
}
