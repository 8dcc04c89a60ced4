/*
 * Kind of linked bank account, as held in AddExternalAccountRequest.AccountType.
 */
package com.aldania.core.data.gdc.enums;

public enum ExternalBankAccountType {
    Checking,
    Savings
}
