/*
 * Sends app events to Braze as custom events, using MetricsFirebase's exclusion set, event-name
 * translation and key sanitizing; excluded events are dropped.
 */
package com.aldania.core.managers;

import com.braze.Braze;
import com.braze.models.outgoing.BrazeProperties;
import com.aldania.core.LooptApplication;

import java.util.Map;
import java.util.Set;

public final class MetricsBraze{
    public static MetricsBraze instance = null;

    /**
     * Creates the instance lazily on the first call; logEvent is static and does not need it.
     */
    public static MetricsBraze getInstance() {
        if (MetricsBraze.instance == null) {
            MetricsBraze.instance = new MetricsBraze();
        }
        return MetricsBraze.instance;
    }
    public static void logEvent(String event, Map values) {

        if (!MetricsFirebase.getInstance().excludedEvents.contains(event)) {
            String newEventName = MetricsFirebase.getInstance().translateEventName(event);

            BrazeProperties properties = new BrazeProperties();

            if (values != null) {
                // Keys are assumed to be strings; each is sanitized, and values are passed to
                // Braze as they are. A null map logs the event with no properties.
                Set<Map.Entry<String, Object>> entrySet = values.entrySet();
                for (Map.Entry<String, Object> mapEntry : entrySet) {
                    properties.addProperty(MetricsFirebase.getInstance().sanitizeEventName(mapEntry.getKey()), mapEntry.getValue());
                }
            }
            Braze.getInstance(LooptApplication.instance).logCustomEvent(newEventName, properties);
        }
    }

    private MetricsBraze() {}
}
