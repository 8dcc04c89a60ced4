/*
 * Declares the user-facing text a conversation theme supplies. There is one String getter for each
 * label, prompt, alert, button caption, error message and accessibility label, covering the home,
 * chat, leave-message and media-picking screens. No getter declares whether it may return null.
 */
package com.aldania.conversationsdk.theme.iface;

public interface IConversationStrings {
    String getLeaveMessagePrompt();
    String getMinimumCharactersText();
    String getSendMessageErrorText();
    String getMessage();
    /**
     * The singular word here and the plural from getMinutes are separate getters, so choosing
     * between them is up to the caller.
     */
    String getMinute();
    String getLoadingText();
    String getChatPageSendMediaMessageFailedText();
    /**
     * The Android-prefixed getters cover the storage permission prompts and the popover that
     * offers library or camera as a media source.
     */
    String getAndroidChatStoragePermission();
    String getAndroidChatStoragePermissionErrorBody();
    String getAndroidSelectMediaPopoverPageFromLibraryText();
    String getAndroidSelectMediaPopoverPageTakePhotoText();
    String getChatPageLoadMediaMessageFailedText();
    /**
     * Retry and remove are the two action captions paired with the send-failure texts.
     */
    String getChatContentPageSendErrorRetry();
    String getChatContentPageSendErrorRemove();
    String getChatFileSentAttachmentMoreTitle();
    String getChatFileSentAttachmentMoreSubtitle();
    String getChatPageInputPlaceholderText();
    String getConnectingText();
    String getExpiredSubStateTitle();
    String getFloatingViewText();
    String getHoopMessage();
    String getIncomingImgMsgLoading();
    String getInputLimit();
    String getLeaveMsgBtnText();
    String getLeaveMessageTitle();
    String getSendMessageBtnText();
    String getMinutes();
    String getAgentEndChatTitle();
    String getAlertLeaveChatText();
    String getAlertFileNotSupportedText();
    String getAlertFileNotSupportedTitle();
    String getAlertImageToLargeText();
    String getAlertImageToLargeTitle();
    String getAlertLeaveChatButtonText();
    /**
     * Alert buttons take their captions from separate cancel, OK and leave-chat getters.
     */
    String getAlertCancelButtonText();
    String getAlertOk();
    String getAndroidChatCameraStorageTitle();
    String getAndroidChatStorageTitle();
    String getChatContentPageCancelButtonText();
    String getChatContentPageSureButtonText();
    String getChatContentPageChatWithAgent();
    String getChatHomePageChatWithAgent();
    String getChatHomePageDescribeIssue();
    String getChatHomePageEstimatedWaitTime();
    String getChatHomePageBeyondWaitingTime();
    String getChatHomePageLeaveMessage();
    String getConnectingFailedStateTitle();
    String getConnectingFailedSubStateTitle();
    String getExpiredStateTitle();
    String getLeaveMessageSuccessPageDescription();
    String getLeaveMessageSuccessPageTitle();
    String getChatPageSendTextMessageFailedText();
    String getChatHomePageHelpText();
    String getChatPageImageLoadingText();
    String getInactiveButtonAccessibilityLabel();
    /**
     * The Hoop message has a base form and two variants, keyed to leaving an agent message being
     * enabled or disabled; picking among them rests with the caller.
     */
    String getHoopMessageLeaveAgentMsgEnabled();
    String getHoopMessageLeaveAgentMsgDisabled();
}
