/*
 * Counts down the shared WaitForAllAsyncResults under that object's monitor when the remote config
 * fetch completes; if this is the last of the two pending results, it notifies the session
 * listener with the code and response saved by onResult.
 */
package com.aldania.core.managers;

final class RemoteConfigFetchListener implements RemoteConfig.FetchComplete {
    public final WaitForAllAsyncResults results;

    public RemoteConfigFetchListener(WaitForAllAsyncResults results) {
        this.results = results;
    }

    @Override public final void onComplete() {
        synchronized(results) {
            results.pendingCount--;
            if (results.pendingCount <= 0) {
                results.manager.notifyListener(results.listener, results.resultCode, results.resultResponse);
            }
        }
    }
}
