package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;

/**
 * Clears isSummaryRefreshing once the follow-up balance load succeeds.
 */
final class UserDataManager$15$1 extends DataManager.SuccessCallback {
    public final UserDataManager$15 this$1;

    public UserDataManager$15$1(UserDataManager$15 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public boolean isSuccessful(GdcResponse response) {
        this$1.userDataManager.isSummaryRefreshing = false;
        return true;
    }
}
