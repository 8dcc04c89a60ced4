/*
 * Success callback for user creation. It records the create-user status on the
 * RegistrationV2Manager singleton. When the request asked to remember the device and the server
 * already logged the user in, it stores the access token, username and remember-device flag and
 * completes login through UserDataManager.onLoginValidated.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.network.gateway.registration.CreateUserPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

final class CreateUserCallback extends DataManager.SuccessCallback {
    public final CreateUserPacket.Request request;

    @Override
    public final boolean isSuccessful(GdcResponse gdcResponse) {
        CreateUserPacket.Response response = (CreateUserPacket.Response)gdcResponse;
        RegistrationV2Manager v2Manager = RegistrationV2Manager.getInstance();
        // The status is stored before any check, so it is kept whether or not auto-login follows.
        v2Manager.createUserStatus = response.createuserstatus;
        // Auto-login needs rememberdevice, a non-empty access token and LoggedIn level. It also
        // needs both PrimaryAccountID and ClientToken in the inner response.
        if (this.request.rememberdevice && !LptUtil.isNullOrEmpty(response.accesstoken)
                && response.authenticationlevel == AuthenticationLevel.LoggedIn) {
            LoginValidateResponse innerResponse = (LoginValidateResponse)response.mFlexResponse;
            if (!LptUtil.isNullOrEmpty(innerResponse.PrimaryAccountID) && !LptUtil.isNullOrEmpty(innerResponse.ClientToken)) {
                // The token is saved only after both inner fields are checked, so a LoggedIn
                // response without a ClientToken leaves the session token unchanged.
                SessionManager.instance.accessToken = response.accesstoken;
                CoreServices.getUserDataManager().username = this.request.username;
                CoreServices.getUserState().setUserID(this.request.username);
                CoreServices.getUserState().setRememberDevice(true);
                // This passes the same inner response with rememberDevice true, which matches the
                // request because this branch needs rememberdevice set.
                CoreServices.getUserDataManager().onLoginValidated((LoginValidateResponse)response.mFlexResponse, true);
            }
        }

        // Returns true even when auto-login was skipped; only createUserStatus is then updated.
        return true;
    }

    public CreateUserCallback(CreateUserPacket.Request request) {
        this.request = request;
    }
}
