package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import java.io.Serializable;

/**
 * Handed back to the caller as a Serializable extra.
 */
public class SubmitIDOnboardingResponse extends GdcGatewayResponse implements Serializable {
}
