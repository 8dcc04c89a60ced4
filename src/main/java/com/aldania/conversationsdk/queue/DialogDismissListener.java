/*
 * Callback reporting how an inline dialog closed, with fixed result codes.
 */
package com.aldania.conversationsdk.queue;

import android.view.View;

public interface DialogDismissListener
{
    int RESULT_OTHER = -3;
    int RESULT_SECONDARY = -2;
    int RESULT_PRIMARY = -1;

    void onResult(View dialogView, int resultCode);
}
