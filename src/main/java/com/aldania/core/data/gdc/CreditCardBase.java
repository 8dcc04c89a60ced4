package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;

/**
 * What a card used for funding shows on screen: holder, expiry, billing address and a masked
 * number.
 */
public abstract class CreditCardBase {
    public ExternalCardTypeEnum mCardType;
    public String cardHolder;
    public int expiryMonth = -1;
    public int expiryYear = -1;
    public String addressStreet1;
    public String addressStreet2;
    public String addressCity;
    public String addressState;
    public String addressZip;

    public abstract String getMaskedNumber();
}
