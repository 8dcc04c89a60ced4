/*
 * Handles Braze push broadcasts and decides where an opened notification's link goes. When
 * ab_use_webview is "true", the link opens in WebViewActivity. Links the routing table knows, and
 * links not starting with "http", go to RootActivity. Any other link opens directly through
 * BrazeOpenDirectReceiver. The static lastCid links successive opens, so a repeat open of the same
 * campaign id goes to Braze's own routing instead. Received and deleted broadcasts, and other
 * actions, change nothing.
 */
package com.aldania.core.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braze.push.BrazeNotificationUtils;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.service.CoreServices;
import com.aldania.core.managers.RouteTable;
import com.aldania.core.util.LptUtil;

public class BrazeNotificationReceiver extends BroadcastReceiver
{
    /**
     * Campaign id of the last notification that was opened directly. It is static, so every
     * receiver call in the process shares it, and the checks below compare the incoming cid with
     * it, ignoring case.
     */
    public static String lastCid = "";

    /**
     * Sends url to BrazeOpenDirectReceiver through a broadcast PendingIntent instead of opening it
     * here. Request code 200 with FLAG_CANCEL_CURRENT replaces any earlier pending broadcast, so
     * the extra holds this call's url. A null context sends nothing, and a cancelled send is only
     * printed.
     */
    public static void openDirect(Context context, String url)
    {
        if (context == null)
        {
            return;
        }
        Intent intent = new Intent(context, BrazeOpenDirectReceiver.class);
        intent.putExtra("intent_extra_pns_open_direct_url", url);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 200, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try
        {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String cid = intent.getStringExtra("cid");
        String.format("Received intent with cid %s", cid);
        String action = intent.getAction();
        String.format("Received intent with action %s", action);
        String useWebview = intent.getStringExtra("ab_use_webview");
        String.format("Received intent with webViewKey %s", useWebview);
        String deepLink = intent.getStringExtra("uri");
        String.format("Received intent with deepLink %s", deepLink);

        if ("com.braze.push.intent.NOTIFICATION_RECEIVED".equals(action))
        {
            return;
        }
        if ("com.braze.push.intent.NOTIFICATION_OPENED".equals(action))
        {
            // Both extras are present. A webview flag of "true", in any case, opens the link in
            // the app and leaves lastCid unchanged; any other value falls through to the campaign
            // check.
            if (useWebview != null && deepLink != null)
            {
                if ("true".equalsIgnoreCase(useWebview))
                {
                    if (context != null)
                    {
                        Intent webViewIntent = new Intent(context, WebViewActivity.class);
                        webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        webViewIntent.putExtra("webview_url", deepLink);
                        webViewIntent.putExtra("webview_redirect_external_browser", false);
                        webViewIntent.putExtra("intent_extra_is_session_required", false);
                        context.startActivity(webViewIntent);
                    }
                    return;
                }

                // Same campaign opened again: let Braze route it, otherwise remember it and open directly
                boolean alreadyRun = false;
                // For example, after a direct open of campaign "A", lastCid is "A". Opening "A"
                // again matches, and Braze routes the received intent; opening "B" instead records
                // "B" and opens directly.
                if (context != null && !LptUtil.isNullOrEmpty(lastCid) && lastCid.equalsIgnoreCase(cid))
                {
                    BrazeNotificationUtils.routeUserWithNotificationOpenedIntent(context, intent);
                    alreadyRun = true;
                }
                else
                {
                    lastCid = cid;
                }
                if (alreadyRun)
                {
                    return;
                }
                openDirect(context, deepLink);
            }
            else if (deepLink != null)
            {
                RouteTable linkMatcher = CoreServices.instance.routingManager.routeTable;
                // A null route table counts as no match. Then only links not starting with "http"
                // take the RootActivity route.
                boolean processThroughIov = linkMatcher != null && linkMatcher.isKnownRoute(deepLink);
                // Known routes and links not starting with "http" go to a fresh RootActivity task
                // that carries the link. Since "https" links also start with "http", they take the
                // else branch unless the route is known.
                if (processThroughIov || !deepLink.startsWith("http"))
                {
                    // Set before the send; if the send is cancelled it is reset to -1, so the
                    // value does not stay at 1 when RootActivity is not launched.
                    RootActivity.restartAction = 1;
                    Intent rootIntent = new Intent(context, RootActivity.class);
                    rootIntent.putExtra("intent_extra_is_unrolling", true);
                    rootIntent.putExtra("intent_extra_pns_deep_link", deepLink);
                    rootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 300, rootIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    try
                    {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e)
                    {
                        RootActivity.restartAction = -1;
                        e.printStackTrace();
                    }
                }
                else
                {
                    boolean alreadyRun = false;
                    if (context != null && !LptUtil.isNullOrEmpty(lastCid) && lastCid.equalsIgnoreCase(cid))
                    {
                        BrazeNotificationUtils.routeUserWithNotificationOpenedIntent(context, intent);
                        alreadyRun = true;
                    }
                    else
                    {
                        lastCid = cid;
                    }
                    if (alreadyRun)
                    {
                        return;
                    }
                    openDirect(context, deepLink);
                }
            }
            else
            {
                // With no link at all, Braze routes a RootActivity intent built here rather than
                // the received intent, so the app opens on a cleared task.
                Intent rootIntent = new Intent(context, RootActivity.class);
                rootIntent.putExtra("intent_extra_is_unrolling", true);
                rootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                BrazeNotificationUtils.routeUserWithNotificationOpenedIntent(context, rootIntent);
            }
            return;
        }
        if ("com.braze.push.intent.NOTIFICATION_DELETED".equals(action))
        {
            return;
        }

        String.format("Ignoring intent with unsupported action %s", action);
    }
}
