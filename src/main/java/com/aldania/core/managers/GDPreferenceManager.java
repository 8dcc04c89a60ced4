/*
 * Static helpers over SharedPreferences: each call opens the private preferences file named by
 * param and reads or writes one key. Readers fall back to false, 0, null or the caller's default
 * when the key is absent. Writers commit with apply(), and the putLoopt methods fix the file to
 * "loopt_preference".
 */
package com.aldania.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

public final class GDPreferenceManager {
	/**
	 * Missing keys read as false; use getBooleanOrDefault when an absent key must be told apart
	 * from a stored false.
	 */
	public static boolean getBoolean(Context context, String param, String key) {
		SharedPreferences prefs = context.getSharedPreferences(param, Context.MODE_PRIVATE);
		if (prefs != null) {
			return prefs.getBoolean(key, false);
		}
		return false;
	}

	public static boolean getBooleanOrDefault(Context context, String param, String key, boolean aDefault) {
		SharedPreferences prefs = context.getSharedPreferences(param, Context.MODE_PRIVATE);
		if (prefs != null) {
			return prefs.getBoolean(key, aDefault);
		}
		return aDefault;
	}

	/**
	 * The default comes second here, before file and key, unlike getBooleanOrDefault where it
	 * comes last.
	 */
	public static int getIntOrDefault(Context context, int aDefault, String param, String key) {
		SharedPreferences prefs = context.getSharedPreferences(param, Context.MODE_PRIVATE);
		if (prefs != null) {
			return prefs.getInt(key, aDefault);
		}
		return aDefault;
	}

	public static int getInt(Context context, String param, String key) {
		SharedPreferences prefs = context.getSharedPreferences(param, Context.MODE_PRIVATE);
		int val = 0;
		if (prefs != null) {
			val = prefs.getInt(key, val);
		}
		return val;
	}

	/**
	 * Returns null when the key is absent or was removed by putString with a null value.
	 */
	public static String getString(Context context, String param, String key) {
		SharedPreferences prefs = context.getSharedPreferences(param, Context.MODE_PRIVATE);
		String val = null;
		if (prefs != null) {
			val = prefs.getString(key, val);
		}
		return val;
	}

    public static void remove(Context context, String param, String key) {
        SharedPreferences prefs = context.getSharedPreferences(param, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the change.
        editor.apply();
    }

	public static void putBoolean(Context context, String param, String key, boolean val) {
		SharedPreferences prefs = context.getSharedPreferences(param, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, val);
		editor.apply();
	}

	public static void putLooptBoolean(Context context, String key, boolean val) {
		String param = "loopt_preference";
		putBoolean(context, param, key, val);
	}

	/**
	 * Takes the value before the key, the reverse of putLooptBoolean and putLooptString, matching
	 * putInt.
	 */
	public static void putLooptInt(Context context, int val, String key) {
		String param = "loopt_preference";
		putInt(context, val, param, key);
	}

	public static void putInt(Context context, int val, String param, String key) {
		SharedPreferences prefs = context.getSharedPreferences(param, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, val);
		editor.apply();
	}

	public static void putLooptString(Context context, String key, String val) {
		String param = "loopt_preference";
		putString(context, param, key, val);
	}

	public static void putString(Context context, String param, String key, String val) {
		SharedPreferences prefs = context.getSharedPreferences(param, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// A null value removes the key rather than storing anything, so getString then returns
		// null for it.
		if (val == null)
			editor.remove(key);
		else
			editor.putString(key, val);
		editor.apply();
	}
}
