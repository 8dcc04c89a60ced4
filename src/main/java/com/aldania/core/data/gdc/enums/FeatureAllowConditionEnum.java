/*
 * Five conditions on allowing a feature; AllowConditionNone comes first, at ordinal 0.
 */
package com.aldania.core.data.gdc.enums;

public enum FeatureAllowConditionEnum {
    AllowConditionNone,
    AllowConditionComingSoon,
    AllowConditionUnverifiedPhone,
    AllowConditionUnverifiedEmail,
    AllowConditionCRVNotRemoved
}
