package com.aldania.conversationsdk.model2;

import androidx.annotation.DrawableRes;

import com.aldania.conversationsdk.message.ChatParticipant;

/**
 * ChatParticipant model for one quick option.
 */
public class ChatQuickOption implements ChatParticipant {
    public String label, value, hint;
    public int iconRes;
    public boolean enabled;

    /**
     * enabled has no setter; after construction only the public field can change it.
     */
    public ChatQuickOption(String label, String value, String hint, @DrawableRes int iconRes, boolean enabled) {
        this.label = label;
        this.value = value;
        this.hint = hint;
        this.iconRes = iconRes;
        this.enabled = enabled;
    }

    /**
     * Returns the enabled field as given to the constructor.
     */
    public boolean isEnabled(){
        return enabled;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public String getAvatarUrl() {
        return value;
    }

    @Override
    public String getNickname() {
        return hint;
    }

    @Override
    public int getRole() {
        return iconRes;
    }
}
