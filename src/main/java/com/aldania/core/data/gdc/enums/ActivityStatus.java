package com.aldania.core.data.gdc.enums;

/**
 * Only used as a field type; no constant is named by the code.
 */
public enum ActivityStatus {
}
