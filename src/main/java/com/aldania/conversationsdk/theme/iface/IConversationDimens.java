/*
 * Declares the corner radius, height, line height and opacity values a theme supplies, each as a
 * boxed Double.
 */
package com.aldania.conversationsdk.theme.iface;

import com.aldania.conversationsdk.theme.ChatDimens;

public interface IConversationDimens {
    /**
     * Interface fields are implicitly public static final, so every implementer shares this single
     * ChatDimens instance.
     */
    ChatDimens dimens = new ChatDimens();

    Double getWindowCornersRadius();

    Double getDisableOpacity();

    Double getInputFieldInnerRadius();

    Double getInputFieldOuterRadius();

    Double getButtonHeight();

    Double getInputBoxInnerRadius();

    Double getInputBoxOuterRadius();

    Double getButtonRadius();

    Double getHeadingLineHeight();

    Double getLineHeight();

    Double getBubbleCornerRadius();
}
