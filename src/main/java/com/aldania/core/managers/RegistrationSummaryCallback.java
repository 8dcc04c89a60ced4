/*
 * Success callback whose only effect is one write to the RegistrationV2Manager singleton, which
 * replaces any earlier summary; it adds no failure handling of its own.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gateway.RegistrationSummaryResponse;
import com.aldania.core.data.gdc.GdcResponse;

/**
 * Stores the whole summary response in RegistrationV2Manager and never rejects it.
 */
final class RegistrationSummaryCallback extends DataManager.SuccessCallback {
    @Override
    public final boolean isSuccessful(GdcResponse gdcResponse) {
        RegistrationSummaryResponse response = (RegistrationSummaryResponse)gdcResponse;
        RegistrationV2Manager v2Manager = RegistrationV2Manager.getInstance();
        v2Manager.summaryResponse = response;
        return true;
    }

    public RegistrationSummaryCallback() {}
}
