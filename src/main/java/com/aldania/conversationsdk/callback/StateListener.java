/*
 * Callback that passes a single boolean state change to its listener.
 */
package com.aldania.conversationsdk.callback;

public interface StateListener {
    void onStateChanged(boolean state);
}
