package transactions;

import android.content.Intent;
import android.view.View;

import com.aldania.core.activity.dashboard.TransactionsFeesDetailsActivity;
import com.aldania.core.fragment.TransactionListFragment;

/**
 * Clicks in the transaction list's "more" popup that close it. Type 0 is the close button;
 * type 1 (fees) also opens the fee details screen.
 */
public final class TransactionCloseClickListener implements View.OnClickListener {

    public final TransactionListFragment fragment;
    public final int type;

    public TransactionCloseClickListener(TransactionListFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
        if (type == 1) {
            fragment.startActivity(new Intent(fragment.getActivity(), TransactionsFeesDetailsActivity.class));
        }
    }
}
