package com.aldania.core.managers;

/**
 * Completion of the remote config fetch. It counts as one of the two pending results but records
 * no code, so the token step's code and response are what the listener receives.
 */
final class UserDataManager$1 implements RemoteConfig.FetchComplete {
    public final UserDataManager$1WaitForAllAsyncResults results;

    public UserDataManager$1(UserDataManager$1WaitForAllAsyncResults results) {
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
