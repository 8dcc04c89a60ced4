/*
 * Reply with the latest external account status; RemainingVerificationAttempts is held as a
 * String, not a number.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.ExternalAccountStatusEnum;

public class VerifyExternalAccountResponse extends GdcResponse {
    public ExternalAccountStatusEnum LatestAccountStatus;
    public String RemainingVerificationAttempts;
}
