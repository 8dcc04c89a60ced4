/*
 * Profile reply with first and last names, lists of addresses, phones and e-mails, and treatment
 * messages.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class UserProfileResponse extends GdcResponse {
    public String FirstName;
    public String LastName;
    public ArrayList<ProfileAddressFields> AddressList;
    public ArrayList<PhoneFields> PhoneList;
    public ArrayList<EmailFields> EmailList;
    public TreatmentInfoMessage TreatmentInfo;
}
