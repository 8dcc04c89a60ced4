/*
 * Handles the response to an access-token login validation. It saves the session access token when
 * the outer gateway response succeeds. On a successful validation with a primary account, it hands
 * the inner result to UserDataManager.onLoginValidated. It then notifies the listener held by the
 * UserAccessTokenLoginValidateListener with 46 or 47. The packet is read through two getters:
 * getGdcGatewayResponse for the token and getLoginValidateResponse for the result.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.auth.AccessTokenLoginValidatePacket;
import com.aldania.core.util.LptUtil;

final class AccessTokenLoginValidateResponseListener implements ILptNetworkListener {
    public final AccessTokenLoginValidatePacket validatePacket;
    public final GatewayAPIManager.AccessTokenLoginValidateListener listener;

    public AccessTokenLoginValidateResponseListener(AccessTokenLoginValidatePacket validatePacket, UserAccessTokenLoginValidateListener listener) {
        this.validatePacket = validatePacket;
        this.listener = listener;
    }

    @Override
    public final void onNetworkResponse(int errorResId, NetworkPacket packet) {
        AccessTokenLoginValidatePacket validatePacket = this.validatePacket;
        AccessTokenLoginValidatePacket.AccessTokenLoginValidateResponse response = validatePacket.getGdcGatewayResponse();
        if (LptUtil.isSuccess(response)) {
            // This depends only on the outer response, so the token is kept even when the inner
            // validation below fails and 47 is reported.
            SessionManager.instance.accessToken = response.accesstoken;
        }

        // The cast always holds because the constructor takes only UserAccessTokenLoginValidateListener.
        UserAccessTokenLoginValidateListener callback = (UserAccessTokenLoginValidateListener) this.listener;
        UserDataManager manager = callback.manager;
        // 47 is reported unless validation succeeded with a non-empty PrimaryAccountID, which
        // gives 46.
        int resultCode = 47;
        LoginValidateResponse loginValidateResponse;
        // The result is read through getLoginValidateResponse, not the gateway response used
        // above. For example, an outer success with an empty PrimaryAccountID stores the token but
        // still reports 47 with that inner response.
        if (validatePacket != null && validatePacket.getLoginValidateResponse() != null) {
            loginValidateResponse = validatePacket.getLoginValidateResponse();
            if (LptUtil.isSuccess(loginValidateResponse) && !LptUtil.isNullOrEmpty(loginValidateResponse.PrimaryAccountID)) {
                // rememberDevice comes from the listener that started the validation.
                manager.onLoginValidated(loginValidateResponse, callback.rememberDevice);
                resultCode = 46;
            }
        } else {
            // A missing inner response reports 47 with null.
            loginValidateResponse = null;
        }
        // This call is reached on every path, so the listener always gets a code, with either the
        // inner response or null.
        manager.notifyListener(callback.listener, resultCode, loginValidateResponse);
    }
}
