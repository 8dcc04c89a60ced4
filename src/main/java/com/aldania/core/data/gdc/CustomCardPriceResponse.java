/*
 * Response carrying a feature ID, a fee description and the fee amount as Money.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class CustomCardPriceResponse extends GdcResponse {
    public int FeatureID;
    public String FeeDescription;
    public Money FeeAmount;
}
