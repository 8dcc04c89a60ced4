package com.aldania.core.extension.view;

import android.view.View;

final class InputTextView$2 implements View.OnFocusChangeListener
{
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Focus changes alter no state; top label visibility follows the text watcher.
        int defaultIndex = InputTextView.DEFAULT_INDEX;
    }

    public final InputTextView inputView;

    public InputTextView$2(InputTextView inputtextview) {
        inputView = inputtextview;
    }
}
