/*
 * Reply carrying a BigDecimal MaximumAmount beside the inherited GdcResponse status codes.
 */
package com.aldania.core.data.gdc;

import java.math.BigDecimal;

public class CanIAffordItLimitsResponse extends GdcResponse {
    public BigDecimal MaximumAmount;
}
