/*
 * Shows or hides an InputTextView's top label after each edit; only afterTextChanged acts, and the
 * other two callbacks are empty.
 */
package com.aldania.core.extension.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class InputTopLabelWatcher implements TextWatcher {

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        // The label shows only when it is enabled, has text, and is either always visible or the
        // field is non-empty; for example, deleting the last character hides it unless it is
        // always visible.
        if (inputView.topLabelEnabled && (inputView.topLabelAlwaysVisible || !TextUtils.isEmpty(s)) && !TextUtils.isEmpty(inputView.topLabel.getText())) {
            if (inputView.topLabel.getVisibility() != View.VISIBLE) {
                inputView.setTopLabelVisibility(View.VISIBLE);
            }
        }
        else {
            inputView.setTopLabelVisibility(View.GONE);
        }
    }

    public final InputTextView inputView;

    public InputTopLabelWatcher(InputTextView inputtextview) {
        inputView = inputtextview;
    }
}
