/*
 * Personal details used in RegistrationSubmitRequest, where DOB is held as text and not as a Date.
 */
package com.aldania.core.data.gdc;

public class PersonalInformationFields {
    public String FirstName;
    public String LastName;
    /** MM/dd/yyyy */
    public String DOB;
    public String SSN;
}
