/*
 * Reasons for replacing a card: Lost, Stolen or NeverReceived.
 */
package com.aldania.core.data.gdc.enums;

public enum CardReplacementReasonEnum {
    Lost,
    Stolen,
    NeverReceived
}
