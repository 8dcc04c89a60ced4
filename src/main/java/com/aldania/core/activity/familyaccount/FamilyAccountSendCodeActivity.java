/*
 * Sends a verification code to the user's cell phone during family account setup and, once the
 * code is sent, moves on to the code entry screen. onSendCode shows a wait dialog and asks
 * UserDataManager to send the code. The manager reports back through onServiceResult, which this
 * activity receives because it registers in onCreate and unregisters in onDestroy. A failure shows
 * either the phone-not-allowed dialog or a dialog with a message derived from the response.
 */
package com.aldania.core.activity.familyaccount;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class FamilyAccountSendCodeActivity extends BaseActivity
{
    public UserDataManager userDataManager;
    /**
     * Message for dialog 4402. onServiceResult sets it before showing that dialog, and
     * createDialog reads it when building it.
     */
    public String errorMessage;

    @Override
    public final Dialog createDialog(int id)
    {
        switch (id)
        {
            // sending the verification code failed
            case 4402:
                return HoloDialog.showSimpleDialog(this, this.errorMessage);

            // phone number not allowed
            case 1907:
                return HoloDialog.showMessageResDialog(this, R.string.dialog_phone_not_allowed);
        }

        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_family_account_send_code);

        this.userDataManager = CoreServices.getUserDataManager();
        this.userDataManager.addListener(this);

        this.titleBar.setTitle(R.string.settings_family_account_title);

        final LptTextView sendVerifyCodeText = (LptTextView) this.findViewById(R.id.txt_send_verification_code);
        // The phone number is formatted for display, but only the last four characters of the
        // formatted string reach the screen.
        String phone = LptUtil.formatPhoneNumber(userDataManager.cellPhone);

        // show only the last four digits of the phone number
        if (!LptUtil.isNullOrEmpty(phone) && phone.length() > 4)
        {
            phone = phone.substring(phone.length() - 4);
            sendVerifyCodeText.setText(this.getString(R.string.family_account_verify_phone_number, phone));
        }

        AppHelper.logEvent("familyAcct.state.sendCodeShown", null);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        this.userDataManager.removeListener(this);
    }

    /**
     * Has the View parameter a layout onClick attribute needs. The stored number has its
     * formatting stripped before it is sent.
     */
    public void onSendCode(View view)
    {
        this.showProgressDialog(R.string.please_wait);
        SendPhoneCodeRequest request = new SendPhoneCodeRequest();
        request.Phone = LptUtil.stripFormatting(this.userDataManager.cellPhone);
        this.userDataManager.sendPhoneCode(this, request);

        AppHelper.logEvent("familyAcct.action.sendCodeTap", null);
    }

    @Override
    public final void onServiceResult(final int requestId, final int resultCode, final Object payload)
    {
        // Handling is posted to the UI thread, because it hides and shows dialogs and starts an
        // activity.
        runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                if (requestId == 10)
                {
                    // phone code sent
                    if (resultCode == 22)
                    {
                        FamilyAccountSendCodeActivity.this.hideProgressDialog();
                        // Logged under the verifyPhone event names shared with the phone
                        // verification screen rather than a familyAcct name.
                        AppHelper.logEvent("verifyPhone.state.sendCodeSucceeded", null);
                        FamilyAccountSendCodeActivity.this.startActivity(
                                new Intent(FamilyAccountSendCodeActivity.this, FamilyAccountVerifyCodeActivity.class));
                        // finish removes this screen, so going back from code entry does not
                        // return here.
                        FamilyAccountSendCodeActivity.this.finish();
                    }
                    // sending the phone code failed
                    else if (resultCode == 23)
                    {
                        FamilyAccountSendCodeActivity.this.hideProgressDialog();
                        final HashMap<String, String> errorData = new HashMap<>();
                        final GdcResponse response = (GdcResponse) payload;
                        errorData.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode(response)));
                        AppHelper.logEvent("verifyPhone.state.sendCodeFailed", errorData);

                        // Either of these two error codes selects the phone-not-allowed dialog.
                        // Any other failure shows its derived message in dialog 4402.
                        if (GdcResponse.findErrorCode(response, new int[] {
                            30216066, 30216067}))
                        {
                            FamilyAccountSendCodeActivity.this.showDialogById(1907);
                        }
                        else
                        {
                            // The message is stored before showDialogById, so createDialog can
                            // read it when building dialog 4402.
                            FamilyAccountSendCodeActivity.this.errorMessage =
                                    LptNetworkErrorMessage.getSendPhoneCodeErrorMessage(FamilyAccountSendCodeActivity.this, response);
                            FamilyAccountSendCodeActivity.this.showDialogById(4402);
                        }
                    }
                }
            }
        });
    }
}
