/*
 * Immutable payee record of name, account ID, street, city, state, ZIP code and phone number, all
 * set once by the constructor.
 */
package com.aldania.core.data.gdc;

public class PayeeFields {
    /**
     * All seven parameters are Strings, so swapping two of them at a call site still compiles and
     * stores the values in the wrong fields.
     */
    public PayeeFields(String Name, String AcountID, String Street, String City,String State, String Zip, String PhoneNumber)
    {
        name = Name;
        acountID = AcountID;
        street = Street;
        city = City;
        state = State;
        zip = Zip;
        phoneNumber = PhoneNumber;
    }
    public final String name;
    public final String acountID;
    public final String street;
    public final String city;
    public final String state;
    public final String zip;
    public final String phoneNumber;
}
