/*
 * Carries the ids, bank and nick names, account and routing numbers, type, status and two
 * transfer-direction permissions of one account across Android components through a Parcel. The
 * Parcel constructor reads back exactly what writeToParcel writes, in the same order. Enums travel
 * as their names, or null, and booleans as single bytes.
 */
package com.aldania.core.data.gdc;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldania.core.data.gdc.enums.ExternalAccountStatusEnum;
import com.aldania.core.data.gdc.enums.ExternalBankAccountType;

/**
 * A linked bank account for bank transfers, passed between screens as a Parcelable.
 */
public class ExternalAccount implements Parcelable {
    public String ExternalAccountID;
    public String BankName;
    public String NickName;
    public String AccountNumber;
    public String RoutingNumber;
    public ExternalBankAccountType AccountType;
    public ExternalAccountStatusEnum AccountStatus;
    public boolean AllowInboundTransfer;
    public boolean AllowOutboundTransfer;

    public ExternalAccount() {
    }

    /**
     * The field order must match writeToParcel, because a Parcel has no names that could realign a
     * shifted read.
     */
    protected ExternalAccount(Parcel in) {
        ExternalAccountID = in.readString();
        BankName = in.readString();
        NickName = in.readString();
        AccountNumber = in.readString();
        RoutingNumber = in.readString();
        String type = in.readString();
        // A null name means no value; a name that is not among the constants makes valueOf throw
        // IllegalArgumentException.
        AccountType = type == null ? null : ExternalBankAccountType.valueOf(type);
        String status = in.readString();
        AccountStatus = status == null ? null : ExternalAccountStatusEnum.valueOf(status);
        // Any non-zero byte reads as true, matching the 1 or 0 written by writeToParcel.
        AllowInboundTransfer = in.readByte() != 0;
        AllowOutboundTransfer = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ExternalAccountID);
        dest.writeString(BankName);
        dest.writeString(NickName);
        dest.writeString(AccountNumber);
        dest.writeString(RoutingNumber);
        // Enums are written by name, so reordering the constants keeps parcels readable, but
        // renaming them does not.
        dest.writeString(AccountType == null ? null : AccountType.name());
        dest.writeString(AccountStatus == null ? null : AccountStatus.name());
        // Each boolean goes as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (AllowInboundTransfer ? 1 : 0));
        dest.writeByte((byte) (AllowOutboundTransfer ? 1 : 0));
    }

    /**
     * Creator that Android calls to rebuild ExternalAccount objects and arrays of them from
     * parcels.
     */
    public static final Creator<ExternalAccount> CREATOR = new Creator<ExternalAccount>() {
        @Override
        public ExternalAccount createFromParcel(Parcel in) {
            return new ExternalAccount(in);
        }

        @Override
        public ExternalAccount[] newArray(int size) {
            return new ExternalAccount[size];
        }
    };
}
