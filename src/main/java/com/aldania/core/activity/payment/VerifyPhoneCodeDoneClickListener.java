/*
 * Checks the phone verification code typed into the activity. A code of exactly six characters
 * after trimming is stored in the user data manager, and the activity finishes with RESULT_OK. Any
 * other code marks the field as in error and shows a tooltip.
 */
package com.aldania.core.activity.payment;

import android.app.Activity;
import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.service.CoreServices;

final class VerifyPhoneCodeDoneClickListener implements View.OnClickListener {
    public final P2PHighRiskVerifyPhoneCodeActivity activity;

    @Override
    public final void onClick(View view) {
        String code = activity.codeInput.getText().toString();
        // The length-six test already rejects empty input, so " 12345 " fails because it trims to
        // five characters.
        if (code == null || code.trim().length() == 0 || code.trim().length() != 6) {
            activity.codeInput.setErrorState(true);
            activity.toolTipLayout.showError(activity.codeInput, R.string.settings_code_error);
            return;
        } else {
            // The untrimmed text is stored, so any surrounding spaces are kept.
            CoreServices.getUserDataManager().phoneVerificationCode = code;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
    }

    public VerifyPhoneCodeDoneClickListener(P2PHighRiskVerifyPhoneCodeActivity activity) {
        super();
        this.activity = activity;
    }
}
