package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.TransferStatusEnum;

import java.util.Date;

/**
 * One bank transfer to or from a linked external account. TransferDirection is 1 for money
 * coming from the external account and 2 for money going to it.
 */
public class ACHTransfer {
    public String TransferID;
    public String ExternalAccountID;
    public int TransferDirection;
    public Money Amount;
    public Date TransferDate;
    public TransferStatusEnum TransferStatus;
}
