/*
 * ID document submit reply holding one DocumentStatus value.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.DocumentStatus;

public class SubmitIDDocumentResponse extends GdcGatewayResponse {
    public DocumentStatus documentstatus;
}
