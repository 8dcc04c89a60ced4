package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcResponse;

/**
 * The GDC reply carried in a failed onboarding scan's error details.
 */
public class SubmitIDOnboardingErrorInfo extends GdcResponse {
    public boolean retryflag;
}
