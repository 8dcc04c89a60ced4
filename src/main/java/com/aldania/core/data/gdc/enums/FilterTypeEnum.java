/*
 * Twenty-four transaction filter kinds, NotSet at ordinal 0 through Service at 23; each
 * TransactionFilterContainer holds one of them.
 */
package com.aldania.core.data.gdc.enums;

public enum FilterTypeEnum {
    NotSet,
    Last7Days,
    LastMonth,
    LastYear,
    PostedTransaction,
    PendingTransaction,
    CanceledTransaction,
    Credit,
    Debit,
    ATMWithdrawal,
    P2P,
    Pharmacy,
    GasPurchase,
    BillPay,
    Grocery,
    Utility,
    FastFood,
    Hotel,
    Entertainment,
    Airline,
    Automotive,
    CarRental,
    Retail,
    Service
}
