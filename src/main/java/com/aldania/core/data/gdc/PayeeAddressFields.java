/*
 * Payee address that can be tested for emptiness and copied through Copyable. isEmpty tests blank
 * strings with LptUtil.isNullOrBlank, and copy hands the new object a Location taken from
 * Location.copy() instead of the same reference. Callers that copy first and then edit can
 * therefore replace the Location on the copy without swapping it on the source object.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;
import com.aldania.core.util.LptUtil;

public class PayeeAddressFields implements Copyable<PayeeAddressFields> {
    public String AddressLine1;
    public String AddressLine2;
    public String City;
    public String State;
    public String Zip4;
    public String Zip5;
    public String Country;
    public LocationFields Location;

    /**
     * Country is not checked, so an address holding only a Country still counts as empty.
     */
    public boolean isEmpty() {
        // Returns true only when each of the six strings passes isNullOrBlank and Location is
        // null. For example, a non-null Location makes the result false even when every string is
        // blank, and so does a single filled-in Zip4.
        return
                (
                    LptUtil.isNullOrBlank(this.AddressLine1)
                    && LptUtil.isNullOrBlank(this.AddressLine2)
                    && LptUtil.isNullOrBlank(this.City)
                    && LptUtil.isNullOrBlank(this.State)
                    && LptUtil.isNullOrBlank(this.Zip5)
                    && LptUtil.isNullOrBlank(this.Zip4)
                    && (this.Location == null)
                );
    }

    /**
     * The strings are shared, while Location gets its own copy through copy().
     */
    @Override
    public PayeeAddressFields copy() {
        // Fields are copied one by one, so a field added to the class must also be added here or
        // the copy keeps its default.
        PayeeAddressFields newInfo = new PayeeAddressFields();
        newInfo.AddressLine1 = AddressLine1;
        newInfo.AddressLine2 = AddressLine2;
        newInfo.City = City;
        newInfo.State = State;
        newInfo.Zip4 = Zip4;
        newInfo.Zip5 = Zip5;
        newInfo.Country = Country;
        // A null Location stays null, so isEmpty gives the same answer for that field on the copy.
        if (Location != null) {
            newInfo.Location = Location.copy();
        } else {
            newInfo.Location = null;
        }
        return newInfo;
    }
}
