/*
 * Transaction reference kinds: CheckDeposit at ordinal 0, PersonTransfer at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum TransactionReferenceType {
    CheckDeposit,
    PersonTransfer
}
