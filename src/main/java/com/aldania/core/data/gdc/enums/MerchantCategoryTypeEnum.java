/*
 * Seventeen merchant categories: NonPurchase and OtherPurchase, bank transfer credit and debit,
 * then spending categories from Airlines to Utilities.
 */
package com.aldania.core.data.gdc.enums;

public enum MerchantCategoryTypeEnum {
    NonPurchase,
    OtherPurchase,
    BankTransferCredit,
    BankTransferDebit,
    Airlines,
    AmusementEntertainment,
    AutomobileRentals,
    AutomobilesVehicles,
    FastFood,
    GasFuel,
    PayAtThePumpGasFuel,
    GroceryStores,
    HotelsMotels,
    PharmaciesDrugStores,
    RetailStores,
    ServiceProviders,
    Utilities
}
