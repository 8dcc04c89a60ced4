/*
 * Shows the code error tooltip again when the code field gains focus while it is in error state,
 * and hides the tooltip whenever the field loses focus.
 */
package com.aldania.core.activity.payment;

import android.view.View;

import com.solretix.greendot.R;

final class VerifyPhoneCodeFocusListener implements View.OnFocusChangeListener {
    public final P2PHighRiskVerifyPhoneCodeActivity activity;
    public VerifyPhoneCodeFocusListener(P2PHighRiskVerifyPhoneCodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        if(flag) {
            if(activity.codeInput.getErrorState()) {
                activity.toolTipLayout.showError(activity.codeInput, R.string.settings_code_error);
            }
        } else {
            // The error state is left as it is; only the tooltip goes away.
            activity.toolTipLayout.hide();
        }
    }
}
