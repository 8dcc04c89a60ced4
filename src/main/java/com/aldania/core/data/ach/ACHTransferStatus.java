/*
 * Parcelable holder for a transfer's amount, completion flag and type, passed between Android
 * components.
 */
package com.aldania.core.data.ach;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldania.core.data.Money;

public class ACHTransferStatus implements Parcelable {
    private Money amount;
    private boolean hasCompleted;
    private String transferType;

    public ACHTransferStatus() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Money travels through Java serialization, which works because BigDecimal is
        // Serializable; the boolean goes as a 1 or 0 byte through writeByte.
        dest.writeSerializable(amount);
        dest.writeByte((byte)(hasCompleted ? 1 : 0));
        dest.writeString(transferType);
    }

    /**
     * Reads in the order writeToParcel writes, and any nonzero byte counts as completed.
     */
    public ACHTransferStatus(Parcel in){
        amount = (Money)in.readSerializable();
        hasCompleted = in.readByte() != 0;
        transferType = in.readString();
    }

    public Money getAmount() {
        return amount;
    }

    public String getTransferType() {
        return transferType;
    }

    public boolean isHasCompleted() {
        return hasCompleted;
    }

    public void setAmount(Money amount) {
        this.amount = amount;
    }

    public void setHasCompleted(boolean hasCompleted) {
        this.hasCompleted = hasCompleted;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    /**
     * The framework uses this static factory to rebuild instances from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<ACHTransferStatus> CREATOR = new Creator<ACHTransferStatus>() {
        @Override public ACHTransferStatus createFromParcel(Parcel source)
        {
            return new ACHTransferStatus(source);
        }

        @Override public ACHTransferStatus[] newArray(int size)
        {
            return new ACHTransferStatus[size];
        }
    };
}
