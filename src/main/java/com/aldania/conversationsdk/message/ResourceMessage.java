package com.aldania.conversationsdk.message;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

public interface ResourceMessage extends ChatMessage {

    /**
     * An Attachment is itself a ChatMessage, and its path may be null.
     */
    interface Attachment extends ChatMessage {
        @DrawableRes
        int getDrawableRes();

        int getWidth();

        int getHeight();

        @Nullable
        String getPath();
    }
}
