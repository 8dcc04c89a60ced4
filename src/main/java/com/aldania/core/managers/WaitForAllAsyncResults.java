/*
 * Joins the two asynchronous steps of UserDataManager.initializeSession. pendingCount starts at 2,
 * and each completion decrements it under this object's monitor. The completion that brings it to
 * zero or below calls notifyListener with the stored resultCode and resultResponse. onResult
 * stores those before counting down, so if the remote config fetch finishes last, it reports the
 * values onResult saved earlier.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.framework.inf.ILptServiceListener;

final class WaitForAllAsyncResults {
    public int resultCode;
    public Object resultResponse;

    public int pendingCount;
    public final ILptServiceListener listener;
    public final UserDataManager manager;

    public WaitForAllAsyncResults(UserDataManager manager, ILptServiceListener listener) {
        this.manager = manager;
        this.pendingCount = 2;
        this.listener = listener;
    }

    public final void onResult(int resultCode, SessionResponse resultResponse) {
        this.resultCode = resultCode;
        this.resultResponse = resultResponse;
        synchronized(this) {
            pendingCount--;
            if (pendingCount <= 0) {
                manager.notifyListener(listener, this.resultCode, this.resultResponse);
            }
        }
    }
}
