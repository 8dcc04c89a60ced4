/*
 * Transfer request with source and destination account IDs, a transfer type, a Money amount, a
 * description and a date.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.TransferTypeEnum;

import java.util.Date;

public class TransferFundsRequest {
    public String SourceAccountID;
    public String DestinationAccountID;
    public TransferTypeEnum TransferType;
    public Money Amount;
    public String Description;
    public Date TransferDate;
}
