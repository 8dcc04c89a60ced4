package com.aldania.conversationsdk.message;

/**
 * Author of a message; getRole returns a plain int code.
 */
public interface Participant2 {

    String getName();

    int getRole();
    String getAvatarUrl();

    String getNickname();
}
