/*
 * Lists issued checks so the user can pick one to stop. Each onResume shows a progress dialog and
 * asks the account manager to load paper checks; the answer comes back through onServiceResult
 * under packet type 40. On 105 a fresh adapter is filled from the cached list and row taps open
 * StopPaymentActivity with that check's number; on 106 this screen gives way to manual entry.
 * IssuedCheckItem carries each WrittenCheck to IssuedChecksAdapter for display and back to the
 * click handler.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.service.CoreServices;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Lists the issued checks (status 2) from the cached check list; tapping one opens
 * StopPaymentActivity with its number, and manual entry opens it empty.
 */
public class StopPaymentListActivity extends BaseListActivity {
    public AccountDataManager accountDataManager;
    public IssuedChecksAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cancel_order);
        titleBar.setTitle(R.string.paper_checks_stop_payment_title);
        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        accountDataManager.addListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A stop made on the next screen expires the cache, so the list is rebuilt on return.
        showProgressDialog(R.string.dialog_loading_msg);
        accountDataManager.loadPaperChecks(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        accountDataManager.removeListener(this);
    }

    /**
     * No extra is passed, so the entry field starts empty.
     */
    public void onEnterManuallyClick(View v) {
        launchActivity(StopPaymentActivity.class);
    }

    @Override
    public final void onServiceResult(final int category, final int resultCode, final Object extraInfo) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Progress is hidden before the packet-type check, so results for other packets
                // also dismiss it.
                hideProgressDialog();
                if (category != 40) {
                    return;
                }
                if (resultCode == 105) {
                    // A new adapter per load keeps rows from an earlier load from carrying over;
                    // checks of any other status are left out, and an empty result binds an empty
                    // list.
                    adapter = new IssuedChecksAdapter();
                    for (WrittenCheck check : PaperChecksListPacket.cache.get()) {
                        if (check.Status == 2) {
                            adapter.items.add(new IssuedCheckItem(check));
                        }
                    }
                    bindAdapter(adapter);
                    ensureListView();
                    // The listener looks up the tapped row through the adapter, so it always
                    // matches the list just bound.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The cast holds because every row added above is an IssuedCheckItem.
                            WrittenCheck check = ((IssuedCheckItem) parent.getItemAtPosition(position)).check;
                            Intent intent = new Intent(StopPaymentListActivity.this, StopPaymentActivity.class);
                            intent.putExtra("intent_extra_check_number", check.CheckNumber);
                            startActivity(intent);
                        }
                    });
                } else if (resultCode == 106) {
                    // No list is shown: manual entry opens and finish removes this screen, so Back
                    // does not return to it.
                    launchActivity(StopPaymentActivity.class);
                    finish();
                }
            }
        });
    }

    /** Rows of issued checks: number, memo and pre-authorization date when there is one. */
    public static final class IssuedChecksAdapter extends PaperChecksAdapter {
        @Override
        public final void bindRow(Context c, RowHolder holder, RowItem item) {
            WrittenCheck check = ((IssuedCheckItem) item).check;
            holder.checkNumberView.setText(c.getString(R.string.paper_checks_check_number, check.CheckNumber));
            // The amount slot shows the memo text, blank when the memo is null.
            holder.amountView.setText(check.Memo != null ? check.Memo : "");
            if (check.PreAuthorizedDate != null) {
                holder.dateView.setText(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(check.PreAuthorizedDate));
                holder.dateView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space the date would take, so rows with and
                // without a date line up.
                holder.dateView.setVisibility(View.INVISIBLE);
            }
            // Rows on this screen are never marked as stopped.
            holder.stoppedItemView.setVisibility(View.GONE);
        }
    }

    public static final class IssuedCheckItem implements PaperChecksAdapter.RowItem {
        public final WrittenCheck check;

        public IssuedCheckItem(WrittenCheck check) {
            this.check = check;
        }
    }
}
