package com.aldania.conversationsdk.theme.iface;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IConversationTheme<COLORS extends IConversationColors,
        FONTS extends IConversationFonts,
        DIMENS extends IConversationDimens,
        REMOTE_IMAGES extends IConversationRemoteImages,
        STRINGS extends IConversationStrings
        > {
    /**
     * get conversation ui colors
     */
    @NonNull
    COLORS getConversationColors(Context context);

    /**
     * get conversation ui fonts
     */
    @NonNull
    FONTS getConversationFonts(Context context);

    /**
     * get conversation ui dimens
     */
    @Nullable
    DIMENS getConversationDimens(Context context);

    /**
     * get remote image loaders
     */
    @Nullable
    REMOTE_IMAGES getConversationRemoteImages(Context context);

    /**
     * get multi languages
     */
    @Nullable
    STRINGS getConversationStrings(Context context);
}
