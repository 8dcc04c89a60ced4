/*
 * Stores one address, which can be built empty, from a RegistrationAddressFields or from a
 * ProfileAddressFields. clone gives the copy its own usage-type list, and hashCode mixes the main
 * text fields.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AddressATICode;
import com.aldania.core.data.gdc.enums.AddressRecordType;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.extension.GDArray;

/**
 * 儲存使用者地址的相關資訊
 */
public final class AddressFields implements Cloneable {
    public AddressATICode ATICode;
    public String LineOne;
    public String LineTwo;
    public String LineThree;
    public String City;
    public String State;
    public String Zip;
    public String Country;
    public boolean IsPrimary;
    public String AddressID;
    public String Latitude;
    public String Longitude;

    public GDArray<AddressUsageTypeEnum> UsageTypes;
    public AddressTypeEnum AddressType;
    public AddressRecordType RecordType;

    public AddressFields() {
    }

    @Override
    public int hashCode() {
        // Sums each field's hash times a distinct odd weight, counting null as 0 and adding 1, so
        // an address with every hashed field null hashes to 1. LineThree, Country, IsPrimary and
        // the type fields are left out, and the int sum may wrap on overflow.
        int hash = (LineOne == null ? 0 : LineOne.hashCode()) * 3 + 1;
        hash += (LineTwo == null ? 0 : LineTwo.hashCode()) * 5;
        hash += (City == null ? 0 : City.hashCode()) * 7;
        hash += (State == null ? 0 : State.hashCode()) * 11;
        hash += (Zip == null ? 0 : Zip.hashCode()) * 13;
        hash += (Latitude == null ? 0 : Latitude.hashCode()) * 17;
        hash += (Longitude == null ? 0 : Longitude.hashCode()) * 19;
        hash += (AddressID == null ? 0 : AddressID.hashCode()) * 23;
        return hash;
    }

    /**
     * Latitude, Longitude, AddressType, RecordType and ATICode are not set by this constructor and
     * stay null.
     */
    public AddressFields(RegistrationAddressFields source) {
        this.LineOne = source.LineOne;
        this.LineTwo = source.LineTwo;
        this.LineThree = source.LineThree;
        this.City = source.City;
        this.State = source.State;
        this.Zip = source.Zip;
        this.Country = source.Country;
        this.IsPrimary = source.IsPrimary;
        this.AddressID = source.AddressID;
        this.UsageTypes = new GDArray<>(source.UsageTypes);
    }

    @Override
    public AddressFields clone() {
        AddressFields result = null;
        try {
            result = (AddressFields) super.clone();
            // super.clone copies fields shallowly, so the usage-type list is cloned separately to
            // keep edits to one list from reaching the other.
            result.UsageTypes = UsageTypes == null ? null : (GDArray) UsageTypes.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the exception is printed and the method returns null.
            e.printStackTrace();
        }
        return result;
    }

    public AddressFields(ProfileAddressFields source) {
        this.LineOne = source.Line1;
        this.LineTwo = source.Line2;
        this.LineThree = source.Line3;
        this.City = source.City;
        this.State = source.State;
        this.Zip = source.Zip5;
        this.Country = source.Country;
        this.IsPrimary = source.IsPrimary;
        this.AddressID = source.Id;
        // Starts an empty list and adds the profile's single Usage value; the profile's Zip5 and
        // Id fill Zip and AddressID.
        this.UsageTypes = new GDArray<>(0);
        this.UsageTypes.add(source.Usage);
        this.AddressType = source.Type;
        this.Latitude = String.valueOf(source.Latitude);
        this.Longitude = String.valueOf(source.Longitude);
    }
}
