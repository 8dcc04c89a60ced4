/*
 * Eight notification kinds, BalanceThreshold at ordinal 0 through BudgetExpense at 7.
 */
package com.aldania.core.data.gdc.enums;

public enum NotificationType {
    BalanceThreshold,
    DailyBalance,
    DirectDeposit,
    ATMWithdrawalThreshold,
    GasPurchaseThreshold,
    RealTimePurchaseThreshold,
    BudgetIncome,
    BudgetExpense
}
