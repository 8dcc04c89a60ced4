/*
 * Budget item direction: Deposit at ordinal 0, Withdrawal at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum BudgetItemType {
    Deposit,
    Withdrawal
}
