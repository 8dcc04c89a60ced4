/*
 * Holds one chat participant's names, avatar URL, icon resource and enabled flag in public fields,
 * and returns them through the ChatParticipant getters.
 */
package com.aldania.conversationsdk.model2;

import androidx.annotation.DrawableRes;

import com.aldania.conversationsdk.message.ChatParticipant;

/**
 * ChatParticipant model for one chat user.
 */
public class ChatUser implements ChatParticipant {
    public String name, avatarUrl, nickname;
    public int iconRes;
    public boolean enabled;

    public ChatUser(String name, String avatarUrl, String nickname, @DrawableRes int iconRes, boolean enabled) {
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
        this.iconRes = iconRes;
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return enabled;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public int getRole() {
        // Returns the iconRes value given to the constructor, a drawable resource id, so the role
        // and the icon share one field.
        return iconRes;
    }
}
