/*
 * Reply with a nested confirmation number and notification-sent flag, plus an account balance.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class ScheduledPaymentResponse extends GdcResponse {
    public static class PaymentAddOutputFields {
        public String ConfirmationNumber;
        public boolean NotificationSent;
    }

    public PaymentAddOutputFields PaymentAddOutput;
    public Money AccountBalance;
}
