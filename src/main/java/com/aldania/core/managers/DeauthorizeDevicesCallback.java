/*
 * Completion handler for the device deauthorization request: success and failure alike set
 * authorizedDeviceCount back to -1, the same value the constructor and a failed
 * loadAuthorizedDevicesCount leave, so the count has to be loaded again.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;

final class DeauthorizeDevicesCallback implements DataManager.NetworkCallback {
    public final UserDataManager manager;

    public DeauthorizeDevicesCallback(UserDataManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isSuccessful(GdcResponse response) {
        manager.authorizedDeviceCount = -1;
        return true;
    }

    @Override
    public void onFailure(GdcResponse response) {
        manager.authorizedDeviceCount = -1;
    }
}
