/*
 * Account types: Prepaid or Savings.
 */
package com.aldania.core.data.gdc.enums;

public enum AccountTypeEnum {
    Prepaid,
    Savings
}
