package com.aldania.core.data.gdc.enums;

/**
 * GDC request body: Gson writes the field names as the JSON keys.
 */
public class AddExternalAccountRequest {
    public String AccountID;
    public String AccountNumber;
    public String RoutingNumber;
    public ExternalBankAccountType AccountType;
    public String NickName;
}
