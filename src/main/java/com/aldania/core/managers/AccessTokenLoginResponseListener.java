/*
 * Handles the result of an access-token login. On success it saves the gateway access token to the
 * shared session, then records the login name, security questions and primary account on the
 * caller's user data manager. It ends with exactly one notifyListener call that carries a result
 * code and the gateway response. Code 44 is sent only when the inner login response succeeds, the
 * authentication level is LoggedIn and no password reset is flagged. Every other path sends 45.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gateway.AccessTokenLoginResponse;
import com.aldania.core.data.gdc.LoginResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.auth.AccessTokenLoginPacket;
import com.aldania.core.util.LptUtil;

/**
 * Handles access-token login and reports to the UserAccessTokenLoginListener it was built with. That cast
 * always holds because the constructor takes only that type.
 */
final class AccessTokenLoginResponseListener implements ILptNetworkListener {
    /**
     * Holds the parsed gateway response once the network layer calls back, so both the token step
     * and the listener step read it from here.
     */
    public final AccessTokenLoginPacket loginPacket;
    public final GatewayAPIManager.AccessTokenLoginListener listener;

    public AccessTokenLoginResponseListener(AccessTokenLoginPacket loginPacket, UserAccessTokenLoginListener listener) {
        this.loginPacket = loginPacket;
        this.listener = listener;
    }

    @Override
    public final void onNetworkResponse(int errorResId, NetworkPacket packet) {
        AccessTokenLoginPacket loginPacket = this.loginPacket;
        AccessTokenLoginResponse response = loginPacket.getGdcGatewayResponse();
        // The access token goes into the session before the caller is notified, so code that runs
        // on notification already sees it.
        if (LptUtil.isSuccess(response)) {
            SessionManager.instance.accessToken = response.accesstoken;
        }

        UserAccessTokenLoginListener callback = (UserAccessTokenLoginListener) this.listener;
        UserDataManager manager = callback.manager;
        // Default result; only the logged-in branch with no password reset below turns it into 44.
        int resultCode = 45;
        AccessTokenLoginResponse loginResponse;
        if (loginPacket != null && loginPacket.getGdcGatewayResponse() != null) {
            loginResponse = loginPacket.getGdcGatewayResponse();
            manager.username = callback.login;
            LoginResponse innerResponse = (LoginResponse) loginResponse.mFlexResponse;
            // Both checks must pass: a successful inner response that is not at the LoggedIn level
            // still reports 45 and skips the security question and account updates.
            if (LptUtil.isSuccess(innerResponse) && loginResponse.authenticationlevel == AuthenticationLevel.LoggedIn) {
                UserDataManager.isLoggedOut = false;
                // On a password reset the cached response code is expired and replaced with
                // -30116002. The listener then gets a response carrying that code, while the
                // result code stays 45.
                if (innerResponse.IsPasswordReset) {
                    loginResponse.expireRespCodeCache();
                    loginResponse.Response.Code = -30116002;
                } else {
                    resultCode = 44;
                }
                // Security questions and the primary account are stored only when present, so an
                // empty list or ID leaves the manager's earlier values as they were.
                if (!LptUtil.isNullOrEmpty(innerResponse.SecurityQuestions)) {
                    manager.setSecurityQuestions(innerResponse.SecurityQuestions);
                }
                if (!LptUtil.isNullOrEmpty(innerResponse.PrimaryAccountID)) {
                    manager.addPrimaryAccount(innerResponse);
                }
            }
        } else {
            // With no gateway response the listener receives 45 and a null response.
            loginResponse = null;
        }
        manager.notifyListener(callback.listener, resultCode, loginResponse);
    }
}
