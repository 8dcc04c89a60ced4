/*
 * Document verification kinds: MRDC at ordinal 0, EligibleForPersoUpgrade at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum DocumentVerificationType {
    MRDC,
    EligibleForPersoUpgrade
}
