/*
 * Sixteen sign-up outcomes, ordinals 0 to 15, with no explicit codes, unlike
 * RegisterCardStatusEnum.
 */
package com.aldania.core.data.gdc.enums;

public enum SignUpFlowStatus {
    SignUpFlow_RequiresRegistration,
    SignUpFlow_RetryCIP,
    SignUpFlow_RegisteredNPNR,
    SignUpFlow_NPNRManualReview,
    SignUpFlow_NPNRPersoEligible,
    SignUpFlow_NPNRRestricted,
    SignUpFlow_NPNRRestrictedPersoEligible,
    SignUpFlow_OFACReview,
    SignUpFlow_OFACDecline,
    SignUpFlow_RefundCard,
    /**
     * Card-level problems run from ordinal 10 here to CardBelongsToDifferentBrand at 14;
     * DiscontinuedProduct is last, at 15.
     */
    SignUpFlow_CardNumberOrCvvIsInvalid,
    SignUpFlow_CardIsClosed,
    SignUpFlow_CardHasExpired,
    SignUpFlow_CardIsRegistered,
    SignUpFlow_CardBelongsToDifferentBrand,
    SignUpFlow_DiscontinuedProduct
}
