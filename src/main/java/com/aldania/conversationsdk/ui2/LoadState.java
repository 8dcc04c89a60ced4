package com.aldania.conversationsdk.ui2;

/**
 * Transfer state of a message, as returned by ChatMessage.getLoadState.
 */
public enum LoadState {
    LOADING,
    UPLOADING,
    ERROR,
    NORMAL
}
