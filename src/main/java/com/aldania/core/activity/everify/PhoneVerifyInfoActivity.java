/*
 * Shows the phone verification intro. When the button is pressed, it either sends a verification
 * code to the stored cell phone or, if no number is stored, opens the phone settings screen and
 * closes itself. The send goes through the shared UserDataManager, which this activity listens to
 * from onCreate until onDestroy. The answer arrives in onServiceResult, which moves to the UI
 * thread, hides the progress dialog, and then either resumes the feature flow or shows an error.
 */
package com.aldania.core.activity.everify;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

import java.util.HashMap;

public class PhoneVerifyInfoActivity extends BaseActivity
{
    public UserDataManager userDataManager;
    /**
     * Cell phone number read once in onCreate. A null or empty value sends the button handler down
     * the settings path.
     */
    public String phoneNumber;

    @Override
    public final void onBackPressed()
    {
        AppHelper.logEvent("verifyPhone.action.cancelled", null);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify_info);
        final LptButton btnPhoneVerify = (LptButton) this.findViewById(R.id.btn_phone_verification);

        this.userDataManager = CoreServices.getUserDataManager();
        this.phoneNumber = this.userDataManager.cellPhone;

        btnPhoneVerify.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                if (TextUtils.isEmpty(PhoneVerifyInfoActivity.this.phoneNumber))
                {
                    Intent intent = new Intent(PhoneVerifyInfoActivity.this, SettingsPersonalInformationPhoneActivity.class);
                    // With CLEAR_TOP, if the settings screen is already on the back stack, the
                    // activities above it are closed and it is brought forward.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PhoneVerifyInfoActivity.this.startActivity(intent);
                    PhoneVerifyInfoActivity.this.finish();
                }
                else
                {
                    AppHelper.logEvent("verifyPhone.action.sendCodeAttempted", null);
                    SendPhoneCodeRequest request = new SendPhoneCodeRequest();
                    // The number is sent exactly as it is stored on the user data manager.
                    request.Phone = PhoneVerifyInfoActivity.this.phoneNumber;
                    PhoneVerifyInfoActivity.this.userDataManager.sendPhoneCode(PhoneVerifyInfoActivity.this, request);
                    // The progress dialog stays up until onServiceResult hides it on result 22 or
                    // 23.
                    PhoneVerifyInfoActivity.this.showProgressDialog(R.string.dialog_sending_msg);
                }
            }
        });

        this.titleBar.setTitleResourceWithDone(R.string.verification_phone_title, false, true);
        // Registering lets onServiceResult receive the send result. onDestroy removes the listener
        // so the manager stops calling back into this activity once it is destroyed.
        this.userDataManager.addListener(this);

        AppHelper.logEvent("verifyPhone.state.presentSucceeded", null);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        this.userDataManager.removeListener(this);
    }

    @Override
    public final Dialog createDialog(int id)
    {
        switch (id)
        {
            // phone number not allowed
            case 1907:
                return HoloDialog.showMessageResDialog(this, R.string.dialog_phone_not_allowed);
        }
        return null;
    }

    @Override
    public final void onServiceResult(final int requestId, final int resultCode, final Object payload)
    {
        // All handling is posted to the UI thread, because it shows and hides dialogs.
        runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                // Only request 10 is handled, with result codes 22 and 23 as its success and
                // failure outcomes. Any other request or code is ignored.
                if (requestId == 10)
                {
                    // phone code sent
                    if (resultCode == 22)
                    {
                        PhoneVerifyInfoActivity.this.hideProgressDialog();
                        AppHelper.logEvent("verifyPhone.state.sendCodeSucceeded", null);
                        // Success hands control back to the feature flow manager rather than
                        // opening a fixed next screen.
                        CoreServices.instance.featureFlowManager.resumeFlow(PhoneVerifyInfoActivity.this);
                    }
                    // sending the phone code failed
                    if (resultCode == 23)
                    {
                        PhoneVerifyInfoActivity.this.hideProgressDialog();
                        final HashMap<String, String> errorData = new HashMap<>();
                        final GdcResponse response = (GdcResponse) payload;
                        // Only the single code from getCode is logged, converted to text with
                        // String.valueOf.
                        errorData.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode(response)));
                        AppHelper.logEvent("verifyPhone.state.sendCodeFailed", errorData);

                        // A response containing either of these two error codes gets the
                        // phone-not-allowed dialog. Every other failure goes to the shared
                        // send-phone-code error message, which is passed 120700 as an extra
                        // argument.
                        if (GdcResponse.findErrorCode(response, new int[] {30216066, 30216067}))
                        {
                            PhoneVerifyInfoActivity.this.showDialogById(1907);
                        }
                        else
                        {
                            LptNetworkErrorMessage.showSendPhoneCodeError(PhoneVerifyInfoActivity.this, response, 120700);
                        }
                    }
                }
            }
        });
    }
}
