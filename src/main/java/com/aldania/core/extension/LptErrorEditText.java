/*
 * Shows a drawable at the end of a text field and, while the error flag is set, adds a custom
 * error state that state-list drawables can react to. Each setter swaps the end icon and then
 * refreshes the drawable state so the change shows.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.DrawableRes;

import com.solretix.greendot.R;

public class LptErrorEditText extends EditText {
    private boolean errorState;

    private final static int[] ERROR_STATE_SET = { R.attr.state_input_error };

    public LptErrorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorState = false;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that merging the one-entry error set has room to write
        // into the returned array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (errorState) {
            View.mergeDrawableStates(drawableState, ERROR_STATE_SET);
        }
        return drawableState;
    }

    public void setErrorDrawable(@DrawableRes int drawable) {
        // A custom drawable always clears the error flag, so the error state is dropped even
        // though an icon stays visible.
        errorState = false;
        setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        refreshDrawableState();
    }

    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
        if (this.errorState) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_field, 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        refreshDrawableState();
    }

    public boolean getErrorState() {
        return errorState;
    }

}
