/*
 * Lists the user's paper check orders that can still be canceled and runs the cancel flow for the
 * one the user taps. onCreate registers with the prepaid account data manager and requests the
 * order list through its cache. onServiceResult then builds the adapter from the cached orders,
 * and a tap stores the order in selectedOrder and opens a confirm dialog. Confirming calls
 * cancelPaperCheckOrder, whose result comes back to onServiceResult. On success it marks the
 * cached order and shows a success dialog; on failure it shows a dialog picked by the response's
 * first error code.
 */
package com.aldania.core.activity.payment.paperchecks;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.WrittenCheckOrder;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PaperChecksOrderListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class CancelOrdersListActivity extends BaseListActivity {
    public AccountDataManager accountDataManager;
    public CancelOrdersAdapter adapter;
    /**
     * Set by a list tap, read by the confirm button and by the cancel-success branch, and cleared
     * to null by go back; the confirm button reads CheckOrderID from it without a null check, so
     * it must be set before dialog 2405 opens.
     */
    public WrittenCheckOrder selectedOrder = null;

    @Override
    public final Dialog createDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 30616097:
            case 30616098:
                dialog = HoloDialog.showMessageResDialog(this, R.string.paper_checks_stop_order_already_used);
                break;
            case 30616096:
                dialog = HoloDialog.showMessageResDialog(this, R.string.paper_checks_stop_order_too_early);
                break;
            case 30616116:
                dialog = HoloDialog.showMessageResDialog(this, R.string.paper_checks_stop_order_already_canceled);
                break;
            // Confirmation for the order in selectedOrder, opened only by a list tap.
            case 2405: {
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setIconResource(R.drawable.ic_alert_check);
                holoDialog.setMessageRes(R.string.paper_checks_stop_order_confirm);
                holoDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holoDialog.dismiss();
                        // The progress dialog stays up until onServiceResult hides it when the
                        // cancel result arrives.
                        CancelOrdersListActivity.this.showProgressDialog(R.string.dialog_canceling_order);
                        final AccountDataManager accountManager = CancelOrdersListActivity.this.accountDataManager;
                        accountManager.cancelPaperCheckOrder(CancelOrdersListActivity.this, selectedOrder.CheckOrderID);
                    }
                });
                holoDialog.setNegativeButton(R.string.go_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After go back, selectedOrder stays null until another tap sets it again.
                        CancelOrdersListActivity.this.selectedOrder = null;
                        holoDialog.dismiss();
                    }
                });
                dialog = holoDialog;
                break;
            }
            // Success dialog shown for cancel result 103; its message includes the written check
            // fee formatted as money, and both buttons finish this activity.
            case 2403: {
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setMessage(getString(R.string.paper_checks_stop_order_success, LptUtil.formatMoney(CoreServices.getUserDataManager().getWrittenCheckFee())));
                holoDialog.setSuccessIcon();
                holoDialog.setNegativeButton(R.string.no_thanks, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holoDialog.dismiss();
                        CancelOrdersListActivity.this.finish();
                    }
                });

                holoDialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holoDialog.dismiss();
                        Intent intent = new Intent(CancelOrdersListActivity.this, OrderActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, an OrderActivity already in the task is
                        // brought forward and the activities above it are closed, instead of a
                        // second copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        CancelOrdersListActivity.this.startActivity(intent);
                        CancelOrdersListActivity.this.finish();
                    }
                });

                dialog = holoDialog;
                break;
            }
            default:
                dialog = HoloDialog.showMessageResDialog(this, R.string.paper_checks_stop_order_generic);
                break;
        }
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_cancel_order);
        titleBar.setTitle(R.string.paper_checks_stop_order_title);
        // This listener registration is how results reach onServiceResult; onDestroy removes it,
        // so the two calls stay paired.
        this.accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        this.accountDataManager.addListener(this);
        showProgressDialog(R.string.dialog_loading_msg);
        // onServiceResult handles result 99 by reading PaperChecksOrderListPacket.cache and result
        // 100 by switching to manual entry.
        accountDataManager.sendCachedRequest(this, new PaperChecksOrderListPacket(accountDataManager.sessionManager, 12), 99, 100, PaperChecksOrderListPacket.cache);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        accountDataManager.removeListener(this);
    }

    /**
     * finish() keeps this list off the back stack once manual entry opens.
     */
    public void onEnterManuallyClick(View v) {
        launchActivity(CancelOrderActivity.class);
        finish();
    }

    @Override
    public final void onServiceResult(final int category, final int resultCode, final Object extraInfo) {
        // Handling is posted to the UI thread because every branch touches dialogs, views or
        // activity launches.
        runOnUiThread(new Runnable() {
            public void run() {
                // Every callback hides the progress dialog first, whatever its category or result.
                hideProgressDialog();

                if (category == 40) {
                    if (resultCode == 99) {
                        ArrayList<WrittenCheckOrder> items = new ArrayList<>();
                        // With Cancelable values true, null and false, only the first two orders
                        // are listed.
                        for (WrittenCheckOrder order : PaperChecksOrderListPacket.cache.get()) {
                            // orders without a cancelable flag count as cancelable
                            Boolean cancelable = order.Cancelable;
                            if (cancelable == null)
                                cancelable = Boolean.TRUE;
                            if (cancelable)
                                items.add(order);
                        }

                        // The adapter receives the written check fee negated, so a fee of 2.50
                        // reaches it as -2.50.
                        adapter = new CancelOrdersAdapter(CoreServices.getUserDataManager().getWrittenCheckFee().negate());
                        adapter.items.clear();
                        for (WrittenCheckOrder order : items)
                            adapter.items.add(new CancelOrdersAdapter.CancelOrderItem(order));
                        bindAdapter(adapter);
                        ensureListView();

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Each row is a CancelOrderItem built just above, so the cast
                                // holds; its order is kept for the confirm dialog.
                                selectedOrder = ((CancelOrdersAdapter.CancelOrderItem)parent.getItemAtPosition(position)).order;
                                showDialogById(2405);
                            }
                        });
                    } else if (resultCode == 103) {
                        // The matching cached order is updated in place, so later reads of the
                        // cache no longer count it as cancelable and nothing is fetched again;
                        // only the first order with an equal CheckOrderID is changed.
                        AppHelper.logEvent("paperCheck.state.cancelOrderSucceeded", null);

                        if (selectedOrder != null) {
                            for (WrittenCheckOrder order : PaperChecksOrderListPacket.cache.get()) {
                                if (order.CheckOrderID.equals(selectedOrder.CheckOrderID)) {
                                    order.OrderStatus = 5;
                                    order.Cancelable = false;
                                    break;
                                }
                            }
                        }

                        showDialogById(2403);
                    } else if (resultCode == 104) {
                        // A null response, or one with no error codes, shows 1904, which falls to
                        // the generic message. Otherwise the first code becomes the dialog id, so
                        // 30616116 shows the already-canceled message.
                        GdcResponse response = (GdcResponse) extraInfo;

                        if (response == null)
                            showDialogById(1904);
                        else {
                            Iterator<Integer> errorCodes = GdcResponse.getErrorCodes(response).iterator();
                            if (errorCodes.hasNext())
                                showDialogById(errorCodes.next());
                            else
                                showDialogById(1904);
                        }
                    } else if (resultCode == 100) {
                        // Result 100 for the list request replaces this screen with manual entry.
                        launchActivity(CancelOrderActivity.class);
                        finish();
                    }
                }
            }
        });
    }
}
