package com.aldania.core.managers;

import com.aldania.core.framework.inf.ILptServiceListener;

/**
 * Carries the user id being signed in, and the listener, for the access-token login result.
 */
final class UserDataManager$4 implements GatewayAPIManager.AccessTokenLoginListener {

    public final UserDataManager manager;
    public final String login;
    public final ILptServiceListener listener;

    public UserDataManager$4(UserDataManager manager, String login, ILptServiceListener listener) {
        this.manager = manager;
        this.login = login;
        this.listener = listener;
    }
}
