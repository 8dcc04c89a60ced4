/*
 * Card states in declaration order: Pending, Active, then Canceled.
 */
package com.aldania.core.data.gdc.enums;

public enum CardStatusEnum {
    Pending,
    Active,
    Canceled
}
