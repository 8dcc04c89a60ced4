/*
 * Card replacement request with the account ID, the replacement reason, the card image type and
 * the time the card was last used.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.data.gdc.enums.CardReplacementReasonEnum;

import java.util.Date;

public class ReplaceCardRequest {
    public String AccountID;
    public CardReplacementReasonEnum ReplacementReason;
    public CardImageTypeEnum CardImageType;
    public Date LastUsedTime;
}
