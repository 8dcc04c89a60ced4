/*
 * Signs the user out each time the screen resumes. It shows a progress dialog, calls
 * UserDataManager.signOff, and gets the answer back through onServiceResult as event type 10.
 * Either outcome unrolls the activity stack to its root; a failure first shows a generic error
 * toast.
 */
package com.aldania.core.activity.login;

import android.os.Bundle;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

/**
 * The Logout Activity represents the Logout state in the application.
 * Calls UserDataManager to log out the user
 */
public class LogoutUserActivity extends BaseActivity {
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before onResume calls signOff so the result reaches this activity; removed
        // again in onDestroy.
        userDataManager.addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        userDataManager.removeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to this screen signs off again.
        showProgressDialog(R.string.dialog_logout_msg);
        userDataManager.signOff(this);
    }

    @Override
    public final void onServiceResult(final int eventType, final int eventCode, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (eventType == 10) {
                    switch (eventCode) {
                        case 24: {
                            hideProgressDialog();
                            RootActivity.unrollActivityStack(LogoutUserActivity.this, null);
                            break;
                        }
                        // Code 25 still unrolls the stack, after a toast built from the response
                        // data.
                        case 25: {
                            hideProgressDialog();
                            LptNetworkErrorMessage.showGenericErrorToast(LogoutUserActivity.this, (GdcResponse) data, 120100);
                            RootActivity.unrollActivityStack(LogoutUserActivity.this, null);
                            break;
                        }
                    }
                }
            }
        });
    }
}
