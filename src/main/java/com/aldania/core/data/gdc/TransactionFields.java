/*
 * One transaction with its amount, several dates, merchant details, reference and stage.
 * getDisplayDate chooses between its dates.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;
import com.aldania.core.data.gdc.enums.TransactionStageEnum;

import java.util.Date;

public class TransactionFields {
    /** "Posted", "Pending", "Declined", ... */
    public String Type;
    public boolean IsCredit;
    public Money Amount;
    /**
     * Cancelable is a Boolean, so it can be null as well as true or false.
     */
    public Boolean Cancelable;
    public Date TransactionDate;
    public Date PostDate;
    public Date FundsAvailableDate;
    public String Description;
    public String Merchant;
    public String MerchantCategory;
    public MerchantCategoryTypeEnum MerchantCategoryType;
    public String MerchantCity;
    public String MerchantState;
    public String ZipCode;
    public String TransactionReferenceID;
    public TransactionReferenceType TransactionReferenceType;
    public TransactionStageEnum TransactionStage;

    /**
     * Returns the raw field, which may be null; getDisplayDate falls back to PostDate.
     */
    public Date getTransactionDate() {
        return TransactionDate;
    }

    /**
     * The date a row shows: the transaction date, or the post date when there is none.
     */
    public Date getDisplayDate() {
        // When both dates are null the result is null. For example, a transaction that has only a
        // FundsAvailableDate still returns null.
        return TransactionDate != null ? TransactionDate : PostDate;
    }
}
