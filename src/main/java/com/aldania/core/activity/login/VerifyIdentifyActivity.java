/*
 * Takes a four-character social security number entry and a three-character CVV entry, and enables
 * the continue button only when both lengths match. It then sends both in a
 * VerifyUserIdentityPacket through GatewayAPIManager, and the reply comes back through
 * onServiceResult. Each outcome it handles reports through setVerifyResult, which echoes the login
 * and dialog flags and adds a has_verified flag. The activity registers as a gateway listener in
 * onCreate and unregisters in onDestroy.
 */
package com.aldania.core.activity.login;

import app.analytics.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.LoginInputWithShadow;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.auth.VerifyUserIdentityPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class VerifyIdentifyActivity extends BaseActivity {

    public LoginInputWithShadow ssnInput;
    public LoginInputWithShadow cvvInput;
    public LptButton continueButton;
    public LptTextView ssnErrorText;
    public LptTextView cvvErrorText;

    /**
     * hasLogin is echoed back in the result and, together with updateSummary, decides skipAllowed.
     */
    public boolean hasLogin;
    public boolean hasDialog;
    public boolean updateSummary;
    // When set, the back key is ignored and the "not now" button is shown instead
    public boolean skipAllowed;
    /**
     * ssnValid and cvvValid are rewritten by ImpTextWatcher on every edit of their field; both
     * start false.
     */
    public boolean ssnValid;
    public boolean cvvValid;
    public boolean hasPhone;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identify);

        // When the caller omits an extra, hasLogin and hasPhone default to true and hasDialog and
        // updateSummary to false.
        hasLogin = getIntent().getBooleanExtra("intent_extra_login_has_login", true);
        hasDialog = getIntent().getBooleanExtra("intent_extra_login_has_dialog", false);
        updateSummary = getIntent().getBooleanExtra("intent_extra_login_update_summary", false);
        hasPhone = getIntent().getBooleanExtra("intent_extra_login_has_phone", true);

        // Paired with removeListener in onDestroy.
        GatewayAPIManager.getInstance().addListener(this);

        titleBar.setTitleResourceWithDone(R.string.verify_identify_title, false, false);
        ssnInput = findViewById(R.id.edt_social_security_number);
        cvvInput = findViewById(R.id.edt_cvv_number);
        ssnErrorText = findViewById(R.id.tv_ssn_error_text);
        cvvErrorText = findViewById(R.id.tv_cvv_error_text);
        continueButton = findViewById(R.id.btn_bottom);
        // Both flags are still false here, so the button starts disabled until the watchers mark
        // both inputs valid.
        continueButton.setEnabled(ssnValid && cvvValid);

        TextView instruction = findViewById(R.id.tv_instruction);
        if (hasPhone) {
            instruction.setText(R.string.verify_identify_instruction_has_phone);
        } else {
            instruction.setText(R.string.verify_identify_instruction_no_phone);
        }

        String email = getIntent().getStringExtra("intent_extra_login_email");
        // The email fallback appears only for a caller that is not logged in, has no phone and
        // passed a non-empty email; with hasLogin=false, hasPhone=false and an email set, both
        // views show.
        if (!hasLogin && !hasPhone && !LptUtil.isNullOrEmpty(email)) {
            findViewById(R.id.text_verify_identity_not_have_phone).setVisibility(View.VISIBLE);
            TextView emailLink = findViewById(R.id.text_verify_identity_verify_by_email);
            emailLink.setVisibility(View.VISIBLE);
            emailLink.setOnClickListener(v -> openVerifyCodeByEmail(email));
        }

        // Example: hasLogin=true with updateSummary=false gives true and shows "not now";
        // updateSummary=true keeps it false.
        skipAllowed = hasLogin && !updateSummary;
        if (skipAllowed) {
            Button skipButton = findViewById(R.id.button_verify_identity_not_now);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(v -> {
                // Records an unverified result before closing, so the caller still receives the
                // echoed flags.
                setVerifyResult(false);
                finish();
            });
        }

        ssnInput.getOriginEditText().addTextChangedListener(new ImpTextWatcher("social_security_number"));
        cvvInput.getOriginEditText().addTextChangedListener(new ImpTextWatcher("cvv"));

    }

    @Override
    public final void onDestroy() {
        GatewayAPIManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onServiceResult(int requestId, int statusCode, Object payload) {
        super.onServiceResult(requestId, statusCode, payload);
        // The result and finish are run on the UI thread rather than in the calling thread.
        runOnUiThread(() -> {
            // 200 and 201 are the two codes passed to sendPacket in onContinueClick. 200 records
            // success and closes the screen; 201 records failure but leaves the screen open for
            // another attempt; any other code changes nothing here.
            if (statusCode == 200) {
                setVerifyResult(true);
                finish();
            } else if (statusCode == 201) {
                setVerifyResult(false);
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled: RESULT_OK maps to verified, any other result code maps
        // to not verified, and the screen closes either way.
        if (requestCode == 1) {
            setVerifyResult(resultCode == RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // Returning before super keeps the activity open; leaving then goes through the "not now"
        // button, which records an unverified result.
        if (skipAllowed) {
            return;
        }

        setVerifyResult(false);
        finish();
    }

    /**
     * Reads the raw text of both fields and shows the progress dialog before sending; the
     * gateway's reply is handled in onServiceResult.
     */
    public void onContinueClick(View view) {
        AppHelper.logEvent("loginV2.action.verifyIdentity", null);
        String socialSecurityNumber = ssnInput.getOriginEditText().getText().toString();
        String cvvNumber = cvvInput.getOriginEditText().getText().toString();
        showProgressDialog(R.string.dialog_processing_msg);
        DataManager manager = GatewayAPIManager.getInstance();
        manager.sendPacket(this, new VerifyUserIdentityPacket(socialSecurityNumber, cvvNumber), 200, 201);
    }


    /**
     * The result code is always RESULT_OK; success or failure travels only in has_verified, so
     * callers must read that extra rather than the result code.
     */
    public final void setVerifyResult(boolean hasVerified) {
        Intent intent = new Intent();
        intent.putExtra("intent_extra_login_has_login", hasLogin);
        intent.putExtra("intent_extra_login_has_dialog", hasDialog);
        intent.putExtra("intent_extra_login_has_verified", hasVerified);
        setResult(RESULT_OK, intent);
    }

    /**
     * Opens the email code screen marked as not logged in and not a trusted device. The quick
     * balance flag comes from this activity's intent, falling back to the current user state. It
     * is started without requesting a result.
     */
    public final void openVerifyCodeByEmail(String email) {
        Intent intent = new Intent(VerifyIdentifyActivity.this, LoginIdentifyVerifyCodeActivity.class);
        intent.putExtra("intent_extra_login_verify_type", "Email");
        intent.putExtra("intent_extra_login_trusted_device", false);
        intent.putExtra("intent_extra_login_has_login", false);
        intent.putExtra("intent_extra_login_email", email);
        intent.putExtra("enable_quick_balance", getIntent().getBooleanExtra("enable_quick_balance",
                CoreServices.getUserState().getQuickBalance()));
        startActivity(intent);
    }

    /**
     * One instance watches each field, and inputName selects the branch; a name matching neither
     * branch only refreshes the button.
     */
    public final class ImpTextWatcher implements TextWatcher {
        public final String inputName;

        public ImpTextWatcher(String inputName) {
            super();
            this.inputName = inputName;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            if (inputName.equals("social_security_number")) {
                // The error text shows only for non-empty input of the wrong length: "12" shows
                // it, while "" and "1234" hide it, and "1234" also sets ssnValid.
                ssnValid = !TextUtils.isEmpty(editable) && editable.length() == 4;
                if (!TextUtils.isEmpty(editable) && !ssnValid) {
                    ssnErrorText.setVisibility(View.VISIBLE);
                } else {
                    ssnErrorText.setVisibility(View.GONE);
                }
            } else if (inputName.equals("cvv")) {
                cvvValid = !TextUtils.isEmpty(editable) && editable.length() == 3;
                if (!TextUtils.isEmpty(editable) && !cvvValid) {
                    cvvErrorText.setVisibility(View.VISIBLE);
                } else {
                    cvvErrorText.setVisibility(View.GONE);
                }
            }
            // Recomputed after every edit to either field, so deleting one character re-disables
            // the button.
            continueButton.setEnabled(ssnValid && cvvValid);
        }
    }

}
