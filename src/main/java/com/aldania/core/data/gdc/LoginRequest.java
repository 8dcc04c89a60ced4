/*
 * Plain request body holding a username, a password and the RememberDevice flag.
 */
package com.aldania.core.data.gdc;

public class LoginRequest {
    public String Username;
    public String Password;
    public boolean RememberDevice;
}
