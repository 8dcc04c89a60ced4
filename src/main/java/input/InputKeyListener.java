package input;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.aldania.core.extension.view.InputTextView;

/**
 * Key listener of an InputTextView's field: the Enter key of a hardware keyboard acts like the
 * Done action, hiding the soft keyboard and, if the view asks for it, clearing the focus.
 */
public final class InputKeyListener implements View.OnKeyListener {

    public final InputTextView inputView;

    public InputKeyListener(InputTextView inputView) {
        this.inputView = inputView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) inputView.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.editText.getWindowToken(), 0);
        if (inputView.clearFocusOnDone) {
            inputView.editText.clearFocus();
        }
        return true;
    }
}
