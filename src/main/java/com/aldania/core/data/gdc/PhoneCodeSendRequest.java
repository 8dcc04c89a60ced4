/*
 * Request naming a phone number, with flags for a new number, SMS and session polling.
 */
package com.aldania.core.data.gdc;

public class PhoneCodeSendRequest {
    public boolean IsNewPhone;
    public boolean IsSMS;
    public String Phone;
    public boolean UseSessionPolling;
}
