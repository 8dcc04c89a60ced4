/*
 * Receives the broadcast sent by BrazeNotificationReceiver.openDirect and opens the URL from its
 * extra with UiActions.openUrl; a null intent is ignored.
 */
package com.aldania.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldania.core.util.UiActions;
import com.aldania.core.service.CoreServices;

public class BrazeOpenDirectReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {
            String uri = intent.getStringExtra("intent_extra_pns_open_direct_url");
            CoreServices.instance.uiActions.getClass();
            UiActions.openUrl(uri);
        }
    }
}
