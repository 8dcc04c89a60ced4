/*
 * Registration address with a shared Pred instance that picks primary addresses out of a list of
 * these entries.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.Pred;

/**
 * An address as kept by registration; AddressFields(RegistrationAddressFields) turns it into the request type.
 */
public class RegistrationAddressFields {
    /** Matches a primary address. */
    public static final Pred<RegistrationAddressFields> PrimaryPred = new Pred<RegistrationAddressFields>() {
        @Override
        public boolean test(RegistrationAddressFields input) {
            // A null input returns false instead of throwing, so lists that hold null entries can
            // still be scanned; an address whose IsPrimary is false never matches.
            return input != null && input.IsPrimary;
        }
    };

    public String AddressID;
    public String LineOne;
    public String LineTwo;
    public String LineThree;
    public String City;
    public String State;
    public String Zip;
    public String Country;
    public boolean IsPrimary;
    public AddressTypeEnum AddressType;
    /**
     * UsageTypes is a list, unlike the single Usage in ProfileAddressFields, so one address can
     * carry several usage types.
     */
    public GDArray<AddressUsageTypeEnum> UsageTypes;
}
