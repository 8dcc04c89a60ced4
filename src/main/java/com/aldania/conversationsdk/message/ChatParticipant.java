/*
 * Contract for a chat member: name, integer role, avatar URL and nickname.
 */
package com.aldania.conversationsdk.message;

public interface ChatParticipant {

    String getName();

    int getRole();
    String getAvatarUrl();

    String getNickname();
}
