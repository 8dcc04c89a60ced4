/*
 * Funding image sides with explicit codes, Front 0 and Back 1; value() gives the code and
 * findByAbbr maps it back.
 */
package com.aldania.core.data.gdc.enums;

public enum FundingImageTypeEnum {

    Front(0),
    Back(1);

    private final int value;

    FundingImageTypeEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * An unmatched code gives null.
     */
    public static FundingImageTypeEnum findByAbbr(int abbr) {
        // Linear scan over both constants, so 1 returns Back and 0 returns Front.
        for (FundingImageTypeEnum v : values()) {
            if (v.value == abbr) {
                return v;
            }
        }
        return null;
    }
}
