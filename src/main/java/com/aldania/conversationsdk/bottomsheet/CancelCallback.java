package com.aldania.conversationsdk.bottomsheet;

/**
 * Hook that replaces the default cancel handling of CancelAwareBottomSheetDialog.
 */
public interface CancelCallback {
    /**
     * Called when the user tries to cancel the CancelAwareBottomSheetDialog.
     */
    void onCancel();
}
