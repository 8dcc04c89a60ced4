/*
 * Card registration outcomes with explicit codes 0 to 12, which getValue returns; codes 6 to 12
 * carry the NotRegistered prefix and the lower codes do not.
 */
package com.aldania.core.data.gdc.enums;

public enum RegisterCardStatusEnum {

    /**
     * Each code equals the constant's ordinal, but the two are kept apart, so a new constant needs
     * its own code written out.
     */
    RegisterCard_Registered(0),
    RegisterCard_Registered_NPNR(1),
    RegisterCard_NPNRManualReview(2),
    RegisterCard_NPNRPersoEligible(3),
    RegisterCard_NPNRRestricted(4),
    RegisterCard_NPNRRestrictedPersoEligible(5),
    RegisterCard_NotRegistered_OOW(6),
    RegisterCard_NotRegistered_CIPRetry(7),
    RegisterCard_NotRegistered_OFACReview(8),
    RegisterCard_NotRegistered_OFACDecline(9),
    RegisterCard_NotRegistered_HardDecline(10),
    RegisterCard_NotRegistered_IovationDeclined(11),
    RegisterCard_NotRegistered_UnderAge(12);

    private final int value;

    RegisterCardStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
