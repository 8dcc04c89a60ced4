package com.aldania.core.managers;

import com.aldania.core.framework.inf.ILptServiceListener;

/**
 * Carries the user id being signed in, and the listener, for the access-token login result.
 */
final class UserAccessTokenLoginListener implements GatewayAPIManager.AccessTokenLoginListener {

    public final UserDataManager manager;
    public final String login;
    public final ILptServiceListener listener;

    public UserAccessTokenLoginListener(UserDataManager manager, String login, ILptServiceListener listener) {
        this.manager = manager;
        this.login = login;
        this.listener = listener;
    }
}
