/*
 * Subclasses androidx FileProvider without overriding or adding any behavior.
 */
package com.aldania.conversationsdk.authorities;

import androidx.core.content.FileProvider;

public final class ConversationProvider extends FileProvider {
}
