package com.aldania.conversationsdk.ui2;

/**
 * Transfer state of a message, as returned by Message2.getLoadState.
 */
public enum LoadState {
    LOADING,
    UPLOADING,
    ERROR,
    NORMAL
}
