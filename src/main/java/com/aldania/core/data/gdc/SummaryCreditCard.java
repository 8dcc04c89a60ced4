/*
 * Builds a card summary from an ExternalCardFields record by copying its type, holder, expiry,
 * last digits, ID and billing address into fields inherited from CreditCardBase. It renders the
 * masked number from the stored type and last digits.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;

import java.util.Locale;

public class SummaryCreditCard extends CreditCardBase
{
    public final String cardId;
    public final String mLastDigits;

    public SummaryCreditCard(ExternalCardFields Card)
    {
        mCardType = Card.AssociationType;
        cardHolder = Card.CardholderName;
        // Integer.parseInt throws NumberFormatException if the month or year string is null or is
        // not a decimal integer.
        expiryMonth = Integer.parseInt(Card.ExpirationMonth);
        expiryYear = Integer.parseInt(Card.ExpirationYear);
        mLastDigits = Card.LastFourDigits;
        cardId = Card.ID;

        // Card.Address must not be null, or these reads throw NullPointerException.
        addressStreet1 = Card.Address.Address1;
        addressStreet2 = Card.Address.Address2;
        addressCity = Card.Address.City;
        addressState = Card.Address.State;
        addressZip = Card.Address.ZipCode;

    }

    @Override
    public String getMaskedNumber()
    {
        return getMaskedNumber(mCardType, mLastDigits);
    }

    /**
     * AMEX groups the mask 4-6-5; for example, "1234" gives "XXXX XXXXXX X1234", while any other
     * type gives "XXXX XXXX XXXX 1234".
     */
    public static String getMaskedNumber(ExternalCardTypeEnum type, String lastDigits)
    {
        String mask;
        if (type == ExternalCardTypeEnum.AMEX)
            mask = "XXXX XXXXXX X%s";
        else
            mask = "XXXX XXXX XXXX %s";
        return String.format(Locale.US, mask, lastDigits);
    }
}
