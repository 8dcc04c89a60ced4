/*
 * Holds each chat drawable as an Object that defaults to an R.drawable resource id, assigned in an
 * instance initializer. A setter may store another id or a "@drawable/name" string, the two forms
 * AbstractTheme.getDrawable and getDrawableId resolve. Setters keep whatever they receive with no
 * fallback, so a null slot gives null from getDrawable and 0 from getDrawableId. No slot is copied
 * from another, so changing one drawable never affects the rest.
 */
package com.aldania.conversationsdk.imageloader2;

import com.aldania.conversationsdk.R;

public class ThemeDrawables {

    public Object attachmentIcon;

    public Object backgroundWithShadow;

    public Object bubbleLeftTail;

    public Object bubbleRightTail;

    public Object chatSendDisable;

    public Object chatSendEnable;

    public Object inputFieldFocusedBg;

    public Object landingLeaveMessage;

    public Object leaveMessage;

    public Object success;

    public Object disconnectError;

    public Object alertError;

    public Object hoopAgent;

    public Object rightArrow;

    public Object chatClose;

    public Object hoop;

    public Object hoopLeaveMessage;

    public Object chatMinimize;

    public Object alertClose;

    public Object connecting;

    public Object incomingBubble;

    public Object outcomingBubble;

    public Object sendButtonDrawable;

    public Object inputViewCustomCursor;

    public Object primaryButton;

    public Object primaryButtonFill;

    /**
     * Shape backgrounds with their own accessor pairs; the initializer gives each one a shape_
     * drawable id, like the slots above.
     */
    public Object inputBgRadius16;
    public Object bgRadius8Grey;
    public Object bgRadius8White;
    public Object shadowCircleWhiteGrey;
    public Object topRadius8Translucent;


    public Object getInputBgRadius16() {
        return inputBgRadius16;
    }

    public void setInputBgRadius16(Object value) {
        // Stores the value as given; a null here makes getDrawable return null for this
        // background.
        this.inputBgRadius16 = value;
    }

    public Object getBgRadius8Grey() {
        return bgRadius8Grey;
    }

    public void setBgRadius8Grey(Object value) {
        this.bgRadius8Grey = value;
    }

    public Object getBgRadius8White() {
        return bgRadius8White;
    }

    public void setBgRadius8White(Object value) {
        this.bgRadius8White = value;
    }

    public Object getShadowCircleWhiteGrey() {
        return shadowCircleWhiteGrey;
    }

    public void setShadowCircleWhiteGrey(Object value) {
        this.shadowCircleWhiteGrey = value;
    }

    public Object getTopRadius8Translucent() {
        return topRadius8Translucent;
    }

    public void setTopRadius8Translucent(Object value) {
        this.topRadius8Translucent = value;
    }
    {
        // Instance initializers run before any constructor body, so every ThemeDrawables starts
        // with all 31 slots filled; setters can only replace values afterwards.
        backgroundWithShadow = R.drawable.conversation_bg_with_shadow;
        bubbleLeftTail = R.drawable.conversation_bubble_left_tail;
        bubbleRightTail = R.drawable.conversation_bubble_right_tail;
        attachmentIcon = R.drawable.conversation_ic_attachment;
        chatSendDisable = R.drawable.conversation_chat_send_disable;
        chatSendEnable = R.drawable.conversation_chat_send_enable;
        inputFieldFocusedBg = R.drawable.conversation_input_field_focused_bg;
        landingLeaveMessage = R.drawable.conversation_ic_landig_leave_message;
        leaveMessage = R.drawable.conversation_ic_leave_message;
        success = R.drawable.conversation_ic_success;
        disconnectError = R.drawable.conversation_ic_disconnect_error;
        alertError = R.drawable.conversation_ic_alert_error;
        hoopAgent = R.drawable.conversation_ic_hoop_agent;
        rightArrow = R.drawable.conversation_ic_right_arrow;
        chatClose = R.drawable.ic_chat_close;
        hoop = R.drawable.conversation_ic_hoop;
        hoopLeaveMessage = R.drawable.conversation_ic_hoop_leave_message;
        chatMinimize = R.drawable.ic_chat_minimize;
        alertClose = R.drawable.conversation_ic_alert_close;
        connecting = R.drawable.conversation_ic_connecting;

        incomingBubble = R.drawable.conversation_ic_incoming_bubble;
        outcomingBubble = R.drawable.conversation_ic_outcoming_bubble;
        sendButtonDrawable = R.drawable.shape_button_chat_send_drawable;
        inputViewCustomCursor = R.drawable.conversation_shape_input_view_custom_cursor;
        primaryButton = R.drawable.shape_primary_button;
        primaryButtonFill = R.drawable.shape_primary_button_fill;

        inputBgRadius16 = R.drawable.shape_r16_grey_input_bg;
        bgRadius8Grey = R.drawable.shape_r8_grey_bg;
        bgRadius8White = R.drawable.shape_r8_white_bg;
        shadowCircleWhiteGrey = R.drawable.shape_shadow_circle_white_grey;
        topRadius8Translucent = R.drawable.shape_top_r8_translucent_bg;
    }

    /**
     * Empty because the initializer above has already assigned every slot by the time this body
     * runs.
     */
    public ThemeDrawables() {
    }

    public void setBackgroundWithShadow(Object value) {
        backgroundWithShadow = value;
    }

    public Object getBackgroundWithShadow() {
        return backgroundWithShadow;
    }

    public void setBubbleLeftTail(Object value) {
        bubbleLeftTail = value;
    }

    public Object getBubbleLeftTail() {
        return bubbleLeftTail;
    }

    public Object getBubbleRightTail() {
        return bubbleRightTail;
    }

    public void setBubbleRightTail(Object value) {
        bubbleRightTail = value;
    }

    public void setAttachmentIcon(Object value) {
        attachmentIcon = value;
    }

    public Object getAttachmentIcon() {
        return attachmentIcon;
    }

    /**
     * The disabled and enabled send icons are separate slots; replacing one leaves the other at
     * its current value.
     */
    public void setChatSendDisable(Object chatSendDisable) {
        this.chatSendDisable = chatSendDisable;
    }

    public Object getChatSendDisable() {
        return chatSendDisable;
    }

    public Object getChatSendEnable() {
        return chatSendEnable;
    }

    public void setChatSendEnable(Object chatSendEnable) {
        this.chatSendEnable = chatSendEnable;
    }

    public Object getInputFieldFocusedBg() {
        return inputFieldFocusedBg;
    }

    public void setInputFieldFocusedBg(Object inputFieldFocusedBg) {
        this.inputFieldFocusedBg = inputFieldFocusedBg;
    }

    public Object getLandingLeaveMessage() {
        return landingLeaveMessage;
    }

    public void setLandingLeaveMessage(Object landingLeaveMessage) {
        this.landingLeaveMessage = landingLeaveMessage;
    }

    public Object getLeaveMessage() {
        return leaveMessage;
    }

    public void setLeaveMessage(Object leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    public Object getSuccess() {
        return success;
    }

    public void setSuccess(Object value) {
        success = value;
    }

    public Object getDisconnectError() {
        return disconnectError;
    }

    /**
     * disconnectError and alertError are distinct slots with distinct default ids; setting one
     * does not change the other.
     */
    public void setDisconnectError(Object value) {
        disconnectError = value;
    }

    public void setAlertError(Object value) {
        alertError = value;
    }

    public Object getAlertError() {
        return alertError;
    }

    public void setHoopAgent(Object value) {
        hoopAgent = value;
    }

    public Object getHoopAgent() {
        return hoopAgent;
    }

    public void setRightArrow(Object value) {
        rightArrow = value;
    }

    public Object getRightArrow() {
        return rightArrow;
    }

    /**
     * An Integer stored here is not checked against the drawable resources; an id that names no
     * drawable fails only when ContextCompat resolves it.
     */
    public void setChatClose(Object value) {
        chatClose = value;
    }

    public Object getChatClose() {
        return chatClose;
    }

    public void setHoop(Object value) {
        hoop = value;
    }

    public Object getHoop() {
        return hoop;
    }

    public void setHoopLeaveMessage(Object value) {
        hoopLeaveMessage = value;
    }

    public Object getHoopLeaveMessage() {
        return hoopLeaveMessage;
    }

    public void setChatMinimize(Object value) {
        chatMinimize = value;
    }

    public Object getChatMinimize() {
        return chatMinimize;
    }


    public void setAlertClose(Object value) {
        alertClose = value;
    }

    public Object getAlertClose() {
        return alertClose;
    }

    public void setConnecting(Object value) {
        connecting = value;
    }

    public Object getConnecting() {
        return connecting;
    }

    public Object getIncomingBubble() {
        return incomingBubble;
    }

    /**
     * Incoming and outgoing bubbles are independent of each other and of bubbleLeftTail and
     * bubbleRightTail.
     */
    public void setIncomingBubble(Object incomingBubble) {
        this.incomingBubble = incomingBubble;
    }

    public Object getOutcomingBubble() {
        return outcomingBubble;
    }

    public void setOutcomingBubble(Object outcomingBubble) {
        this.outcomingBubble = outcomingBubble;
    }

    public Object getSendButtonDrawable() {
        return sendButtonDrawable;
    }

    /**
     * Separate from chatSendEnable and chatSendDisable; setting those does not change this slot.
     */
    public void setSendButtonDrawable(Object sendButtonDrawable) {
        this.sendButtonDrawable = sendButtonDrawable;
    }

    public Object getInputViewCustomCursor() {
        return inputViewCustomCursor;
    }

    public void setInputViewCustomCursor(Object inputViewCustomCursor) {
        this.inputViewCustomCursor = inputViewCustomCursor;
    }

    public Object getPrimaryButton() {
        return primaryButton;
    }

    public void setPrimaryButton(Object primaryButton) {
        this.primaryButton = primaryButton;
    }

    public Object getPrimaryButtonFill() {
        return primaryButtonFill;
    }

    /**
     * primaryButton and primaryButtonFill are separate slots; replacing one keeps the other's
     * default id.
     */
    public void setPrimaryButtonFill(Object primaryButtonFill) {
        this.primaryButtonFill = primaryButtonFill;
    }
}
