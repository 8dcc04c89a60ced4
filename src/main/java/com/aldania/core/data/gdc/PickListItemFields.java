/*
 * One address candidate: its partial text, its post code and whether it is a full address.
 */
package com.aldania.core.data.gdc;

public class PickListItemFields {
    public String PartialAddress;
    public String PostCode;
    public boolean IsFullAddress;
}
