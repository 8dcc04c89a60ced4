/*
 * Maps each themed drawable slot in the chat UI to a resource id from the module's R class. Every
 * getter returns the int id boxed as an Object, so callers cast it to Integer before passing it to
 * resource APIs. The getters are ordinary non-final instance methods, so a subclass can override
 * any one of them to swap a single drawable and inherit the rest.
 */
package com.aldania.conversationsdk.theme;

import com.aldania.conversationsdk.R;

/**
 * Drawable resources.
 */
public class ChatDrawables {
	/**
	 * Each call autoboxes the id. Integer caches only -128 to 127 by default, and resource ids lie
	 * far outside that range, so compare results with equals, not ==.
	 */
	public Object getShadowCircleRes() { return R.drawable.shape_shadow_circle_white_grey; }
	public Object getTopTranslucentRes() { return R.drawable.shape_top_r8_translucent_bg; }
	public Object getRoundGreyRes() { return R.drawable.shape_r8_grey_bg; }
	public Object getTransparentRes() { return R.drawable.shape_r8_transparent_bg; }
	/**
	 * An overriding method may return any Object, not only an Integer, so code that reads these
	 * values needs to check the type before casting.
	 */
	public Object getPrimaryButtonRes() { return R.drawable.shape_primary_button; }
	public Object getPrimaryButtonFillRes() { return R.drawable.shape_primary_button_fill; }
	public Object getRoundPrimaryBgRes() { return R.drawable.conversation_shape_r16_primary_bg; }
	public Object getGreyInputRes() { return R.drawable.shape_r16_grey_input_bg; }
	public Object getSendButtonRes() { return R.drawable.shape_button_chat_send_drawable; }
	public Object getRoundGreyBgRes() { return R.drawable.conversation_shape_r16_grey_bg; }
	public Object getWhiteRes() { return R.drawable.shape_r8_white_bg; }
	public Object getBgShadowRes() { return R.drawable.conversation_bg_with_shadow; }
	public Object getAvatarDefaultRes() { return R.drawable.conversation_avatar_default; }
	public Object getRightArrowRes() { return R.drawable.conversation_ic_right_arrow; }
	public Object getSendArrowRes() { return R.drawable.conversation_ic_send_arrow; }
	/**
	 * The bubble backgrounds and the left and right tail drawables near the end of this class are
	 * separate getters, so each one can be overridden on its own.
	 */
	public Object getOutgoingBubbleRes() { return R.drawable.conversation_ic_outcoming_bubble; }
	public Object getIncomingBubbleRes() { return R.drawable.conversation_ic_incoming_bubble; }
	public Object getAlbumRes() { return R.drawable.conversation_ic_album; }
	public Object getHoopLeaveRes() { return R.drawable.conversation_ic_hoop_leave_message; }
	public Object getCloseIconRes() { return R.drawable.conversation_ic_close; }
	public Object getAttachmentRes() { return R.drawable.conversation_ic_attachment; }
	public Object getCameraRes() { return R.drawable.conversation_camera; }
	public Object getChatSendBgRes() { return R.drawable.conversation_chat_send_background; }
	/**
	 * getCloseRes, getCloseIconRes and getAlertCloseRes return different resources, as do
	 * getMinimizeRes and getMinimalRes. Overriding one of them leaves the others unchanged.
	 */
	public Object getCloseRes() { return R.drawable.ic_chat_close; }
	public Object getCloseBgRes() { return R.drawable.ic_chat_close_background; }
	public Object getClockRes() { return R.drawable.ic_conversation_clock; }
	public Object getMinimalRes() { return R.drawable.conversation_ic_minimalsize; }
	public Object getFloatRes() { return R.drawable.conversation_ic_float; }
	public Object getMinimizeRes() { return R.drawable.ic_chat_minimize; }
	public Object getMinimizeBgRes() { return R.drawable.ic_chat_minimize_background; }
	public Object getLeaveMessageRes() { return R.drawable.conversation_ic_leave_message; }
	public Object getLandingLeaveRes() { return R.drawable.conversation_ic_landig_leave_message; }
	public Object getHoopRes() { return R.drawable.conversation_ic_hoop; }
	public Object getHoopAgentRes() { return R.drawable.conversation_ic_hoop_agent; }
	/**
	 * The getters from here down to getSuccessRes return a separate id for each loading, failure
	 * and connection state; no two of them share one.
	 */
	public Object getLaunchLoadingRes() { return R.drawable.conversation_launch_loading; }
	public Object getImageUploadingRes() { return R.drawable.conversation_image_uploading; }
	public Object getImageLoadingRes() { return R.drawable.conversation_ic_image_loading; }
	public Object getTypingLoadingRes() { return R.drawable.conversation_typing_loading; }
	public Object getDisconnectErrorRes() { return R.drawable.conversation_ic_disconnect_error; }
	public Object getAlertErrorRes() { return R.drawable.conversation_ic_alert_error; }
	public Object getAlertCloseRes() { return R.drawable.conversation_ic_alert_close; }
	public Object getLoadFailedRes() { return R.drawable.conversation_ic_load_failed; }
	public Object getUploadFailedRes() { return R.drawable.conversation_ic_upload_failed; }
	public Object getConnectingRes() { return R.drawable.conversation_ic_connecting; }
	public Object getSuccessRes() { return R.drawable.conversation_ic_success; }
	public Object getCursorRes() { return R.drawable.conversation_shape_input_view_custom_cursor; }
	public Object getInputFieldFocusedRes() { return R.drawable.conversation_input_field_focused_bg; }
	public Object getInputBoxFocusedRes() { return R.drawable.conversation_input_box_focused_bg; }
	/**
	 * The enabled and disabled send drawables are separate ids, and choosing between them is left
	 * to the caller.
	 */
	public Object getChatSendEnabledRes() { return R.drawable.conversation_chat_send_enable; }
	public Object getChatSendDisabledRes() { return R.drawable.conversation_chat_send_disable; }
	public Object getUnreadBadgeRes() { return R.drawable.conversation_shape_unread_msg_num; }
	public Object getBubbleLeftTailRes() { return R.drawable.conversation_bubble_left_tail; }
	public Object getBubbleRightTailRes() { return R.drawable.conversation_bubble_right_tail; }
}
