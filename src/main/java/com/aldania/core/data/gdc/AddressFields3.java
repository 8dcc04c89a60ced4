/*
 * Mutable postal address of two street lines, city, state and ZIP code as strings.
 */
package com.aldania.core.data.gdc;

public class AddressFields3
{
    public String AddressLine1;
    public String AddressLine2;
    public String State;
    public String City;
    public String ZipCode;

}
