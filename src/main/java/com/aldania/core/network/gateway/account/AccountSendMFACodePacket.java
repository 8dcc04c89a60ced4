/*
 * Builds a POST request to the account send-MFA-code path. The constructor serializes the chosen
 * request type and the current session id into the JSON body. Later, setResponse parses the reply
 * into an AccountSendMFACodeResponse and stores it through setGdcResponse.
 */
package com.aldania.core.network.gateway.account;

import androidx.annotation.IntDef;

import com.aldania.core.data.gateway.AccountSendMFACodeRequest;
import com.aldania.core.data.gateway.AccountSendMFACodeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.service.CoreServices;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccountSendMFACodePacket extends GatewayBasePacket
{
    /**
     * RequestType lets lint limit the constructor argument to the five TYPE_ constants below. With
     * SOURCE retention it leaves nothing at runtime, so any int still compiles and is sent as is.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(
            {TYPE_MONEY_PAK_REGISTRATION, TYPE_WMT_SUPER_FUNNEL, TYPE_GD_FEATURE_ON_BOARDING, TYPE_GD_LOST_STOLEN, TYPE_GD_ACH_PULL})
    public @interface RequestType {}
    public static final int TYPE_MONEY_PAK_REGISTRATION = 1;
    public static final int TYPE_WMT_SUPER_FUNNEL = 2;
    public static final int TYPE_GD_FEATURE_ON_BOARDING= 3;
    public static final int TYPE_GD_LOST_STOLEN = 4;
    public static final int TYPE_GD_ACH_PULL = 5;

    public AccountSendMFACodePacket(@RequestType int requestType)
    {
        super(SessionManager.instance);
        m_uri="account/v2/account/sendmfacode";

        // The session id is read once here, so the body carries the session that was current when
        // the packet was built, not when it is sent.
        String guid = CoreServices.getSessionId();
        AccountSendMFACodeRequest request = new AccountSendMFACodeRequest(requestType, guid);

        String requestString = mGson.toJson(request);
        setRequestString(requestString);
    }

    @Override
    public void setResponse(String responseString)
    {
        // The base handling runs first on the raw string, then the same string is parsed into the
        // typed response.
        super.setResponse(responseString);
        AccountSendMFACodeResponse response = createGdcGatewayResponse(responseString, AccountSendMFACodeResponse.class);
        setGdcResponse(response);
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_POST;
    }
}
