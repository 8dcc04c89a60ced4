/*
 * Copies UTM campaign values from an install-referrer broadcast into UserState. The referrer extra
 * is URL-decoded, split into &-separated key=value pairs, and read in two passes. The first pass
 * only looks for a non-empty utm_source and, if it finds one, blanks all five campaign fields. The
 * second pass fills each field from its utm_ key. A referrer without a usable utm_source leaves
 * UserState untouched.
 */
package com.aldania.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldania.core.data.UserState;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class InstallReferrerBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String referrer = intent.getStringExtra("referrer");
        if (LptUtil.isNullOrEmpty(referrer))
        {
            return;
        }

        if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER"))
        {
            return;
        }

        String decoded = "";
        try
        {
            decoded = URLDecoder.decode(referrer, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return;
        }

        String[] splits = decoded.split("&");
        if (splits == null || splits.length == 0)
        {
            return;
        }

        UserState userState = CoreServices.getUserState();
        boolean hasAdd = false;
        for (String each : splits)
        {
            String[] keyValue = each.split("=");
            // A pair with no value, such as "utm_term=", splits to a single element and is
            // skipped. For "a=b=c" only "b" is used.
            if (keyValue == null || keyValue.length < 2)
            {
                continue;
            }
            if (LptUtil.isNullOrEmpty(keyValue[1]))
            {
                continue;
            }
            if (keyValue[0].equals("utm_source"))
            {
                // Blanking all fields first means fields missing from this referrer do not keep
                // values from an earlier one.
                userState.setCompaignSource("");
                userState.setCompaignMedium("");
                userState.setCompaignTerm("");
                userState.setCompaignContent("");
                userState.setCompaignName("");
                hasAdd = true;
                break;
            }
        }
        if (!hasAdd)
        {
            return;
        }

        Locale locale = Locale.US;
        for (String each : splits)
        {
            String[] keyValue = each.split("=");
            if (keyValue == null || keyValue.length < 2)
            {
                continue;
            }
            if (LptUtil.isNullOrEmpty(keyValue[1]))
            {
                continue;
            }
            String.format(locale, "%s: %s", keyValue[0], keyValue[1]);
            // Example: "utm_source=news&utm_medium=email" sets source to "news" and medium to
            // "email" and leaves term, content and name blank. When a key repeats, its last value
            // wins.
            if (keyValue[0].equals("utm_source"))
            {
                userState.setCompaignSource(keyValue[1]);
            }
            else if (keyValue[0].equals("utm_medium"))
            {
                userState.setCompaignMedium(keyValue[1]);
            }
            else if (keyValue[0].equals("utm_term"))
            {
                userState.setCompaignTerm(keyValue[1]);
            }
            else if (keyValue[0].equals("utm_content"))
            {
                userState.setCompaignContent(keyValue[1]);
            }
            else if (keyValue[0].equals("utm_campaign"))
            {
                userState.setCompaignName(keyValue[1]);
            }
        }
    }
}
