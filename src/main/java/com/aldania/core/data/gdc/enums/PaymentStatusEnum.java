package com.aldania.core.data.gdc.enums;

public enum PaymentStatusEnum {

    Pending(0),
    InProcess(1),
    Processed(2),
    Cancelled(3),
    Failed(4),
    Unapproved(5),
    Active(6);

    private final int value;

    PaymentStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Also an index into the payment_status string array.
     */
    public int getValue() {
        return value;
    }
}
