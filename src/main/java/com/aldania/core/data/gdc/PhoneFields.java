/*
 * One phone number with its type (Home, Cell or Work) and its primary and verified flags.
 */
package com.aldania.core.data.gdc;

public class PhoneFields {
    public enum PhoneType {
        Home,
        Cell,
        Work
    }

    public String PhoneNumber;
    public PhoneType Type;
    public boolean IsPrimary;
    public boolean IsVerified;
}
