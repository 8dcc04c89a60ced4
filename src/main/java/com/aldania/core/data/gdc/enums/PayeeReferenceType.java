package com.aldania.core.data.gdc.enums;

public enum PayeeReferenceType {

    Unknown(0),
    None(1),
    Email(2),
    Phone(3);

    private final int value;

    PayeeReferenceType(int value) {
        this.value = value;
    }

    /**
     * P2PSummaryActivity reads 3 as phone and 2 as email.
     */
    public int getValue() {
        return value;
    }
}
