/*
 * Three BigDecimal transfer limits: one for the first transfer, one rolling daily and one rolling
 * monthly.
 */
package com.aldania.core.data.gdc;

import java.math.BigDecimal;

public class ACHTransferAmountEligibilityFields {
    public BigDecimal firsttransferlimit;
    public BigDecimal rollingdaylimit;
    public BigDecimal rollingmonthlimit;
}
