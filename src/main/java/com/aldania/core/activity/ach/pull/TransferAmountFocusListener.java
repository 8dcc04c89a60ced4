/*
 * Shows the soft keyboard when the transfer amount field gains focus and hides it when focus
 * leaves, working on the ACHPullTransferAmountActivity it was built with.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.aldania.core.service.CoreServices;
import com.aldania.core.util.UiActions;

final class TransferAmountFocusListener implements View.OnFocusChangeListener {

    public final ACHPullTransferAmountActivity activity;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {


        // On gaining focus the keyboard is forced up with toggleSoftInput, and the early return
        // keeps the hide call below for focus loss only.
        if (hasFocus) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            return;
        }

        UiActions.hideKeyboard(activity, activity.amountField);
    }

    public TransferAmountFocusListener(ACHPullTransferAmountActivity achpulltransferamountactivity) {
        activity = achpulltransferamountactivity;
    }
}
