package com.aldania.core.data.gdc;

import java.util.Date;

public class WrittenCheckOrder {
    public String CheckOrderID;
    public Date OrderDate;
    /** 5 once the order is cancelled. */
    public int OrderStatus;
    public Boolean Cancelable;
}
