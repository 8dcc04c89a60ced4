/*
 * Holds a card the user has just entered, full number and security code included, on top of the
 * holder, expiry and address fields of CreditCardBase, and moves it between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must write and read the same eleven
 * values in the same order, because a Parcel carries no field names. Static helpers give the
 * expected digit count for a card type and group the digits with spaces for display.
 */
package com.aldania.core.data.gdc;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;

/**
 * A card newly entered by the user, passed between screens as a Parcelable.
 */
public class CreditCard extends CreditCardBase implements Parcelable {
    /**
     * Raw digits as entered; getMaskedNumber exposes only the last four of them.
     */
    public String cardNumber;
    public String securityCode;

    public CreditCard() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; one mismatch would shift every
     * later field.
     */
    protected CreditCard(Parcel in) {
        String type = in.readString();
        // The card type travels as its enum name, with null meaning no type; valueOf throws
        // IllegalArgumentException for a name that is not an ExternalCardTypeEnum constant.
        mCardType = type == null ? null : ExternalCardTypeEnum.valueOf(type);
        cardNumber = in.readString();
        securityCode = in.readString();
        cardHolder = in.readString();
        // An unset expiry keeps the -1 default of CreditCardBase through the round trip, as an
        // ordinary int.
        expiryMonth = in.readInt();
        expiryYear = in.readInt();
        addressStreet1 = in.readString();
        addressStreet2 = in.readString();
        addressCity = in.readString();
        addressState = in.readString();
        addressZip = in.readString();
    }

    /** AMEX numbers have 15 digits, the others 16. */
    public static int getLength(ExternalCardTypeEnum type) {
        return type == ExternalCardTypeEnum.AMEX ? 15 : 16;
    }

    /**
     * True only on an exact match: 15 is valid for AMEX, and 16 for any other type, null included.
     */
    public static boolean isValidLength(int length, ExternalCardTypeEnum type) {
        return length == getLength(type);
    }

    /**
     * Groups the digits with spaces: 4-6-5 for AMEX, 4-4-4-4 otherwise. Characters beyond the
     * card length are dropped.
     */
    public static String format(String number, ExternalCardTypeEnum type) {
        // Null input yields an empty string instead of throwing.
        if (number == null) {
            return "";
        }
        // The group sizes add up to the length getLength returns: 4+6+5 = 15 for AMEX, 4+4+4+4 =
        // 16 otherwise.
        int[] groups = type == ExternalCardTypeEnum.AMEX ? new int[]{4, 6, 5} : new int[]{4, 4, 4, 4};
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        // Stops when the groups or the input run out, so no trailing space appears; e.g.
        // "123456789012345" as AMEX gives "1234 567890 12345", and "12345" as any other type gives
        // "1234 5".
        for (int g = 0; g < groups.length && pos < number.length(); g++) {
            if (g > 0) {
                sb.append(' ');
            }
            // Clamps the last group, so a short number ends early instead of running past the end
            // of the string.
            int end = Math.min(pos + groups[g], number.length());
            sb.append(number, pos, end);
            pos = end;
        }
        return sb.toString();
    }

    @Override
    public String getMaskedNumber() {
        // A null number, or one shorter than four characters, is passed on whole; e.g.
        // "1234567890123456" passes "3456". The masking itself is done by
        // SummaryCreditCard.getMaskedNumber.
        String last4 = cardNumber == null || cardNumber.length() < 4 ? cardNumber : cardNumber.substring(cardNumber.length() - 4);
        return SummaryCreditCard.getMaskedNumber(mCardType, last4);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout the Parcel constructor depends on; change both together.
        dest.writeString(mCardType == null ? null : mCardType.name());
        dest.writeString(cardNumber);
        dest.writeString(securityCode);
        dest.writeString(cardHolder);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
        dest.writeString(addressStreet1);
        dest.writeString(addressStreet2);
        dest.writeString(addressCity);
        dest.writeString(addressState);
        dest.writeString(addressZip);
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single cards and arrays of
     * cards from a Parcel.
     */
    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
