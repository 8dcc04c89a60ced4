/*
 * Works as an invisible router: it shows a transparent layout with a progress dialog and requests
 * the status on each resume. It finishes right after launching the next screen, so it does not
 * stay on the back stack. Results arrive through the listener registered in onCreate and removed
 * in onDestroy.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.os.Bundle;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PaperChecksStatusPacket;
import com.aldania.core.service.CoreServices;

// Loads the paper checks status, then opens the ongoing screen if the cached status is true
// and the order screen otherwise.
public class PaperCheckFirstScreenDecideActivity extends BaseActivity {

    public AccountDataManager accountDataManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_transparent, 4);
        this.accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        this.accountDataManager.addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.accountDataManager.removeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        showProgressDialog(R.string.dialog_loading_msg);
        this.accountDataManager.loadPaperCheckStatus(this);
    }

    @Override
    public final void onServiceResult(final int category, final int resultCode, final Object extraInfo) {
        runOnUiThread(new Runnable() {
            public void run() {
                if(category == 40) {
                    // Both 109 and 110 lead to the same choice, which reads the cache rather than
                    // extraInfo. A null or false cached value opens OrderActivity, and true opens
                    // OngoingActivity. Any other result leaves the progress dialog showing.
                    if (resultCode == 109 || resultCode == 110) {
                        hideProgressDialog();

                        boolean userHasChecks = PaperChecksStatusPacket.cache.get() != null && PaperChecksStatusPacket.cache.get().booleanValue();
                        if (userHasChecks) {
                            launchActivity(OngoingActivity.class);
                        } else {
                            launchActivity(OrderActivity.class);
                        }

                        finish();
                    }
                }
            }
        });
    }
}
