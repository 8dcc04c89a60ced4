/*
 * Callback that reports whether something became visible or hidden.
 */
package com.aldania.conversationsdk.callback;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
