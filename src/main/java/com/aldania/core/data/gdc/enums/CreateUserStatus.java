/*
 * User creation outcome; Success, the only constant, carries code 0 via getValue.
 */
package com.aldania.core.data.gdc.enums;

public enum CreateUserStatus {

    Success(0);

    private final int value;

    CreateUserStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
