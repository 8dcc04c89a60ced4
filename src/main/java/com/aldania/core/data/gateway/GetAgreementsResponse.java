/*
 * Reply listing agreements, each an AgreementTypeEnum type paired with a URL.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import java.util.ArrayList;

public class GetAgreementsResponse extends GdcGatewayResponse {
    public ArrayList<AgreementFields> agreements;

    /**
     * Plain holder with no constructor, filled field by field.
     */
    public static class AgreementFields {
        public AgreementTypeEnum agreementtype;
        public String url;
    }
}
