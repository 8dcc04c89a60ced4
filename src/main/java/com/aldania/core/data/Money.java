/*
 * Currency amount as a BigDecimal; abs and negate rebuild the result from its string so that it
 * stays a Money.
 */
package com.aldania.core.data;

import java.math.BigDecimal;

public class Money extends BigDecimal {

    public static final Money Zero = new Money(0);

    public Money(String val) {
        super(val);
    }

    public Money(int val) {
        super(val);
    }

    public Money abs() {
        return new Money(super.abs().toString());
    }

    public Money negate() {
        return new Money(super.negate().toString());
    }

    public long toPennies() {
        BigDecimal pennies = this.multiply(new BigDecimal(100));
        // longValue drops the fraction toward zero, so 12.345 becomes 1234 pennies.
        return pennies.longValue();
    }

    public static Money fromPennies(long pennies) {
        // Dividing a whole number by 100 at scale 2 is exact, so 1999 gives 19.99.
        BigDecimal moneyBigD = new BigDecimal(pennies).divide(new BigDecimal(100), 2, ROUND_HALF_UP);
        return new Money(moneyBigD.toString());
    }
}
