/*
 * Logs a resolved dynamic link. It always logs a success line, then logs the link itself only when
 * the lookup returned data.
 */
package com.aldania.core.activity;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import logging.AppLogger;

final class DynamicLinkSuccessListener implements OnSuccessListener<PendingDynamicLinkData> {

    @Override
    public final void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
        AppLogger.info("DynamicLink: get success");
        if (pendingDynamicLinkData != null) {
            Uri link = pendingDynamicLinkData.getLink();
            // A data object that carries no link is still logged, with the text "null" in the
            // link's place.
            String dynamicLink = link == null ? "null" : link.toString();
            AppLogger.info("DynamicLink: " + dynamicLink);
        }

    }

    public DynamicLinkSuccessListener() {
    }
}
