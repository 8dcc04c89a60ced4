/*
 * Card registration reply: a status, an OowQuiz, an email address and a pre-login token.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;

public class RegisterCardOOWResponse extends GdcGatewayResponse {
    public RegisterCardStatusEnum registrationstatus;
    public OowQuiz oowquiz;
    public String emailaddress;
    public String preloginacctauthtoken;
}
