/*
 * Implements GatewayAPIManager.AccessTokenLoginValidateListener with fields only. Its three final
 * fields are set once by the constructor and read by the code that receives it.
 */
package com.aldania.core.managers;

import com.aldania.core.activity.login.LoginSecurityQuestionActivity;
import com.aldania.core.framework.inf.ILptServiceListener;

/**
 * Carries rememberDevice, and the activity as the listener, for the login validation result.
 */
final class UserAccessTokenLoginValidateListener implements GatewayAPIManager.AccessTokenLoginValidateListener {

    public final UserDataManager manager;
    public final ILptServiceListener listener;
    public final boolean rememberDevice;

    public UserAccessTokenLoginValidateListener(UserDataManager manager,
                      boolean rememberDevice,
                      LoginSecurityQuestionActivity activity) {
        this.manager = manager;
        this.rememberDevice = rememberDevice;
        // The activity is stored as an ILptServiceListener, so later code sees only the listener
        // interface.
        this.listener = activity;
    }
}
