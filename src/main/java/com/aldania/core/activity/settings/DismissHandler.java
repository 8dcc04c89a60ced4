/*
 * Finishes a CardlessAccessWebViewActivity when a dialog is dismissed. The kind code given at
 * construction decides how the payload is read: either as a CardlessAccessWebClient that holds the
 * activity, or as the activity itself.
 */
package com.aldania.core.activity.settings;

import android.content.DialogInterface;

public final class DismissHandler implements DialogInterface.OnDismissListener
{
    public final int kind;
    public final Object payload;

    public DismissHandler(Object payload, int kind)
    {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Kind 0 needs a CardlessAccessWebClient payload, and every other value needs the activity
        // itself. A payload that does not match its kind throws ClassCastException at dismiss
        // time.
        switch (kind)
        {
            case 0:
                finishFromWebClient(dialog); break;
            default:
                finishWebViewActivity(dialog); break;
        }
    }

    private void finishFromWebClient(DialogInterface dialog)
    {
        CardlessAccessWebViewActivity.CardlessAccessWebClient self = (CardlessAccessWebViewActivity.CardlessAccessWebClient) payload;
        self.activity.finish();
    }

    private void finishWebViewActivity(DialogInterface dialog)
    {
        CardlessAccessWebViewActivity self = (CardlessAccessWebViewActivity) payload;
        int i = CardlessAccessWebViewActivity.DEFAULT_ID;
        self.finish();
    }
}
