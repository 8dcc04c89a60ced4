/*
 * Serves as a DataManager.NetworkCallback whose two paths each send one analytics event.
 * isSuccessful tags its event with the device id and accepts every response, and onFailure builds
 * a one-entry parameter map.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;

import app.analytics.AppHelper;

import java.util.HashMap;

/**
 * Only logs analytics. On failure the server error codes are sent under
 * context.prop.server_errorcode.
 */
final class UpdateRegistrationDataCallback implements DataManager.NetworkCallback {
    @Override
    public final boolean isSuccessful(GdcResponse gdcResponse) {
        AppHelper.logEventWithDeviceId("regV2.state.updateRegDataSuccess", null);
        return true;
    }

    @Override
    public final void onFailure(GdcResponse gdcResponse) {
        // A new map is built for each failure and holds only the error-code entry.
        HashMap<String, String> params = new HashMap<>();
        params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(gdcResponse));
        AppHelper.logEvent("regV2.state.updateRegDataFailed", params);
    }

    public UpdateRegistrationDataCallback() {}
}
