/*
 * Loads typefaces from the app's font assets and keeps each successfully loaded one in a shared
 * cache, so repeated requests reuse the same object.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

import logging.AppLogger;

public final class LptTypefaces {
    // Loaded typefaces keyed by asset path
    public static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    public static Typeface loadTypeface(Context context, String TAG) {
        // A name N becomes fonts/N.ttf, which serves both as the asset path and as the cache key.
        TAG = "fonts/" + TAG + ".ttf";
        Typeface typeface = null;
        // The lock covers the lookup and the insert together, so concurrent callers never create
        // the same typeface twice.
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(TAG)) {
                try {
                    typefaceCache.put(TAG, Typeface.createFromAsset(context.getAssets(), TAG));
                } catch (Exception e) {
                    AppLogger.log("LptTextView", "Could not get typeface '" + TAG + "' because " + e.getMessage(), 4);
                    // A failed load is logged and not cached, so a later call tries the asset
                    // again.
                    return null;
                }
            }

            typeface = typefaceCache.get(TAG);
        }

        return typeface;
    }
}
