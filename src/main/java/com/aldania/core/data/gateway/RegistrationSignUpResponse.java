/*
 * Sign-up reply: flow status and type, registration and prospect tokens, several boolean
 * requirement flags, mobile verification status, an OowQuiz and brand details.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.FlowTypeEnum;
import com.aldania.core.data.gdc.enums.MobileVerificationStatusEnum;
import com.aldania.core.data.gdc.enums.SignUpFlowStatus;

public class RegistrationSignUpResponse extends GdcGatewayResponse {
    public SignUpFlowStatus flowstatus;
    public FlowTypeEnum flowtype;
    /**
     * A registrationtoken field also appears in RegisterOOWRequest, SkipMFACodeVerificationRequest
     * and AddDependentAccountRequest.
     */
    public String registrationtoken;
    public String prospecttrackerkey;
    public String riskoverride;
    /**
     * These primitive booleans read false unless set.
     */
    public boolean iswinback;
    public boolean requirescrvremoval;
    public boolean requiresusercreation;
    public boolean issuperfunnelperso;
    public MobileVerificationStatusEnum mobileverificationstatus;
    public OowQuiz oowquiz;
    public String brandname;
    public String brandurl;
}
