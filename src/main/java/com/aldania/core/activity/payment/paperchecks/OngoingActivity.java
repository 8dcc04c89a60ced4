/*
 * Hub screen for a user who already has paper checks, sending each action to the matching paper
 * checks screen. Stop payment and not received both need a list to be loaded first; the loaded
 * result reaches onServiceResult, which picks the next screen from the cached checks or orders.
 * Stop payment skips loading when PaperChecksListPacket.cache reports no fetch is needed. The
 * activity registers with the prepaid account data manager in onCreate and unregisters in
 * onDestroy.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.data.gdc.WrittenCheckOrder;
import com.aldania.core.extension.AddItemLayout;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.network.account.packets.PaperChecksOrderListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Collection;

public class OngoingActivity extends BaseActivity {

    public AccountDataManager accountDataManager;
    public UserDataManager userDataManager;

    ///////////////////////////////////////////////////
    ///////////   paper checks actions   //////////////
    /////////////////////////////////////////////////

    public void onStopAPaymentClick(View v) {
        // A fresh cache goes straight to goToStopPayment; otherwise the progress dialog stays up
        // until onServiceResult handles the load result.
        if (PaperChecksListPacket.cache.shouldFetch()) {
            this.showProgressDialog(R.string.dialog_loading_msg);
            this.accountDataManager.loadPaperChecks(this);
        } else
            goToStopPayment();
    }

    public final void goToStopPayment() {

        // Any check with Status 2 opens the list screen. For example, statuses 1 and 2 open
        // StopPaymentListActivity, while an empty collection opens StopPaymentActivity.
        Collection<WrittenCheck> writtenChecks = PaperChecksListPacket.cache.get();
        boolean hasIssuedChecks = false;
        for (WrittenCheck check : writtenChecks) {
            if (check.Status == 2) {
                hasIssuedChecks = true;
                break;
            }
        }
        if (hasIssuedChecks)
            launchActivity(StopPaymentListActivity.class);
        else
            launchActivity(StopPaymentActivity.class);
    }

    public void onNotReceivedClick(View v) {
        showProgressDialog(R.string.dialog_loading_msg);
        // Result 99 chooses between the cancel list and manual cancel; result 100 goes straight to
        // manual cancel.
        this.accountDataManager.sendCachedRequest(this, new PaperChecksOrderListPacket(this.accountDataManager.sessionManager, 12), 99, 100, PaperChecksOrderListPacket.cache);
    }

    public void onOrderMoreChecksClick(View v) {
        launchActivity(OrderActivity.class);
    }

    public void onPreAuthorizeClick(View v) {
        launchActivity(PreAuthorizeActivity.class);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_paper_checks_order_ongoing);
        this.accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        this.accountDataManager.addListener(this);

        this.userDataManager = CoreServices.getUserDataManager();

        titleBar.setTitle(R.string.paper_checks);

        AddItemLayout layout = (AddItemLayout)findViewById(R.id.order_checkbook_layout);
        // The hint is set only when the layout has this view; it shows the written check fee as
        // money.
        if (layout != null) {
            //byline formatted with {fee amount}
            layout.setHint(getString(R.string.paper_checks_order_book_byline, LptUtil.formatMoney(CoreServices.getUserDataManager().getWrittenCheckFee())));
        }

        // The pre-authorize tip is hidden unless WrittenCheck.PreAuthorize is enabled; this view
        // is used without a null check, so it must exist in the layout.
        if (!this.userDataManager.isFeatureEnabled("WrittenCheck.PreAuthorize")) {
            View preauthLayout = findViewById(R.id.find_payee_help_tip_layout);
            preauthLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.accountDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int category, final int resultCode, final Object extraInfo) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The progress dialog is hidden on every callback before the category is checked.
                hideProgressDialog();

                if (category == 40) {
                    // 105 reruns the stop payment choice on the now loaded cache, while 106 opens
                    // the manual stop screen directly.
                    if (resultCode == 105) {
                        goToStopPayment();
                    } else if (resultCode == 106) {
                        launchActivity(StopPaymentActivity.class);
                    } else if (resultCode == 99) {

                        boolean showCancel = false;
                        // A null Cancelable counts as cancelable, so a single true or null order
                        // is enough to open CancelOrdersListActivity.
                        for (WrittenCheckOrder order : PaperChecksOrderListPacket.cache.get()) {
                            Boolean cancelable = order.Cancelable;
                            if (cancelable == null)
                                cancelable = Boolean.TRUE;
                            if (cancelable) {
                                //We have a cancelable order
                                showCancel = true;
                                break;
                            }
                        }

                        if (showCancel)
                            launchActivity(CancelOrdersListActivity.class);
                        else
                            launchActivity(CancelOrderActivity.class);

                    } else if (resultCode == 100)
                        launchActivity(CancelOrderActivity.class);
                }
            }
        });
    }
}
