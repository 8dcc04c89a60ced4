/*
 * Stand-in for the Twilio Conversations SDK (com.twilio:conversations-android), which the
 * registry does not serve. Reasons an ErrorInfo carries; the names are the SDK's.
 */
package com.twilio.util;

public enum ErrorReason {
    Unknown,
    Cancelled,
    Unauthorized,
    CommandPermanentError,
    TooManyAttachments,
    MediaUploadError,
    MediaFetchError,
    UnsupportedEmailBodyContentType,
    UnsupportedEmailHistoryContentType
}
