/*
 * Mutable address record that also holds a country code, an integer address type, and latitude and
 * longitude as doubles.
 */
package com.aldania.core.data.gdc;

public class AddressFields6
{
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String zipcode;
    public String countrycode;
    public int addresstype;
    public double latitude;
    public double longitude;
}
