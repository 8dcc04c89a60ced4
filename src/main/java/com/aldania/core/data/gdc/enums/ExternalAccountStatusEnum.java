package com.aldania.core.data.gdc.enums;

/**
 * ACHLinkedAccountsAdapter switches on ordinal(): 2 transfer, 3 verify, 4 and 5 re-verify.
 */
public enum ExternalAccountStatusEnum {
    InvalidValue,
    Deleted,
    Verified,
    PendingVerification,
    VerificationFailed,
    VerificationExpired
}
