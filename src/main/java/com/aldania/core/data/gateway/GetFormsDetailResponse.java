/*
 * Reply holding one form document as a single string.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class GetFormsDetailResponse extends GdcGatewayResponse {
    /** The form's PDF, base64-encoded. */
    public String document;
}
