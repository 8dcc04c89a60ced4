/*
 * One card's key, last four digits, status, type, image type, and lock state with its date. The
 * accessor methods named after four of the fields return those fields unchanged; CardLastFour,
 * LockCardStatus and LockCardDate have no accessor and are read directly.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.data.gdc.enums.CardLockStateEnum;
import com.aldania.core.data.gdc.enums.CardStatusEnum;
import com.aldania.core.data.gdc.enums.CardTypeEnum;

import java.util.Date;

public class CardFields {
    public String CardKey;
    public String CardLastFour;
    public CardStatusEnum Status;
    public CardTypeEnum Type;
    public CardImageTypeEnum ImageType;
    public CardLockStateEnum LockCardStatus;
    public Date LockCardDate;

    public String CardKey() {
        return this.CardKey;
    }

    public CardStatusEnum Status() {
        return this.Status;
    }

    public CardTypeEnum Type() {
        return this.Type;
    }

    public CardImageTypeEnum ImageType() {
        return this.ImageType;
    }
}
