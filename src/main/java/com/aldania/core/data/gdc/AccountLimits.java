/*
 * Money bounds on movement in each direction: minimum and maximum capacity, 24-hour and 30-day
 * caps, plus one overall 30-day cap.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class AccountLimits {
    public Money InboundCapacityMin;
    public Money InboundCapacityMax;
    public Money OutboundCapacityMin;
    public Money OutboundCapacityMax;
    public Money Inbound24HourMax;
    public Money Inbound30DayMax;
    public Money Outbound24HourMax;
    public Money Outbound30DayMax;
    public Money Global30DayMax;
}
