package com.aldania.core.data.gdc.enums;

public enum FortuneTellerResultType {

    InvalidValue(-1),
    Encourage(0),
    Permit(1),
    Warn(2),
    Discourage(3);

    private final int value;

    FortuneTellerResultType(int value) {
        this.value = value;
    }

    /**
     * An unmatched code gives InvalidValue, which the finish screen shows as neutral.
     */
    public static FortuneTellerResultType findByAbbr(int abbr) {
        for (FortuneTellerResultType v : values()) {
            if (v.value == abbr) {
                return v;
            }
        }
        return InvalidValue;
    }
}
