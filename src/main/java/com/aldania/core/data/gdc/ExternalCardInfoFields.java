/*
 * Copies a just-entered CreditCard into the field names that a card deposit request uses.
 */
package com.aldania.core.data.gdc;

/**
 * Card details sent with a card deposit; DepositExternalFundingPacket encrypts every field.
 */
public class ExternalCardInfoFields {
    public String EncryptedPan;
    public String FullName;
    public String ExpirationMonth;
    public String ExpirationYear;
    public String SecurityCode;
    public String ConfirmationEmailAddress;

    public ExternalCardInfoFields(CreditCard card) {
        // Takes the card number exactly as entered; nothing in this constructor encrypts it.
        this.EncryptedPan = card.cardNumber;
        this.FullName = card.cardHolder;
        // An unset expiry stays -1 from CreditCardBase and becomes the string "-1"; e.g. month 7
        // becomes "7", with no leading zero.
        this.ExpirationMonth = String.valueOf(card.expiryMonth);
        this.ExpirationYear = String.valueOf(card.expiryYear);
        this.SecurityCode = card.securityCode;
    }
}
