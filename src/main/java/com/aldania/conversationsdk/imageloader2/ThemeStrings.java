package com.aldania.conversationsdk.imageloader2;

import com.aldania.conversationsdk.theme.iface.IConversationStrings;

/**
 * Texts of the chat UI (its default English texts unless a theme sets them), the string counterpart of ThemeColors, ThemeDimens and ThemeFonts. The
 * theme providers fill it through the setters (one per IConversationStrings text); the screens and
 * bindings read it through the getters, several of which name a text by where it is shown.
 */
public class ThemeStrings implements IConversationStrings {
    private String leaveMessagePrompt = "Tell us how we can help, and an agent will get back to you.";
    private String minimumCharactersText = "Please enter at least %s characters.";
    private String sendMessageErrorText = "Your message could not be sent. Please try again.";
    private String message = "Message";
    private String minute = "minute";
    private String loadingText = "Loading…";
    private String chatPageSendMediaMessageFailedText = "The photo could not be sent.";
    private String androidChatStoragePermission = "Allow access to your %s";
    private String androidChatStoragePermissionErrorBody = "To share a photo, allow access to your %s in Settings.";
    private String androidSelectMediaPopoverPageFromLibraryText = "Choose from library";
    private String androidSelectMediaPopoverPageTakePhotoText = "Take photo";
    private String chatPageLoadMediaMessageFailedText = "The photo could not be loaded.";
    private String chatContentPageSendErrorRetry = "Retry";
    private String chatContentPageSendErrorRemove = "Remove";
    private String chatFileSentAttachmentMoreTitle = "Too many photos";
    private String chatFileSentAttachmentMoreSubtitle = "You can send up to %s photos at a time.";
    private String chatPageInputPlaceholderText = "Type a message";
    private String connectingText = "Connecting you to an agent…";
    private String expiredSubStateTitle = "Your chat ended because it was inactive.";
    private String floatingViewText = "Chat";
    private String hoopMessage = "Our agents are available %s.";
    private String incomingImgMsgLoading = "Loading photo…";
    private String inputLimit = "%s/%s";
    private String leaveMsgBtnText = "Leave a message";
    private String leaveMessageTitle = "Leave a message";
    private String sendMessageBtnText = "Send";
    private String minutes = "minutes";
    private String agentEndChatTitle = "The agent ended the chat.";
    private String alertLeaveChatText = "Are you sure you want to end this chat?";
    private String alertFileNotSupportedText = "Only JPG and PNG photos can be sent.";
    private String alertFileNotSupportedTitle = "File not supported";
    private String alertImageToLargeText = "Photos must be smaller than %s MB.";
    private String alertImageToLargeTitle = "Photo too large";
    private String alertLeaveChatButtonText = "End chat";
    private String alertCancelButtonText = "Cancel";
    private String alertOk = "OK";
    private String androidChatCameraStorageTitle = "camera";
    private String androidChatStorageTitle = "photos";
    private String chatContentPageCancelButtonText = "Not now";
    private String chatContentPageSureButtonText = "Settings";
    private String chatContentPageChatWithAgent = "Chat with an agent";
    private String chatHomePageChatWithAgent = "Chat with an agent";
    private String chatHomePageDescribeIssue = "How can we help you today?";
    private String chatHomePageEstimatedWaitTime = "Estimated wait: %s %s";
    private String chatHomePageBeyondWaitingTime = "Wait times are longer than usual.";
    private String chatHomePageLeaveMessage = "Leave a message";
    private String connectingFailedStateTitle = "We couldn't connect you";
    private String connectingFailedSubStateTitle = "Please try again later.";
    private String expiredStateTitle = "Chat ended";
    private String leaveMessageSuccessPageDescription = "Thanks! An agent will get back to you soon.";
    private String leaveMessageSuccessPageTitle = "Message sent";
    private String chatPageSendTextMessageFailedText = "Not sent.";
    private String chatHomePageHelpText = "Write to us and an agent will get back to you.";
    private String chatPageImageLoadingText = "Sending photo…";
    private String inactiveButtonAccessibilityLabel = "inactive";
    private String hoopMessageLeaveAgentMsgEnabled = "No agents are available right now";
    private String hoopMessageLeaveAgentMsgDisabled = "Chat is closed right now";

    @Override
    public String getLeaveMessagePrompt() {
        return leaveMessagePrompt;
    }

    public void setLeaveMessagePrompt(String leaveMessagePrompt) {
        this.leaveMessagePrompt = leaveMessagePrompt;
    }

    @Override
    public String getMinimumCharactersText() {
        return minimumCharactersText;
    }

    public void setMinimumCharactersText(String minimumCharactersText) {
        this.minimumCharactersText = minimumCharactersText;
    }

    @Override
    public String getSendMessageErrorText() {
        return sendMessageErrorText;
    }

    public void setSendMessageErrorText(String sendMessageErrorText) {
        this.sendMessageErrorText = sendMessageErrorText;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    @Override
    public String getLoadingText() {
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    @Override
    public String getChatPageSendMediaMessageFailedText() {
        return chatPageSendMediaMessageFailedText;
    }

    public void setChatPageSendMediaMessageFailedText(String chatPageSendMediaMessageFailedText) {
        this.chatPageSendMediaMessageFailedText = chatPageSendMediaMessageFailedText;
    }

    @Override
    public String getAndroidChatStoragePermission() {
        return androidChatStoragePermission;
    }

    public void setAndroidChatStoragePermission(String androidChatStoragePermission) {
        this.androidChatStoragePermission = androidChatStoragePermission;
    }

    @Override
    public String getAndroidChatStoragePermissionErrorBody() {
        return androidChatStoragePermissionErrorBody;
    }

    public void setAndroidChatStoragePermissionErrorBody(String androidChatStoragePermissionErrorBody) {
        this.androidChatStoragePermissionErrorBody = androidChatStoragePermissionErrorBody;
    }

    @Override
    public String getAndroidSelectMediaPopoverPageFromLibraryText() {
        return androidSelectMediaPopoverPageFromLibraryText;
    }

    public void setAndroidSelectMediaPopoverPageFromLibraryText(String androidSelectMediaPopoverPageFromLibraryText) {
        this.androidSelectMediaPopoverPageFromLibraryText = androidSelectMediaPopoverPageFromLibraryText;
    }

    @Override
    public String getAndroidSelectMediaPopoverPageTakePhotoText() {
        return androidSelectMediaPopoverPageTakePhotoText;
    }

    public void setAndroidSelectMediaPopoverPageTakePhotoText(String androidSelectMediaPopoverPageTakePhotoText) {
        this.androidSelectMediaPopoverPageTakePhotoText = androidSelectMediaPopoverPageTakePhotoText;
    }

    @Override
    public String getChatPageLoadMediaMessageFailedText() {
        return chatPageLoadMediaMessageFailedText;
    }

    public void setChatPageLoadMediaMessageFailedText(String chatPageLoadMediaMessageFailedText) {
        this.chatPageLoadMediaMessageFailedText = chatPageLoadMediaMessageFailedText;
    }

    @Override
    public String getChatContentPageSendErrorRetry() {
        return chatContentPageSendErrorRetry;
    }

    public void setChatContentPageSendErrorRetry(String chatContentPageSendErrorRetry) {
        this.chatContentPageSendErrorRetry = chatContentPageSendErrorRetry;
    }

    @Override
    public String getChatContentPageSendErrorRemove() {
        return chatContentPageSendErrorRemove;
    }

    public void setChatContentPageSendErrorRemove(String chatContentPageSendErrorRemove) {
        this.chatContentPageSendErrorRemove = chatContentPageSendErrorRemove;
    }

    @Override
    public String getChatFileSentAttachmentMoreTitle() {
        return chatFileSentAttachmentMoreTitle;
    }

    public void setChatFileSentAttachmentMoreTitle(String chatFileSentAttachmentMoreTitle) {
        this.chatFileSentAttachmentMoreTitle = chatFileSentAttachmentMoreTitle;
    }

    @Override
    public String getChatFileSentAttachmentMoreSubtitle() {
        return chatFileSentAttachmentMoreSubtitle;
    }

    public void setChatFileSentAttachmentMoreSubtitle(String chatFileSentAttachmentMoreSubtitle) {
        this.chatFileSentAttachmentMoreSubtitle = chatFileSentAttachmentMoreSubtitle;
    }

    @Override
    public String getChatPageInputPlaceholderText() {
        return chatPageInputPlaceholderText;
    }

    public void setChatPageInputPlaceholderText(String chatPageInputPlaceholderText) {
        this.chatPageInputPlaceholderText = chatPageInputPlaceholderText;
    }

    @Override
    public String getConnectingText() {
        return connectingText;
    }

    public void setConnectingText(String connectingText) {
        this.connectingText = connectingText;
    }

    @Override
    public String getExpiredSubStateTitle() {
        return expiredSubStateTitle;
    }

    public void setExpiredSubStateTitle(String expiredSubStateTitle) {
        this.expiredSubStateTitle = expiredSubStateTitle;
    }

    @Override
    public String getFloatingViewText() {
        return floatingViewText;
    }

    public void setFloatingViewText(String floatingViewText) {
        this.floatingViewText = floatingViewText;
    }

    @Override
    public String getHoopMessage() {
        return hoopMessage;
    }

    public void setHoopMessage(String hoopMessage) {
        this.hoopMessage = hoopMessage;
    }

    @Override
    public String getIncomingImgMsgLoading() {
        return incomingImgMsgLoading;
    }

    public void setIncomingImgMsgLoading(String incomingImgMsgLoading) {
        this.incomingImgMsgLoading = incomingImgMsgLoading;
    }

    @Override
    public String getInputLimit() {
        return inputLimit;
    }

    public void setInputLimit(String inputLimit) {
        this.inputLimit = inputLimit;
    }

    @Override
    public String getLeaveMsgBtnText() {
        return leaveMsgBtnText;
    }

    public void setLeaveMsgBtnText(String leaveMsgBtnText) {
        this.leaveMsgBtnText = leaveMsgBtnText;
    }

    @Override
    public String getLeaveMessageTitle() {
        return leaveMessageTitle;
    }

    public void setLeaveMessageTitle(String leaveMessageTitle) {
        this.leaveMessageTitle = leaveMessageTitle;
    }

    @Override
    public String getSendMessageBtnText() {
        return sendMessageBtnText;
    }

    public void setSendMessageBtnText(String sendMessageBtnText) {
        this.sendMessageBtnText = sendMessageBtnText;
    }

    @Override
    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    @Override
    public String getAgentEndChatTitle() {
        return agentEndChatTitle;
    }

    public void setAgentEndChatTitle(String agentEndChatTitle) {
        this.agentEndChatTitle = agentEndChatTitle;
    }

    @Override
    public String getAlertLeaveChatText() {
        return alertLeaveChatText;
    }

    public void setAlertLeaveChatText(String alertLeaveChatText) {
        this.alertLeaveChatText = alertLeaveChatText;
    }

    @Override
    public String getAlertFileNotSupportedText() {
        return alertFileNotSupportedText;
    }

    public void setAlertFileNotSupportedText(String alertFileNotSupportedText) {
        this.alertFileNotSupportedText = alertFileNotSupportedText;
    }

    @Override
    public String getAlertFileNotSupportedTitle() {
        return alertFileNotSupportedTitle;
    }

    public void setAlertFileNotSupportedTitle(String alertFileNotSupportedTitle) {
        this.alertFileNotSupportedTitle = alertFileNotSupportedTitle;
    }

    @Override
    public String getAlertImageToLargeText() {
        return alertImageToLargeText;
    }

    public void setAlertImageToLargeText(String alertImageToLargeText) {
        this.alertImageToLargeText = alertImageToLargeText;
    }

    @Override
    public String getAlertImageToLargeTitle() {
        return alertImageToLargeTitle;
    }

    public void setAlertImageToLargeTitle(String alertImageToLargeTitle) {
        this.alertImageToLargeTitle = alertImageToLargeTitle;
    }

    @Override
    public String getAlertLeaveChatButtonText() {
        return alertLeaveChatButtonText;
    }

    public void setAlertLeaveChatButtonText(String alertLeaveChatButtonText) {
        this.alertLeaveChatButtonText = alertLeaveChatButtonText;
    }

    @Override
    public String getAlertCancelButtonText() {
        return alertCancelButtonText;
    }

    public void setAlertCancelButtonText(String alertCancelButtonText) {
        this.alertCancelButtonText = alertCancelButtonText;
    }

    @Override
    public String getAlertOk() {
        return alertOk;
    }

    public void setAlertOk(String alertOk) {
        this.alertOk = alertOk;
    }

    @Override
    public String getAndroidChatCameraStorageTitle() {
        return androidChatCameraStorageTitle;
    }

    public void setAndroidChatCameraStorageTitle(String androidChatCameraStorageTitle) {
        this.androidChatCameraStorageTitle = androidChatCameraStorageTitle;
    }

    @Override
    public String getAndroidChatStorageTitle() {
        return androidChatStorageTitle;
    }

    public void setAndroidChatStorageTitle(String androidChatStorageTitle) {
        this.androidChatStorageTitle = androidChatStorageTitle;
    }

    @Override
    public String getChatContentPageCancelButtonText() {
        return chatContentPageCancelButtonText;
    }

    public void setChatContentPageCancelButtonText(String chatContentPageCancelButtonText) {
        this.chatContentPageCancelButtonText = chatContentPageCancelButtonText;
    }

    @Override
    public String getChatContentPageSureButtonText() {
        return chatContentPageSureButtonText;
    }

    public void setChatContentPageSureButtonText(String chatContentPageSureButtonText) {
        this.chatContentPageSureButtonText = chatContentPageSureButtonText;
    }

    @Override
    public String getChatContentPageChatWithAgent() {
        return chatContentPageChatWithAgent;
    }

    public void setChatContentPageChatWithAgent(String chatContentPageChatWithAgent) {
        this.chatContentPageChatWithAgent = chatContentPageChatWithAgent;
    }

    @Override
    public String getChatHomePageChatWithAgent() {
        return chatHomePageChatWithAgent;
    }

    public void setChatHomePageChatWithAgent(String chatHomePageChatWithAgent) {
        this.chatHomePageChatWithAgent = chatHomePageChatWithAgent;
    }

    @Override
    public String getChatHomePageDescribeIssue() {
        return chatHomePageDescribeIssue;
    }

    public void setChatHomePageDescribeIssue(String chatHomePageDescribeIssue) {
        this.chatHomePageDescribeIssue = chatHomePageDescribeIssue;
    }

    @Override
    public String getChatHomePageEstimatedWaitTime() {
        return chatHomePageEstimatedWaitTime;
    }

    public void setChatHomePageEstimatedWaitTime(String chatHomePageEstimatedWaitTime) {
        this.chatHomePageEstimatedWaitTime = chatHomePageEstimatedWaitTime;
    }

    @Override
    public String getChatHomePageBeyondWaitingTime() {
        return chatHomePageBeyondWaitingTime;
    }

    public void setChatHomePageBeyondWaitingTime(String chatHomePageBeyondWaitingTime) {
        this.chatHomePageBeyondWaitingTime = chatHomePageBeyondWaitingTime;
    }

    @Override
    public String getChatHomePageLeaveMessage() {
        return chatHomePageLeaveMessage;
    }

    public void setChatHomePageLeaveMessage(String chatHomePageLeaveMessage) {
        this.chatHomePageLeaveMessage = chatHomePageLeaveMessage;
    }

    @Override
    public String getConnectingFailedStateTitle() {
        return connectingFailedStateTitle;
    }

    public void setConnectingFailedStateTitle(String connectingFailedStateTitle) {
        this.connectingFailedStateTitle = connectingFailedStateTitle;
    }

    @Override
    public String getConnectingFailedSubStateTitle() {
        return connectingFailedSubStateTitle;
    }

    public void setConnectingFailedSubStateTitle(String connectingFailedSubStateTitle) {
        this.connectingFailedSubStateTitle = connectingFailedSubStateTitle;
    }

    @Override
    public String getExpiredStateTitle() {
        return expiredStateTitle;
    }

    public void setExpiredStateTitle(String expiredStateTitle) {
        this.expiredStateTitle = expiredStateTitle;
    }

    @Override
    public String getLeaveMessageSuccessPageDescription() {
        return leaveMessageSuccessPageDescription;
    }

    public void setLeaveMessageSuccessPageDescription(String leaveMessageSuccessPageDescription) {
        this.leaveMessageSuccessPageDescription = leaveMessageSuccessPageDescription;
    }

    @Override
    public String getLeaveMessageSuccessPageTitle() {
        return leaveMessageSuccessPageTitle;
    }

    public void setLeaveMessageSuccessPageTitle(String leaveMessageSuccessPageTitle) {
        this.leaveMessageSuccessPageTitle = leaveMessageSuccessPageTitle;
    }

    @Override
    public String getChatPageSendTextMessageFailedText() {
        return chatPageSendTextMessageFailedText;
    }

    public void setChatPageSendTextMessageFailedText(String chatPageSendTextMessageFailedText) {
        this.chatPageSendTextMessageFailedText = chatPageSendTextMessageFailedText;
    }

    @Override
    public String getChatHomePageHelpText() {
        return chatHomePageHelpText;
    }

    public void setChatHomePageHelpText(String chatHomePageHelpText) {
        this.chatHomePageHelpText = chatHomePageHelpText;
    }

    @Override
    public String getChatPageImageLoadingText() {
        return chatPageImageLoadingText;
    }

    public void setChatPageImageLoadingText(String chatPageImageLoadingText) {
        this.chatPageImageLoadingText = chatPageImageLoadingText;
    }

    @Override
    public String getInactiveButtonAccessibilityLabel() {
        return inactiveButtonAccessibilityLabel;
    }

    public void setInactiveButtonAccessibilityLabel(String inactiveButtonAccessibilityLabel) {
        this.inactiveButtonAccessibilityLabel = inactiveButtonAccessibilityLabel;
    }

    @Override
    public String getHoopMessageLeaveAgentMsgEnabled() {
        return hoopMessageLeaveAgentMsgEnabled;
    }

    public void setHoopMessageLeaveAgentMsgEnabled(String hoopMessageLeaveAgentMsgEnabled) {
        this.hoopMessageLeaveAgentMsgEnabled = hoopMessageLeaveAgentMsgEnabled;
    }

    @Override
    public String getHoopMessageLeaveAgentMsgDisabled() {
        return hoopMessageLeaveAgentMsgDisabled;
    }

    public void setHoopMessageLeaveAgentMsgDisabled(String hoopMessageLeaveAgentMsgDisabled) {
        this.hoopMessageLeaveAgentMsgDisabled = hoopMessageLeaveAgentMsgDisabled;
    }

    // Texts read under the name of the place that shows them.

    public String getFailureText() {
        return chatPageSendTextMessageFailedText;
    }

    public String getFailureHintText() {
        return chatContentPageSendErrorRetry;
    }

    public String getMessageLabelText() {
        return chatContentPageSendErrorRemove;
    }

    public String getSentText() {
        return chatContentPageSendErrorRemove;
    }

    public String getUploadingText() {
        return loadingText;
    }

    public String getUploadingHintText() {
        return chatPageImageLoadingText;
    }

    public String uploadFailedText() {
        return chatPageSendMediaMessageFailedText;
    }

    public String uploadingText() {
        return chatPageLoadMediaMessageFailedText;
    }

    public String getMessageText() {
        return incomingImgMsgLoading;
    }

    public String getTimeText() {
        return chatPageLoadMediaMessageFailedText;
    }

    public String getNameText() {
        return chatContentPageSendErrorRetry;
    }

    public String getTitleText() {
        return chatHomePageChatWithAgent;
    }

    public String getPrimaryText() {
        return chatContentPageChatWithAgent;
    }

    public String getChat() {
        return chatHomePageDescribeIssue;
    }

    public String getAttachmentTitle() {
        return androidSelectMediaPopoverPageTakePhotoText;
    }

    public String getAttachmentMessage() {
        return androidSelectMediaPopoverPageFromLibraryText;
    }

    public String getBottomChatTitle() {
        return chatContentPageChatWithAgent;
    }

    public String getChannelsTitle() {
        return chatHomePageChatWithAgent;
    }

    public String getChannelsSubtitle() {
        return chatHomePageLeaveMessage;
    }

    public String getChannelsDescription() {
        return chatHomePageDescribeIssue;
    }

    public String getChannelsCaption() {
        return chatHomePageDescribeIssue;
    }

    public String getChannelsFooter() {
        return chatHomePageHelpText;
    }

    public String getMessageInputHint() {
        return chatPageInputPlaceholderText;
    }

    public String getMinimizeFloatingTitle() {
        return floatingViewText;
    }

    public String getCloseChatTitle() {
        return alertLeaveChatText;
    }

    public String getCloseChatConfirm() {
        return alertLeaveChatButtonText;
    }

    public String getCloseChatCancel() {
        return alertCancelButtonText;
    }

    public String getInputCountFormat() {
        return inputLimit;
    }

    public String getSendButtonLabel() {
        return sendMessageBtnText;
    }

    public String getInactiveButtonLabel() {
        return inactiveButtonAccessibilityLabel;
    }

    public String getAccessibilityInactiveButtonLabel() {
        return inactiveButtonAccessibilityLabel;
    }

    public String getEndedAgentName() {
        return androidChatCameraStorageTitle;
    }

    public String getLeftAgentName() {
        return androidChatStorageTitle;
    }

    public String getDialogTitleFormat() {
        return androidChatStoragePermission;
    }

    public String getDialogMessageFormat() {
        return androidChatStoragePermissionErrorBody;
    }

    public String getDialogPositiveText() {
        return chatContentPageSureButtonText;
    }

    public String getDialogNegativeText() {
        return chatContentPageCancelButtonText;
    }

    public String getTooManyAttachmentsTitle() {
        return chatFileSentAttachmentMoreTitle;
    }

    public String getTooManyAttachmentsMessage() {
        return chatFileSentAttachmentMoreSubtitle;
    }

    public String getMediaTypeErrorTitle() {
        return alertFileNotSupportedTitle;
    }

    public String getMediaTypeErrorMessage() {
        return alertFileNotSupportedText;
    }

    public String getDefaultErrorTitle() {
        return alertImageToLargeTitle;
    }

    public String getMediaSizeMessageFormat() {
        return alertImageToLargeText;
    }

    public String getErrorNegativeText() {
        return alertOk;
    }

    public String getSuccessMessage() {
        return leaveMessageSuccessPageDescription;
    }

    public String successMessage() {
        return leaveMessageSuccessPageDescription;
    }

    public String successTitle() {
        return leaveMessageSuccessPageTitle;
    }

    public String getDisconnectTitle() {
        return connectingFailedStateTitle;
    }

    public String getDisconnectMessage() {
        return connectingFailedSubStateTitle;
    }

    public String getLeaveMessageContent() {
        return leaveMessagePrompt;
    }

    public String errorMessage() {
        return sendMessageErrorText;
    }

    public String topMessage() {
        return leaveMessagePrompt;
    }

    public String topTitle() {
        return leaveMessageTitle;
    }

    public String topButton() {
        return sendMessageBtnText;
    }

    public String supportHoursMessage() {
        return hoopMessage;
    }

    public String defaultTitle() {
        return hoopMessageLeaveAgentMsgEnabled;
    }

    public String defaultButton() {
        return leaveMsgBtnText;
    }

    public String reservedTitle() {
        return hoopMessageLeaveAgentMsgDisabled;
    }

    public String getEwtTooLongMessage() {
        return chatHomePageBeyondWaitingTime;
    }

    public String getEwtFormat() {
        return chatHomePageEstimatedWaitTime;
    }

    public String getMinuteSingular() {
        return minute;
    }

    public String getMinutesPlural() {
        return minutes;
    }
}
