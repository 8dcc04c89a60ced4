/*
 * Decides whether a verification code check succeeded. The response must confirm the email code
 * and the request must have carried one, or the same must hold for the phone code. For example,
 * IsEmailCodeVerified true for a request with an empty EmailCode fails unless the phone branch
 * holds.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.VerificationCodeCheckRequest;
import com.aldania.core.data.gdc.VerificationCodeCheckResponse;
import com.aldania.core.util.LptUtil;

final class VerificationCodeCheckCallback extends DataManager.SuccessCallback {
    public final VerificationCodeCheckRequest request;

    public VerificationCodeCheckCallback(VerificationCodeCheckRequest request) {
        this.request = request;
    }

    @Override
    public boolean isSuccessful(GdcResponse response) {
        VerificationCodeCheckResponse codeCheckResponse = (VerificationCodeCheckResponse)response;
        return codeCheckResponse.IsEmailCodeVerified && !LptUtil.isNullOrEmpty(request.EmailCode)
                || codeCheckResponse.IsPhoneCodeVerified && !LptUtil.isNullOrEmpty(request.PhoneCode);
    }
}
