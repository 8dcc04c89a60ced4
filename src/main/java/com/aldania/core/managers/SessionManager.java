package com.aldania.core.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.data.gdc.enums.FundingStatusEnum;
import com.aldania.core.framework.inf.ILptServiceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The one server session of the app: the tokens the auth sequence hands out (device, request,
 * session, access, client), the session cipher key that field encryption reads, the clock offset
 * the request headers subtract, and the listeners told of session events (20, 1 on error 420).
 */
public final class SessionManager
{
    public static final SessionManager instance = new SessionManager();

    // Dates come as yyyy-MM-dd'T'HH:mm:ss and amounts as decimal numbers. Enums that bring their
    // own JSON form (numeric codes) are read and written through it.
    public final Gson gson = new GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        .registerTypeAdapter(Money.class, (JsonDeserializer<Money>) (json, type, context) -> new Money(json.getAsString()))
        .registerTypeAdapter(Money.class, (JsonSerializer<Money>) (money, type, context) -> new JsonPrimitive(money))
        .registerTypeAdapter(AuthenticationLevel.class, AuthenticationLevel.getJsonDeserializer())
        .registerTypeAdapter(AuthenticationLevel.class, AuthenticationLevel.getJsonSerializer())
        .registerTypeAdapter(FundingStatusEnum.class, FundingStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(FundingStatusEnum.class, FundingStatusEnum.getJsonSerializer())
        .create();
    public final List<ILptServiceListener> listeners =
        Collections.synchronizedList(new ArrayList<ILptServiceListener>());

    public String requestToken;
    public String recaptchaAction;
    public String sessionToken;
    public String accessToken;
    public String clientToken;
    public String userSessionIdentifier;

    // From the SessionObject of RequestTokens: SessionCipher and its algorithm.
    public String sessionEncryptionKey;
    public String encryptionType;

    /**
     * Device clock minus server clock, in milliseconds; request timestamps subtract it.
     */
    public long timeOffset;

    public boolean signedIn;
    public boolean useAccountId;

    private SessionManager()
    {
    }

    /**
     * True from the request token's session object until the session is cleared.
     */
    public boolean hasSession()
    {
        return sessionToken != null && !sessionToken.isEmpty();
    }

    /**
     * Forgets the tokens, the cipher and the signed-in state; listeners and the clock offset stay.
     */
    public synchronized void clearSession()
    {
        requestToken = null;
        recaptchaAction = null;
        sessionToken = null;
        accessToken = null;
        clientToken = null;
        userSessionIdentifier = null;
        sessionEncryptionKey = null;
        encryptionType = null;
        signedIn = false;
        useAccountId = false;
    }
}
