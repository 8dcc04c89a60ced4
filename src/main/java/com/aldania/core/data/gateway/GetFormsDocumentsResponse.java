/*
 * Reply listing forms documents, each item naming only its Year as text.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import java.io.Serializable;
import java.util.ArrayList;

public class GetFormsDocumentsResponse extends GdcGatewayResponse {
    public ArrayList<GetFormsDocumentsItem> documents;

    /**
     * Travels in a Serializable list extra.
     */
    public static class GetFormsDocumentsItem implements Serializable {
        /**
         * The item's only field; it is written out with the item whenever the list travels as an
         * extra.
         */
        public String Year;
    }
}
