/*
 * Asks for the last four digits of the SSN and validates them with the server before allowing a
 * security-question reset. The title bar's right button runs submitClickListener, which rejects
 * anything other than four characters and otherwise sends a validation packet. onServiceResult
 * then handles the reply. Code 30 opens the security-question screen in recovery mode. Code 31
 * counts the failure, updates the inline error text and shows an error toast.
 */
package com.aldania.core.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.registration.RegistrationSecurityQuestionActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.SSNValidationPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class LoginSSNVerificationActivity extends BaseActivity
{
    public GoBankTextInput ssnLayout;
    public EditText ssnInput;
    public TextView errorText;
    public UserDataManager userDataManager;
    /**
     * The input's length filter already caps entry at four characters, so this check only catches
     * short input. For example, "123" shows dialog 2002.
     */
    public final View.OnClickListener submitClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            String SSN = ssnInput.getText().toString();
            if (SSN.length() != 4)
            {
                showDialogById(2002);
            }
            else
            {
                showProgressDialog(R.string.dialog_loading_msg);
                // The reply comes back to onServiceResult as code 30 on success and 31 on failure.
                userDataManager.sendPacket(LoginSSNVerificationActivity.this, new SSNValidationPacket(userDataManager.session, SSN),
                        30, 31);
            }
        }
    };
    /**
     * Counts every code-31 reply received by this activity instance, starting at zero.
     */
    public int failedAttempts = 0;
    @Override
    public final Dialog onCreateDialog(int iMessage)
    {
        int resourceId = R.string.blank;
        switch (iMessage)
        {
            case 2002:
                resourceId = R.string.dialog_ssn_last_four_invalid;
                break;
        }
        HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(resourceId);
        dialog.setCancelable(false);
        dialog.setIconResource(R.drawable.ic_alert_security);
        dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
        return dialog;
    }
    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the security-question reset layout, clears the content frame's background and
        // keeps the keyboard hidden when the screen opens.
        setContentView(R.layout.activity_login_reset_security_question);
        FrameLayout mainView = findViewById(R.id.content_frame);
        mainView.setBackgroundResource(0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);
        titleBar.setTitleFromResource(R.string.registration_security_question_title, R.string.reset, false);
        titleBar.setRightButtonClickListener(submitClickListener);
        ssnLayout = (GoBankTextInput) findViewById(R.id.edt_4digit_ssn);
        ssnLayout.hideLabel();
        ssnInput = (EditText) ssnLayout.findViewById(R.id.text_input);
        ssnInput.setHint(getString(R.string.login_last_four_digits));
        ssnInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Limits the field to four characters, which matches the length check on submit.
        ssnInput.setFilters(new InputFilter[]
                { new InputFilter.LengthFilter(4) });
        errorText = findViewById(R.id.ssn_txt_error);
        // Stays hidden until a failed validation fills it in.
        errorText.setVisibility(View.GONE);

    }
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        userDataManager.removeListener(this);
    }
    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onServiceResult(final int what, final int code, final Object payload)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only what 10 results are handled, and every other result is ignored.
                if (what == 10)
                {
                    if (code == 30)
                    {
                        hideProgressDialog();
                        // Show security question widget
                        Intent intent = new Intent(LoginSSNVerificationActivity.this, RegistrationSecurityQuestionActivity.class);
                        intent.putExtra("recover_security_quesion",true);
                        // FLAG_ACTIVITY_CLEAR_TOP is set on the intent before this screen finishes
                        // and moves on to the security questions.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    if (code == 31)
                    {
                        failedAttempts = failedAttempts + 1;
                        // Only error 30116046 updates the inline text. For example, the first such
                        // failure shows 3 - 1 = 2 tries left, and from the third failure on, the
                        // lock-out message is shown instead.
                        if (GdcResponse.findErrorCode((GdcResponse) payload, 30116046))
                        {
                            if (failedAttempts >= 3)
                            {
                                errorText.setText(R.string.login_lock_out_error_msg);
                                errorText.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                // Show error msg here
                                errorText.setText(getString(R.string.login_ssn_validate_error_msg, 3 - failedAttempts));
                                errorText.setVisibility(View.VISIBLE);
                            }
                        }
                        hideProgressDialog();
                        String errorKey;
                        GdcResponse errorResponse = (GdcResponse) payload;
                        // The toast text is chosen by the first matching check. A null response
                        // uses the generic message and logs client error 120300.
                        if (GdcResponse.isNullResponse(errorResponse))
                        {
                            errorKey = getString(R.string.generic_error_msg);
                            LptNetworkErrorMessage.logClientError(120300);
                        }
                        else if (GdcResponse.findErrorCode(errorResponse, 30116068))
                        {
                            errorKey = getString(R.string.ssn_validation_30116068);
                        }
                        else if (GdcResponse.findErrorCode(errorResponse, 30116046))
                        {
                            errorKey = getString(R.string.ssn_validation_30116046);
                        }
                        else if (GdcResponse.findErrorCode(errorResponse, 30116047))
                        {
                            errorKey = getString(R.string.ssn_validation_30116047);
                        }
                        else
                        {
                            errorKey = getString(R.string.ssn_validation_00000000);
                        }
                        // The toast is shown for every failure, in addition to any inline error
                        // text set above.
                        LptNetworkErrorMessage.showErrorToast(LoginSSNVerificationActivity.this, errorResponse, errorKey);
                    }
                }
            }
        });
    }
}
