package com.aldania.core.data.gateway;

/**
 * PascalCase, as the cases endpoint reads it.
 */
public class SubmitCustomerCareRequest {
    public String FirstName;
    public String LastName;
    public String Email;
    public String Phone;
    public String Subject;
    public String Body;
    public String ProductType;
    public String Channel;
    public String RecordType;
}
