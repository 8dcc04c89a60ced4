/*
 * Request body that wraps one LoginValidateFields answer together with the RememberDevice flag.
 */
package com.aldania.core.data.gdc;

public class LoginValidateRequest {
    public LoginValidateFields ValidationObject;
    public boolean RememberDevice;
}
