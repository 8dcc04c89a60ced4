/*
 * Lists the error kinds reported through MediaListener.onMediaError.
 */
package com.aldania.conversationsdk.common;

public enum ConversationError {
	Unknown,
	MediaUploadError,
	MediaFetchError,
	TooManyAttachments,
	UnsupportedEmailBodyContentType,
	UnsupportedEmailHistoryContentType,
	Cancelled,
	MediaTypeError,
	MediaSizeTooLarge
}
