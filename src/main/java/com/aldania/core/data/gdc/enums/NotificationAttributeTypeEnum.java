/*
 * Fifteen notification attribute keys, Email at ordinal 0 through MobilePhoneNumber at 14,
 * including postal address fields.
 */
package com.aldania.core.data.gdc.enums;

public enum NotificationAttributeTypeEnum {
    Email,
    EmployerName,
    EmployerEmail,
    PortfolioName,
    RoutingNumber,
    DDAccountNumber,
    DDPhoneNumber,
    DepositAmount,
    Date,
    Address1,
    Address2,
    City,
    State,
    Zip,
    MobilePhoneNumber
}
