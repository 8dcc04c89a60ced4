/*
 * Makes each dialog of this fragment a CancelAwareBottomSheetDialog built with the fragment's
 * theme and given the callback that getCancelCallback returns at creation time.
 */
package com.aldania.conversationsdk.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Returns null here, so the dialog keeps the normal cancel behavior; the value is read once
     * per dialog, when onCreateDialog runs.
     */
    @Nullable
    public CancelCallback getCancelCallback() {
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        CancelAwareBottomSheetDialog bottomSheetDialog = new CancelAwareBottomSheetDialog(requireContext(), getTheme());
        bottomSheetDialog.setCancelCallback(getCancelCallback());
        return bottomSheetDialog;
    }

}
