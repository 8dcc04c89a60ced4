package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;

/**
 * authproviderinfo (inherited) holds the GDC login reply; sessionToken holds a session reply as a JSON string
 * when the login comes from a saved auto-login. rememberMe is 1 when the device is remembered.
 */
public class AccessTokenLoginResponse extends GdcGatewayResponse {
    public String accesstoken;
    public AuthenticationLevel authenticationlevel;
    public String userId;
    public String clientToken;
    public Integer rememberMe;
    public Boolean isPasswordReset;
    public String sessionToken;
    public String navigationDestination;
}
