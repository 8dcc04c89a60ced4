package com.aldania.conversationsdk.message;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

public interface ResourceMessage extends Message2 {

    /**
     * An Attachment is itself a Message2, and its path may be null.
     */
    interface Attachment extends Message2 {
        @DrawableRes
        int getDrawableRes();

        int getWidth();

        int getHeight();

        @Nullable
        String getPath();
    }
}
