package com.aldania.core.data.gdc;

import java.util.LinkedHashMap;

/**
 * The quiz session as the server sent it. The app reads none of its values and only sends it
 * back, so it keeps every JSON member as a map entry.
 */
public class OOWSessionFields extends LinkedHashMap<String, Object> {
}
