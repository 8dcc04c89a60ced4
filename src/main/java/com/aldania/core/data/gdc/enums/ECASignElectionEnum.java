/*
 * Lists the election choices with numeric codes; findByAbbr returns InvalidValue for any code not
 * listed, such as 0.
 */
package com.aldania.core.data.gdc.enums;

public enum ECASignElectionEnum {

	InvalidValue(-1),
	Accept(1),
	Decline(2),
	MaybeLater(3);
	
	private final int value;

    ECASignElectionEnum(int value) {
        this.value = value;
    }

    public static ECASignElectionEnum findByAbbr(int abbr) {
        for (ECASignElectionEnum v : values()) {
            if (v.getValue() == abbr) {
                return v;
            }
        }
        return InvalidValue;
    }

	public int getValue() {
		return value;
	}
}
