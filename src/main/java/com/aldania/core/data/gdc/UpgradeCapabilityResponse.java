/*
 * Reply with an upgrade-available flag, an IsECAAccept flag, and a list of agreements, each
 * holding a type and a mobile URL.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

import java.util.ArrayList;

public class UpgradeCapabilityResponse extends GdcResponse {
    public static class Agreement {
        public AgreementTypeEnum Type;
        public String MobileUrl;
    }

    public boolean IsUpgradeAvailable;
    public boolean IsECAAccept;
    public ArrayList<Agreement> Agreements;
}
