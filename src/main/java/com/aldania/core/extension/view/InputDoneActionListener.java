/*
 * Handles the Done action of an InputTextView's edit text: it hides the soft keyboard for the edit
 * text's window and, only when the view's clearFocusOnDone flag is set, also clears the edit
 * text's focus.
 */
package com.aldania.core.extension.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class InputDoneActionListener implements TextView.OnEditorActionListener
{
    @Override
    public final boolean onEditorAction(TextView textview, int actionId, KeyEvent keyEvent)
    {
        // IME_ACTION_DONE is the action set in initView. Returning true consumes it;
        // other actions return false and get default handling.
        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            InputMethodManager inputmethodmanager = (InputMethodManager)inputView.context.getSystemService("input_method");
            // Flag 0 asks for no extra hide conditions; the window token comes from the edit text,
            // so it must be attached to a window.
            inputmethodmanager.hideSoftInputFromWindow(inputView.editText.getWindowToken(), 0);
            if(inputView.clearFocusOnDone)
            {
                inputView.editText.clearFocus();
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * The owning view, whose context, edit text and flag each Done action reads.
     */
    public final InputTextView inputView;

    public InputDoneActionListener(InputTextView inputtextview)
    {
        inputView = inputtextview;
    }
}
