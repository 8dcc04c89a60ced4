/*
 * Same shape as SubmitIDDocumentResponse, but the status is a DocumentV2Status.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.DocumentV2Status;

public class SubmitIDDocumentV2Response extends GdcGatewayResponse {
    public DocumentV2Status documentstatus;
}
