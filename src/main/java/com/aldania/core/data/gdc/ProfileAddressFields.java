/*
 * Address entry of the kind listed in UserProfileResponse.AddressList, with three lines, city,
 * state, zip, country, a primary flag and type and usage enums.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;

/**
 * An address of the user profile.
 */
public class ProfileAddressFields {
    public String Id;
    public String Line1;
    public String Line2;
    public String Line3;
    public String City;
    public String State;
    public String Zip5;
    public String Country;
    public boolean IsPrimary;
    public AddressTypeEnum Type;
    public AddressUsageTypeEnum Usage;
    /**
     * Latitude and Longitude are primitive doubles, so an unset value reads as 0.0 rather than
     * null.
     */
    public double Latitude;
    public double Longitude;
}
