package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import java.io.Serializable;

public class GetFormsDocumentsResponse extends GdcGatewayResponse {

    /**
     * Travels in a Serializable list extra.
     */
    public static class GetFormsDocumentsItem implements Serializable {
        public String Year;
    }
}
