/*
 * Transfer directions: CardToSavings at ordinal 0, SavingsToCard at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum TransferTypeEnum {
    CardToSavings,
    SavingsToCard
}
