/*
 * Logs a failed dynamic-link lookup as an error through AppLogger.
 */
package com.aldania.core.activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import logging.AppLogger;

final class DynamicLinkFailureListener implements OnFailureListener {

    public DynamicLinkFailureListener() {
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        // The exception's message is appended straight after the tag with no separator; a null
        // message prints as "null".
        AppLogger.logError("getDynamicLink:onFailure" + e.getMessage());
    }
}
