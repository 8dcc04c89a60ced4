package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class ValidateCardInfoResponse extends GdcGatewayResponse {
    public HeaderFields Header;
    public Boolean IsValid;
    public Money CardAmount;
    /** Arrives encrypted and is decrypted in place. */
    public String PinNumber;
    public boolean ShowRegNotification;
}
