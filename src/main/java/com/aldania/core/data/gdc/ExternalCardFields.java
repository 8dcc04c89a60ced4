package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;

/**
 * A stored funding card. The name, expiry and phone arrive encrypted and are decrypted in place.
 */
public class ExternalCardFields {
    public String ID;
    public ExternalCardTypeEnum AssociationType;
    public String LastFourDigits;
    public String CardholderName;
    public String ExpirationMonth;
    public String ExpirationYear;
    public String BillingPhone;
    public Address Address;

    public static class Address {
        public String Address1;
        public String Address2;
        public String City;
        public String State;
        public String ZipCode;
    }
}
