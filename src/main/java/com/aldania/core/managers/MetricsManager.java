/*
 * Sends each analytics event to Flurry with its parameters unchanged and, unless MetricsFirebase
 * lists it as excluded, also to Firebase Analytics under a rewritten name with formatted parameter
 * keys. Renaming goes in three steps: the first dot-separated segment may be swapped through
 * eventPrefixes, the whole result may then be swapped through eventNames, and
 * MetricsFirebase.formatName formats the final name.
 */
package com.aldania.core.managers;

import android.os.Bundle;

import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;
import java.util.Map;

public final class MetricsManager
{
	public static void logEvent(String eventName)
	{
		logEvent(eventName, null);
	}

    public static void logEventWithDeviceId(String eventName, Map<String, String> map) {
        String deviceId = CoreServices.instance.deviceId;
        // When a map is given, the device id is put into the caller's own map, so that map is
        // changed; a null or empty id adds nothing.
        if (!LptUtil.isNullOrEmpty(deviceId)) {
            if (map == null) {
                map = new HashMap<>();
            }
            map.put("context.prop.deviceId", deviceId);
        }
        MetricsManager.logEvent(eventName, map);
    }

	public static void logEvent(String eventName, Map<String, String> map)
	{
        FlurryManager.getInstance().logEvent(eventName, map);
        MetricsFirebase firebase = MetricsFirebase.getInstance();
        if (!firebase.excludedEvents.contains(eventName)) {
            // Replace the first dot-separated segment with its mapped prefix, if any
            StringBuilder builder = new StringBuilder();
            // split drops trailing empty segments, so a name ending in a dot loses that dot here.
            String[] parts = eventName.split("\\.");
            int index = 0;
            for (String part : parts) {
                // Only the first segment is looked up: with an entry mapping signup to reg,
                // signup.done.ok becomes reg.done.ok, and later segments are copied as they are.
                if (++index == 1) {
                    if (firebase.eventPrefixes.containsKey(part)) {
                        builder.append(firebase.eventPrefixes.get(part));
                    } else {
                        builder.append(part);
                    }
                } else {
                    builder.append(part);
                }
                if (index < parts.length) {
                    builder.append(".");
                }
            }
            String mappedName = builder.toString();
            String firebaseName = MetricsFirebase.formatName(firebase.eventNames.containsKey(mappedName)
                    ? firebase.eventNames.get(mappedName) : mappedName);
            Bundle bundle = new Bundle();
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Only keys go through formatName; values are passed unchanged, and a null map
                    // sends an empty bundle.
                    bundle.putString(MetricsFirebase.formatName(entry.getKey()), entry.getValue());
                }
            }
            firebase.firebaseAnalytics.logEvent(firebaseName, bundle);
        }
	}

	public static HashMap<String, String> createParamMap(String key, String value)
	{
		HashMap<String, String> map = new HashMap<String, String>(1);
		map.put(key, value);
		return map;
	}

    /**
     * Creates the registration params map.
     *
     * @return the params Map
     */
    public static Map<String, String> getRegistrationParams() {
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("Registration Device Type", LptUtil.getDeviceType());
        return map;
    }

}
