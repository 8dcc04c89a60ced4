/*
 * Shows how many trusted devices the user has and lets them deauthorize them. The deauthorize
 * control opens confirmation dialog 1914. Confirming shows progress dialog 2608 and calls
 * UserDataManager.deauthorizeDevices. The manager reports back through onServiceResult, because
 * this activity registers as its listener in onCreate and unregisters in onDestroy. Message 36 of
 * packet type 10 clears local login data and offers logout through dialog 2609, and message 37
 * shows an error.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class SupportTrustedDevicesActivity extends BaseActivity {

    public UserDataManager dataManager = null;

    /**
     * Chooses the text by count: a negative value gives the no-count message, 0 and 1 have their
     * own strings, and larger values are formatted in. For example, 3 gives
     * settings_trusted_devices_opt_msg with 3.
     */
    public void showOptedCount(long count)
    {
        TextView text = (TextView)findViewById(R.id.trusted_devices_opted_count_txt);
        String string;
        if(count < 0)
        {
            string = getString(R.string.settings_trusted_devices_opt_msg_no_count);
        }
        else if(count == 0)
        {
            string = getString(R.string.settings_trusted_devices_opt_msg_no_trusted);
        }
        else if(count == 1)
        {
            string = getString(R.string.settings_trusted_devices_opt_msg_one_device);
        }
        else
        {
            string = getString(R.string.settings_trusted_devices_opt_msg,count);
        }
        text.setText(string);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Must be before setContentView
        setContentView(R.layout.activity_trusted_devices);
        dataManager = CoreServices.getUserDataManager();
        dataManager.addListener(this); // must set this to handle packet result
        titleBar.setTitleResource(R.string.settings_option_trusted_devices);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportTrustedDevicesActivity.this.finish();
            }
        });

        // Uses the count the manager already holds; nothing here asks the server for it again.
        showOptedCount(dataManager.authorizedDeviceCount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops manager results from reaching a destroyed screen.
        dataManager.removeListener(this);
    }

    @Override
    public void onServiceResult(final int gatewayPacketType, final int messsageId, final Object data)
    {
        // Everything below touches views and dialogs, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gatewayPacketType == 10)
                {
                    // Only messages 36 and 37 of packet type 10 do anything here; all other
                    // results are ignored.
                    if (messsageId == 36) {
                        dismissCurrentDialog();
                        UserState userState = CoreServices.getUserState();
                        // Clears the stored quick-balance flag, fingerprint login data and user
                        // ID. The count text is then set to the no-trusted message directly,
                        // without a new request.
                        userState.setQuickBalance(false);
                        userState.setFingerprintLoginData("");
                        userState.setUserID("");
                        showOptedCount(0);
                        // Dialog 2609 cannot be cancelled, so the user must choose to log out or
                        // to stay logged in.
                        showDialogById(2609);
                    } else if (messsageId == 37)
                    {
                        dismissCurrentDialog();
                        LptUtil.showMessage(SupportTrustedDevicesActivity.this, SupportTrustedDevicesActivity.this.getString(R.string.gdc_unexpected_error));
                        return;
                    }
                }
            }
        });
    }

    public static final int noRequestCode = 0;

    /**
     * Only opens the confirmation; no request is sent until the user confirms. The View argument
     * is not used.
     */
    public void onDeauthorizeDevicesClicked(View ignored)
    {
        showDialogById(1914);
    }

    @Override
    public Dialog createDialog(int id) {
        Dialog dialog = null;
        int messageId = 0;
        switch (id) {
            case 0:
                break;
            case 1914:
                dialog = new HoloDialog(SupportTrustedDevicesActivity.this);
                ((HoloDialog) dialog).setMessageRes(R.string.settings_trusted_devices_confirm_deauthorize);
                ((HoloDialog) dialog).setPositiveButton(R.string.settings_forget_devices_option, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation closes and the progress dialog shows before the request
                        // starts. The progress dialog stays until onServiceResult dismisses it for
                        // message 36 or 37.
                        dismissCurrentDialog();
                        showDialogById(2608);
                        dataManager.deauthorizeDevices(SupportTrustedDevicesActivity.this);
                    }
                });
                ((HoloDialog) dialog).setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCurrentDialog();
                        // leave it as is
                    }
                });
                break;

            case 2609:
                final HoloDialog logoutDialog = new HoloDialog(SupportTrustedDevicesActivity.this);
                dialog = logoutDialog;
                logoutDialog.setMessageRes(R.string.settings_logout_now);
                logoutDialog.setIconResource(R.drawable.ic_pop_success);
                dialog.setCancelable(false); // NO CANCEL
                logoutDialog.setPositiveButton(R.string.settings_logout_now_option, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is cancelled before LogoutUserActivity starts; this activity
                        // is not finished here.
                        logoutDialog.cancel();
                        startActivity(new Intent(SupportTrustedDevicesActivity.this, LogoutUserActivity.class));
                    }
                });
                logoutDialog.setNegativeButton(R.string.settings_stay_logged_in_option, LptUtil.createDismissListener(logoutDialog));
                break;
            case 2608:
                messageId = R.string.dialog_deauthorizing_msg;
                break;
        }
        // Any case that set messageId replaces dialog with a progress dialog that has that text
        // and an empty title.
        if (messageId != 0) {
            String msg = getString(messageId);
            dialog = LptProgressDialog.showProgress(SupportTrustedDevicesActivity.this, "", msg, true);
        }
        return dialog;
    }

}
