package com.aldania.core.data.gdc.enums;

public enum MaintenanceFlagsEnum {

    RemoteCheckDepositDown(1);

    private final int value;

    MaintenanceFlagsEnum(int value) {
        this.value = value;
    }

    /**
     * A bit of the session's MaintenanceFlags mask.
     */
    public int getValue() {
        return value;
    }
}
