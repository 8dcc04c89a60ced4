/*
 * A lazily created, process-wide instance holding a string map. The map is seeded with a
 * deviceInfo entry built from the device model, OS release and SDK level, such as "Model, 13/33".
 */
package com.aldania.core.util;

import android.os.Build;

import java.util.HashMap;

public final class ProtectionUtils {
	public final HashMap<String, String> values;
	public static volatile ProtectionUtils instance;

	private ProtectionUtils() {
		values = new HashMap<>();

		values.put("deviceInfo", Build.MODEL + ", " + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT);
	}

	public static synchronized ProtectionUtils getInstance() {
		if(instance == null) {
			synchronized (ProtectionUtils.class) {
				if(instance == null) {
					instance = new ProtectionUtils();
                }
            }
        }
		return instance;
	}
 }
