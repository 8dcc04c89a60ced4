package com.aldania.core.data.gdc;

import java.io.Serializable;

/**
 * What a login and a login validation both return about the signed-in user.
 */
public class LoginBaseResponse extends GdcResponse implements Serializable {
    public String PrimaryAccountID;
    public String ConsumerProfileKey;
    public boolean IsPasswordReset;
    public String ClientToken;
    /** Identifies the signed-in session; user-method packets are signed with it. */
    public String UserSessionIdentifier;
}
