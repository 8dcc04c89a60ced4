/*
 * One email address, with flags marking it primary and marking it verified.
 */
package com.aldania.core.data.gdc;

public class EmailFields {
    public String EmailAddress;
    public boolean IsPrimary;
    public boolean IsVerified;
}
