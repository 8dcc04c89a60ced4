/*
 * Registration body that bundles the agreement flags, address, personal details, password,
 * security answers and ATM PIN.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class RegistrationSubmitRequest {
    public boolean AgreedDepositAccount;
    public boolean AgreedESign;
    public AddressFields Address;
    public PersonalInformationFields PersonalInformation;
    public String Password;
    public ArrayList<SecurityDetailsFields> SecurityDetails;
    public String ATMPin;

    /**
     * Leaves both agreement flags false and every reference field null.
     */
    public RegistrationSubmitRequest() {
    }

    /**
     * Sets only the two agreement flags; the other fields stay null until they are assigned.
     */
    public RegistrationSubmitRequest(boolean agreedDepositAccount, boolean agreedESign) {
        this.AgreedDepositAccount = agreedDepositAccount;
        this.AgreedESign = agreedESign;
    }
}
