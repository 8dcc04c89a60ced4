package com.aldania.core.data.gdc.enums;

public enum SummaryType {

    Partial(0),
    Full(1);

    /**
     * Sent as the SummaryType query parameter of Account/Summary.
     */
    public final int value;

    SummaryType(int value) {
        this.value = value;
    }
}
