/*
 * Response extending GdcGatewayResponse with a linked-account flag and a list of account items.
 * Each item is an Android Parcelable: writeToParcel writes it to a Parcel, and CREATOR rebuilds it
 * through the Parcel constructor, which must read the fields in the same order they were written.
 */
package com.aldania.core.data.gateway;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldania.core.data.gdc.GdcGatewayResponse;

import java.util.ArrayList;

public class ACHPullLinkedAccountsResponse extends GdcGatewayResponse {
    /**
     * Starts as true and keeps that value unless something assigns it.
     */
    public Boolean haslinkedaccount = true;
    public ArrayList<LinkedAccountItem> linkedaccounts;

    public static class LinkedAccountItem implements Parcelable {

        public String institutionname;
        public String accountname;
        public String accountnumberlast4;
        public String accountreferenceid;
        public String routingnumber;
        public boolean isRelinkNewAccount;

        /**
         * Reads the five strings and the flag in exactly the order writeToParcel writes them;
         * changing one method without the other shifts every later field.
         */
        public LinkedAccountItem(Parcel in) {
            institutionname = in.readString();
            accountname = in.readString();
            accountnumberlast4 = in.readString();
            accountreferenceid = in.readString();
            routingnumber = in.readString();
            isRelinkNewAccount = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(institutionname);
            dest.writeString(accountname);
            dest.writeString(accountnumberlast4);
            dest.writeString(accountreferenceid);
            dest.writeString(routingnumber);
            // The boolean is written as one byte, 1 for true and 0 for false, and the reader
            // treats any nonzero byte as true.
            dest.writeByte((byte) (isRelinkNewAccount ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LinkedAccountItem> CREATOR = new Creator<LinkedAccountItem>() {
            @Override
            public LinkedAccountItem createFromParcel(Parcel in) {
                return new LinkedAccountItem(in);
            }

            @Override
            public LinkedAccountItem[] newArray(int size) {
                return new LinkedAccountItem[size];
            }
        };

        public LinkedAccountItem() {
        }
    }
}
