/*
 * Takes focus changes for an InputTextView, but onFocusChange has an empty body, so no change has
 * an effect.
 */
package com.aldania.core.extension.view;

import android.view.View;

final class InputTextFocusListener implements View.OnFocusChangeListener
{
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
    }

    public final InputTextView inputView;

    public InputTextFocusListener(InputTextView inputtextview) {
        inputView = inputtextview;
    }
}
