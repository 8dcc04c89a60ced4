/*
 * Payee record with a field-by-field copy(). The nested Address goes through
 * PayeeAddressFields.copy(), which in turn copies its Location, so the copy reaches two levels
 * down.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;

import java.util.Date;

public class PayeeFields2 implements Copyable<PayeeFields2> {
    public String PayeeID;
    public String Name;
    public String NickName;
    public String CustomerAccountNumber;
    public PayeeAddressFields Address;
    public String PhoneNumber;
    public Integer MerchantNumber;
    public boolean MerchantZipRequired;
    public Boolean IsUserCreated;
    public Integer LeadDays;
    public Date CutoffTime;
    public Date EarliestPaymentDate;

    /**
     * The strings are shared; Address and the dates get their own copies.
     */
    @Override
    public PayeeFields2 copy() {
        // Each field is listed by hand; a field left out here stays null, false or zero in the
        // copy.
        PayeeFields2 result = new PayeeFields2();
        result.PayeeID = PayeeID;
        result.Name = Name;
        result.NickName = NickName;
        result.CustomerAccountNumber = CustomerAccountNumber;
        result.Address = Address == null ? null : Address.copy();
        result.PhoneNumber = PhoneNumber;
        // MerchantNumber, IsUserCreated and LeadDays are Integer and Boolean wrappers, which are
        // immutable, so sharing the reference is enough.
        result.MerchantNumber = MerchantNumber;
        result.MerchantZipRequired = MerchantZipRequired;
        result.IsUserCreated = IsUserCreated;
        result.LeadDays = LeadDays;
        // Date is mutable, so each date is rebuilt from getTime(); a later setTime on one object
        // then leaves the other unchanged.
        result.CutoffTime = CutoffTime == null ? null : new Date(CutoffTime.getTime());
        result.EarliestPaymentDate = EarliestPaymentDate == null ? null : new Date(EarliestPaymentDate.getTime());
        return result;
    }
}
