/*
 * Callback that reports whether work is active, together with its integer progress.
 */
package com.aldania.conversationsdk.callback;

public interface ProgressListener {
    void onProgressChanged(boolean active, int progress);
}
