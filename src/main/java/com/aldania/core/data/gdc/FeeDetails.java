/*
 * A fee amount in Money, and the date string on which it ends.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class FeeDetails {
    public Money Amount;
    /** yyyy-MM-dd */
    public String EndDate;
}
