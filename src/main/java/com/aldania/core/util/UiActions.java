package com.aldania.core.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The app's link opener and keyboard helper. The shrinker had stored it in the image library's
 * package under that library's class name, which the library itself uses; it lives here with the
 * name its callers use. CoreServices makes the one instance, whose context openUrl(url) opens links with.
 */
public final class UiActions {
    private static Context appContext;

    public UiActions(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Opens url (a web page or one of the app's deep links) in the app that handles it. */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("UiActions", "no app opens " + url, e);
        }
    }

    /** Hides the soft keyboard shown for view. */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
