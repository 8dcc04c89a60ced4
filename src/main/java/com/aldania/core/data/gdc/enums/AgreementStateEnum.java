/*
 * Agreement states; InvalidValue comes first, then Accepted and Declined.
 */
package com.aldania.core.data.gdc.enums;

public enum AgreementStateEnum {
    InvalidValue,
    Accepted,
    Declined
}
