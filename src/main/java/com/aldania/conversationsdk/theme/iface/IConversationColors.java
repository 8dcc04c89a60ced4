/*
 * Declares the color slots a conversation theme supplies, one getter for each UI element, such as
 * input fields, buttons, message bubbles, dialogs, the floating view and icons. Every getter
 * returns Object, so the interface fixes no concrete color type. How a value is read depends on
 * the implementation and the code that consumes it.
 */
package com.aldania.conversationsdk.theme.iface;

public interface IConversationColors {
    Object getPrimary();
    Object getBlack();
    Object getWhite();
    Object getInputFieldNormalBorder();
    Object getInputFieldText();
    Object getOutlineButtonTitle();
    Object getMsgFailedOperationText();
    Object getInputFieldHint();
    Object getTitleLabelText();
    Object getHeadingLabelText();
    Object getLoadingColor();
    Object getButtonBackgroundColorEnable();
    Object getListIcon();
    Object getImageLoadingText();
    Object getCursorColor();
    Object getPickImagePopBg();
    Object getCounterText();
    Object getArrowIcon();
    Object getSolidButtonBackground();
    Object getWindowBackground();
    Object getWindowShadow();
    Object getDialogBackground();
    Object getFloatingShadow();
    Object getFloatingIcon();
    Object getOutcomingMessageBg();
    Object getIncomingMessageBg();
    Object getDivider();
    /**
     * Button colors come in enabled and disabled pairs, for both text and background.
     */
    Object getButtonTextColorEnable();
    Object getButtonTextColorDisable();
    Object getButtonBackgroundColorDisable();
    Object getBubbleText();
    Object getSolidButtonTitle();
    Object getDescriptionText();
    Object getHoOpPageDescriptionText();
    Object getSecondary();
    Object getError();
    Object getBorder();
    Object getUploadingColor();
    Object getFocusRing();
    Object getIconBackground();
    Object getIconBackgroundAccent();
    Object getIconButtonBackground();
}
