package com.aldania.core.data.gdc.enums;

/**
 * ACHLinkedAccountsAdapter switches on ordinal(): 2 transfer, 3 verify, 4 and 5 verify again.
 */
public enum ExternalAccountStatusEnum {
    Deleted,
    Suspended,
    Verified,
    VerificationPending,
    VerificationFailed,
    VerificationExpired
}
