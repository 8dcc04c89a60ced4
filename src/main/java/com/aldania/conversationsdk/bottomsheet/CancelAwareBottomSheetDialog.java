/*
 * A bottom sheet dialog that can send cancellation to a CancelCallback instead of closing. When a
 * callback is set, cancel() notifies it and hides the window without dismissing, so the same
 * dialog can be shown again; without one, cancel() behaves as in BottomSheetDialog. showExpanded()
 * shows the sheet already expanded, with the window resizing for the soft keyboard.
 */
package com.aldania.conversationsdk.bottomsheet;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CancelAwareBottomSheetDialog extends BottomSheetDialog {
    @Nullable
    public CancelCallback cancelCallback = null;
    public CancelAwareBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public CancelAwareBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public CancelAwareBottomSheetDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setCancelCallback(@Nullable CancelCallback callback) {
        cancelCallback = callback;
    }

    /**
     * hide() keeps the dialog alive and runs neither cancel nor dismiss listeners, unlike
     * super.cancel().
     */
    @Override
    public void cancel() {
        if (cancelCallback != null) {
            cancelCallback.onCancel();
            hide();
        } else {
            super.cancel();
        }
    }

    public void showExpanded() {
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The input mode and the expanded state are set before super.show(), so the sheet opens
        // expanded rather than at its peek height.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        super.show();
    }
}
