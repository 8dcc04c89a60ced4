package com.aldania.core.data.gdc.enums;

public enum ImageFormat {

    JPEG(0);

    private final int value;

    ImageFormat(int value) {
        this.value = value;
    }

    /**
     * Written as the deposit body's imageformat number.
     */
    public int getValue() {
        return value;
    }
}
