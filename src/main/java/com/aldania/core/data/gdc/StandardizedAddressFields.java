/*
 * Address standardization result: a verify level, an AddressFields address, and a pick list of
 * candidates.
 */
package com.aldania.core.data.gdc;

public class StandardizedAddressFields {
    public enum VerifyLevel {
        None,
        Verified,
        InteractionRequired,
        PremisesPartial,
        StreetPartial,
        Multiple
    }

    public VerifyLevel VerifyLevel;
    public AddressFields Address;
    public PickListFields PickList;
}
