/*
 * Routes a click on the transaction list by type. Types 0 and 1 hand off at once, either to the
 * fragment's loader or to the statement history screen. Every other type, not only 2, closes the
 * popup and shows a HoloDialog built here.
 */
package transactions;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.dashboard.DashboardStatementHistoryActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.fragment.TransactionListFragment;
import com.aldania.core.util.LptUtil;

import app.title.ViewActionListener;

/**
 * Transaction list actions. Type 0 loads older transactions (the empty state's "more" button);
 * type 1 opens the statements from the "more" popup; type 2 asks to confirm a dispute, whose
 * positive button requests the dispute link through the fragment's DisputeTransactionsUtil.
 */
public final class TransactionOptionClickListener implements View.OnClickListener {

    public final TransactionListFragment fragment;
    public final int type;

    public TransactionOptionClickListener(TransactionListFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            // Type 0's button is not in the popup, so popupWindow is not dismissed here.
            case 0:
                fragment.loadOlderTransactions();
                break;
            case 1:
                fragment.popupWindow.dismiss();
                fragment.startActivity(new Intent(fragment.getActivity(), DashboardStatementHistoryActivity.class));
                break;
            default: {
                fragment.popupWindow.dismiss();
                // The dialog and its colour lookup both use the fragment's activity, so the
                // fragment must still be attached when the click arrives.
                HoloDialog dialog = new HoloDialog(fragment.getActivity());
                dialog.setIconResource(R.drawable.ic_dispute_transaction);
                dialog.setMessage(fragment.getString(R.string.transaction_a_dispute));
                dialog.setMessageBold(true);
                dialog.setSecondaryMessageRes(R.string.transaction_dispute_dialog_content_text);
                // Action 14, disputeUtil and this dialog all go to the positive listener; the
                // negative button only closes the dialog.
                dialog.setPositiveButton(R.string.continue_str, new ViewActionListener(14, fragment.disputeUtil, dialog));
                dialog.setNegativeTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.primary_color));
                dialog.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(dialog));
                dialog.show();
                break;
            }
        }
    }
}
