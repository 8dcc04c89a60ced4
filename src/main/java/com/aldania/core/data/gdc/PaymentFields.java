/*
 * Holds one bill payment's details in final fields, set only by the constructors. The full
 * constructor copies the incoming Date and payee, and the PaymentDate() and Payee() getters hand
 * out fresh copies, so callers cannot change the stored date or payee through either side. The
 * copy constructor reads through those getters, so a copy gets its own date and payee too. The two
 * short constructors delegate to the full one and fill the remaining fields with null or false.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.data.gdc.enums.PayeeType;
import com.aldania.core.data.gdc.enums.PaymentStatusEnum;
import com.aldania.core.extension.Copyable;

import java.util.Date;

/**
 * Immutable representation of a bill payment transaction
 */
public final class PaymentFields implements Copyable<PaymentFields> {

    private final boolean IsRecurring;
    private final Money Amount;
    private final String ConfirmationNumber;
    private final String Memo;
    private final PayeeReferenceType PayeeReferenceIDType;
    private final String PayeeReferenceID;
    private final Date PaymentDate;
    private final PayeeFields2 Payee;
    private final PayeeType PaymentType;
    private final String PayeeID;
    private final String RecurringPaymentModelID;
    private final PaymentStatusEnum Status;
    private final String TransactionID;

    /**
     * The only non-final field, but it is assigned only in constructors; the single-string
     * constructor builds an instance that carries nothing but this title.
     */
    private String rowTitle = null;

    /**
     * The date and payee arrive already copied because PaymentDate() and Payee() return copies;
     * rowTitle is read straight from the field.
     */
    public PaymentFields(PaymentFields copy) {
        TransactionID = copy.TransactionID();
        Status = copy.Status();
        PayeeID = copy.PayeeID();
        RecurringPaymentModelID = copy.RecurringPaymentModelID();
        IsRecurring = copy.IsRecurring();
        Amount = copy.Amount();
        ConfirmationNumber = copy.ConfirmationNumber();
        Memo = copy.Memo();
        PayeeReferenceIDType = copy.PayeeReferenceIDType();
        PayeeReferenceID = copy.PayeeReferenceID();
        PaymentDate = copy.PaymentDate();
        Payee = copy.Payee();
        PaymentType = copy.PaymentType();
        rowTitle = copy.rowTitle;
    }

    /**
     * Maps the reference type to a label: null or Unknown gives "merchant", Phone or Email gives
     * "person", and any other constant falls through to "unknown".
     */
    public String getPayeeType()
    {
    	// A switch on a null enum throws NullPointerException, so null is handled here first.
    	if(PayeeReferenceIDType == null)
    	{
    		return "merchant";
    	}
    	switch(PayeeReferenceIDType)
    	{
    		case Unknown:
    			return "merchant";
    		case Phone:
    		case Email:
    			return "person";
    	}
    	return "unknown";
    }
    
    @Override
    public int hashCode() {
        // Mixes transaction id, payee id and date, with null counting as 0; the first term is
        // added without a multiply, so all three null gives 1, then 31, then 961.
        int code = 1;
        code = code + (TransactionID == null ? 0 : TransactionID.hashCode());
        code = (code * 31) + (PayeeID == null ? 0 : PayeeID.hashCode());
        code = (code * 31) + (PaymentDate == null ? 0 : PaymentDate.hashCode());
        return code;
    }

    @Override
    public PaymentFields copy() {
        return new PaymentFields(this);
    }

    /**
     * Date is rebuilt from getTime() and payee goes through copy(), so later changes to the
     * caller's objects do not reach this instance; Money and the strings are stored as given.
     */
    public PaymentFields(String transactionID, PaymentStatusEnum status, String payeeID,
            String recurringPaymentModelID, boolean isRecurring, Money amount,
            String confirmationNumber, String memo, PayeeReferenceType payeeReferenceIDType,
            String payeeReferenceID, Date paymentDate, PayeeFields2 payee, PayeeType paymentType,
            String rowTitle) {
        super();
        TransactionID = transactionID;
        Status = status;
        PayeeID = payeeID;
        RecurringPaymentModelID = recurringPaymentModelID;
        IsRecurring = isRecurring;
        Amount = amount;
        ConfirmationNumber = confirmationNumber;
        Memo = memo;
        PayeeReferenceIDType = payeeReferenceIDType;
        PayeeReferenceID = payeeReferenceID;

        if (paymentDate != null) {
            PaymentDate = new Date(paymentDate.getTime());
        } else {
            PaymentDate = null;
        }

        if (payee != null) {
            Payee = payee.copy();
        } else {
            Payee = null;
        }

        PaymentType = paymentType;
        this.rowTitle = rowTitle;
    }

    /**
     * Only the transaction id, reference type and id, and recurring model id are set; IsRecurring
     * is false and everything else null.
     */
    public PaymentFields(String transactionId, PayeeReferenceType payeeReferenceIDType,
            String payeeReferenceID, String recurringPaymentModelID) {
        this(transactionId, null, null, recurringPaymentModelID, false, null, null, null,
                payeeReferenceIDType, payeeReferenceID, null, null, null, null);
    }

    public PaymentFields(String rowTitle) {
        this(null, null, null, null, false, null, null, null, null, null, null, null, null,
                rowTitle);
    }

    public Money Amount() {
        return Amount;
    }

    public String ConfirmationNumber() {
        return ConfirmationNumber;
    }

    public boolean IsRecurring() {
        return IsRecurring;
    }

    public String Memo() {
        return Memo;
    }

    /**
     * Each call returns a new copy, so two calls never give the same object.
     */
    public PayeeFields2 Payee() {
        return (Payee == null) ? null : Payee.copy();
    }

    public String PayeeID() {
        return PayeeID;
    }

    public String PayeeReferenceID() {
        return PayeeReferenceID;
    }

    public PayeeReferenceType PayeeReferenceIDType() {
        return PayeeReferenceIDType;
    }

    /**
     * Returns a new Date each call, so changing the result does not change this payment.
     */
    public Date PaymentDate() {
        return (PaymentDate == null) ? null : new Date(PaymentDate.getTime());
    }

    public PayeeType PaymentType() {
        return PaymentType;
    }

    public String RecurringPaymentModelID() {
        return RecurringPaymentModelID;
    }

    public PaymentStatusEnum Status() {
        return Status;
    }

    public String TransactionID() {
        return TransactionID;
    }

    public String getRowTitle()
    {
    	return rowTitle;
    }

}
