/*
 * Refund request body with the name, the mailing address, a reason, comments, and the card's PAN,
 * CVV and PIN as plain strings.
 */
package com.aldania.core.data.gdc;

public class RegistrationRequestRefundRequest {
    public String FirstName;
    public String LastName;
    public String Address1;
    public String Address2;
    public String City;
    public String State;
    public String ZipCode;
    public String RefundReason;
    public String Comments;
    public String PAN;
    public String CVV;
    public String Pin;
}
