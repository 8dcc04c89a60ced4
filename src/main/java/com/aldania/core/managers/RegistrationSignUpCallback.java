/*
 * Keeps the sign-up reply and its quiz on RegistrationV2Manager, replacing any earlier ones, and
 * derives postLoginPending from the mobile verification status; the reply is always accepted.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gateway.RegistrationSignUpResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.MobileVerificationStatusEnum;

final class RegistrationSignUpCallback extends DataManager.SuccessCallback {
    @Override
    public final boolean isSuccessful(GdcResponse gdcResponse) {
        RegistrationSignUpResponse response = (RegistrationSignUpResponse)gdcResponse;
        RegistrationV2Manager v2Manager = RegistrationV2Manager.getInstance();
        v2Manager.signUpResponse = response;
        v2Manager.oowQuiz = response.oowquiz;
        // postLoginPending is true only when mobile verification Passed. createUserRequest later
        // sends it as rememberdevice.
        if (MobileVerificationStatusEnum.Passed == response.mobileverificationstatus) {
            v2Manager.postLoginPending = true;
        } else {
            // Any other status, null included, resets a flag an earlier sign-up may have set.
            v2Manager.postLoginPending = false;
        }

        return true;
    }

    public RegistrationSignUpCallback() {}
}
