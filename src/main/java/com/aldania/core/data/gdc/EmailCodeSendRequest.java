/*
 * Request giving an email address and a flag that marks it as new.
 */
package com.aldania.core.data.gdc;

public class EmailCodeSendRequest {
    public boolean IsNewEmail;
    public String Email;
}
