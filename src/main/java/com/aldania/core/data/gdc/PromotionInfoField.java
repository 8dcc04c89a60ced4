/*
 * Mutable promotion record holding an integer status, product ID, start and expiration dates, a
 * promotion code and a description.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class PromotionInfoField {
    public int Status;
    public String ProductID;
    public Date StartDate;
    public Date ExpirationDate;
    public String PromotionCode;
    public String Description;
}
