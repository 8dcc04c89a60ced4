/*
 * Asks the user to re-enter their password and has UserDataManager verify it. InputTextWatcher
 * copies each edit into the password field and clears any error mark. OK sends that value for
 * verification behind a progress dialog, or flags the field if it is empty. The outcome returns
 * through onServiceResult as packet type 10: message 32 finishes with RESULT_OK, and message 33 is
 * checked for specific error codes. Cancel hides the keyboard and finishes without setting a
 * result.
 */
package com.aldania.core.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class VerifyPasswordActivity extends BaseActivity
{
    public static final int noRequestCode = 0;

    /**
     * Updated only by InputTextWatcher, so OK uses whatever was last typed rather than reading the
     * field at click time.
     */
    public String password = "";

    public UserDataManager dataManager;
    /**
     * Optional title text from the code_msg extra; when the extra is absent, the layout's own
     * title stays.
     */
    public String codeMessage = null;
    public LptErrorEditText passwordField;
    public ToolTipLayout tooltipLayout;

    public final View.OnClickListener okClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // An empty password never reaches the manager. The field is marked in error and the
            // empty-password tooltip is shown instead.
            if (LptUtil.isNullOrEmpty(password))
            {
                passwordField.setErrorState(true);
                tooltipLayout.showError(passwordField, R.string.dialog_password_empty);
            }
            else
            {
                // The progress dialog shown here is hidden in onServiceResult for messages 32 and
                // 33 only.
                dataManager.requestPasswordVerificationCode(VerifyPasswordActivity.this, password);
                showProgressDialog(R.string.dialog_verifying_msg);
                //Do spinner
            }
        }
    };
    public final View.OnClickListener cancelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The keyboard is hidden using the tooltip layout's window token before the activity
            // finishes.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tooltipLayout.getWindowToken(), 0);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentLayout(R.layout.activity_verify_password, 4);
        codeMessage = getIntent().getStringExtra("code_msg");
        dataManager = CoreServices.getUserDataManager();
        // Registered here and removed in onDestroy, so verification results reach onServiceResult
        // only while this screen exists.
        dataManager.addListener(VerifyPasswordActivity.this);
        if (codeMessage != null)
        {
            ((TextView) findViewById(R.id.txt_title)).setText(codeMessage);
        }
        tooltipLayout = (ToolTipLayout) findViewById(R.id.password_tooltip_layout);
        //Password
        passwordField = (LptErrorEditText) findViewById(R.id.edt_passwd);
        Button button = (Button) findViewById(R.id.positive_btn);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(okClickListener);
        button.setText(R.string.ok);
        button.setTextAppearance(this, R.style.TextMedium_PrimaryColor);
        button = (Button) findViewById(R.id.negative_btn);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(cancelClickListener);
        button.setText(R.string.cancel);
        findViewById(R.id.choice_divider).setVisibility(View.VISIBLE);

        // Input is masked text capped at 16 characters; the LengthFilter drops any characters past
        // that. The keyboard offers no action key.
        passwordField.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setTransformationMethod(new PasswordTransformationMethod()); // appear as dots
        passwordField.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(16)
        });
        passwordField.setImeOptions(EditorInfo.IME_ACTION_NONE);
        passwordField.addTextChangedListener(new InputTextWatcher());
        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean focus)
            {
                // Gaining focus shows the password error tooltip again only if the field is still
                // in error. Losing focus always hides the tooltip.
                if (focus)
                {
                    if (passwordField.getErrorState())
                    {
                        tooltipLayout.showError(passwordField, R.string.settings_password_error);
                    }
                }
                else
                {
                    tooltipLayout.hide();
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        dataManager.removeListener(VerifyPasswordActivity.this);
    }

    @Override
    public void onServiceResult(final int gatewayPacketType, final int messageId, final Object data)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only messages 32 and 33 of packet type 10 are handled; all other results are
                // ignored.
                if (gatewayPacketType == 10)
                {
                    if (messageId == 32)
                    {
                        hideProgressDialog();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    else if (messageId == 33)
                    {
                        hideProgressDialog();
                        final GdcResponse response = (GdcResponse) data;
                        // Error codes are checked in this order. 30116068 shows the failure-limit
                        // toast and starts LogoutUserActivity. 3011648 marks the field and shows
                        // the password-error tooltip. Any other response goes to
                        // showVerifyPasswordError with 120800.
                        if (GdcResponse.findErrorCode(response, 30116068))
                        {
                            LptNetworkErrorMessage.showToast(VerifyPasswordActivity.this, getResources().getString(R.string.settings_password_input_failure_limit));
                            startActivity(new Intent(VerifyPasswordActivity.this, LogoutUserActivity.class));
                        }
                        else if (GdcResponse.findErrorCode(response, 3011648))
                        {
                            passwordField.setErrorState(true);
                            tooltipLayout.showError(passwordField, R.string.settings_password_error);
                        }
                        else
                        {
                            LptNetworkErrorMessage.showVerifyPasswordError(VerifyPasswordActivity.this, response, 120800);
                        }
                    }
                }
            }
        });

    }

    public final class InputTextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            // Copies the whole current text on every change and clears the error mark and tooltip,
            // so each new attempt starts unflagged.
            password = passwordField.getText().toString();
            passwordField.setErrorState(false);
            tooltipLayout.hide();
        }
    }
}
