package com.aldania.conversationsdk.common;

/**
 * Implementers provide both a short display name and a longer description.
 */
public interface Labeled {
	String getDisplayName();

	String getDescription();
}
