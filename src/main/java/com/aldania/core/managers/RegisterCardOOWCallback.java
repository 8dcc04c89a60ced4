/*
 * Copies the card-registration out-of-wallet reply into the RegistrationV2Manager singleton so
 * later registration steps can read it. On success the status, quiz and email are always replaced,
 * even with nulls. On failure only the status and quiz are cleared, and the email and tokens keep
 * their earlier values.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.util.LptUtil;

final class RegisterCardOOWCallback extends DataManager.SuccessCallback {
    @Override
    public final boolean isSuccessful(GdcResponse gdcResponse) {
        // The cast expects the packet to deliver a RegisterCardOOWResponse; any other response
        // type throws ClassCastException here.
        RegisterCardOOWResponse response = (RegisterCardOOWResponse)gdcResponse;
        RegistrationV2Manager v2Manager = RegistrationV2Manager.getInstance();
        v2Manager.registerCardStatus = response.registrationstatus;
        v2Manager.oowQuiz = response.oowquiz;
        v2Manager.emailAddress = response.emailaddress;
        // A non-empty pre-login token replaces the registration and session access tokens. A null
        // or empty one leaves them unchanged and ends registrationInProgress.
        if (!LptUtil.isNullOrEmpty(response.preloginacctauthtoken)) {
            v2Manager.registrationToken = response.preloginacctauthtoken;
            SessionManager.instance.accessToken = response.preloginacctauthtoken;
            v2Manager.registrationInProgress = true;
        } else {
            v2Manager.registrationInProgress = false;
        }

        // True accepts the reply whatever its status or token.
        return true;
    }

    @Override
    public final void onFailure(GdcResponse gdcResponse) {
        RegistrationV2Manager v2Manager = RegistrationV2Manager.getInstance();
        v2Manager.registerCardStatus = null;
        v2Manager.oowQuiz = null;
        v2Manager.registrationInProgress = false;
    }

    public RegisterCardOOWCallback() {}
}
