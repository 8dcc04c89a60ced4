package com.aldania.core.managers;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.aldania.core.LooptApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Firebase Analytics holder plus the event-name rules shared with MetricsManager and MetricsBraze:
 * events in excludedEvents are not sent, eventPrefixes renames an event's first dot-separated
 * part, and eventNames renames a whole (prefixed) event name.
 */
public final class MetricsFirebase {
    public static MetricsFirebase instance;

    public final FirebaseAnalytics firebaseAnalytics;
    public final Map<String, String> eventNames = new HashMap<>();
    public final Map<String, String> eventPrefixes = new HashMap<>();
    public final Set<String> excludedEvents = new HashSet<>();

    public static MetricsFirebase getInstance() {
        if (instance == null) {
            instance = new MetricsFirebase();
        }
        return instance;
    }

    private MetricsFirebase() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(LooptApplication.instance);
    }

    public final FirebaseAnalytics getAnalytics() {
        return firebaseAnalytics;
    }

    /**
     * Firebase names allow only letters, digits and underscores, at most 40 characters. Every
     * other character becomes an underscore.
     */
    public static String formatName(String name) {
        String formatted = name.replaceAll("[^A-Za-z0-9_]", "_");
        return formatted.length() > 40 ? formatted.substring(0, 40) : formatted;
    }

    public final String sanitizeEventName(String name) {
        return formatName(name);
    }

    /**
     * Applies the prefix mapping to the first part, then the full-name mapping, then formatName.
     */
    public final String translateEventName(String eventName) {
        String mappedName = eventName;
        int dot = eventName.indexOf('.');
        String first = dot < 0 ? eventName : eventName.substring(0, dot);
        if (eventPrefixes.containsKey(first)) {
            mappedName = eventPrefixes.get(first) + eventName.substring(first.length());
        }
        if (eventNames.containsKey(mappedName)) {
            mappedName = eventNames.get(mappedName);
        }
        return formatName(mappedName);
    }
}
