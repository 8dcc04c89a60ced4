package bankserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reCAPTCHA service beside the bank: hands out a token for an action (POST recaptcha/execute
 * {"action"}), and checks a token that a request-token call carries (recaptcharesponsetoken):
 * it must have been handed out for the same action (the call's ResourceUrl), within its lifetime
 * (two minutes unless set), and is good once.
 */
final class RecaptchaApi
{
    private final Map<String, String> issued = new ConcurrentHashMap<>();
    private final Map<String, Long> issuedAt = new ConcurrentHashMap<>();
    volatile long tokenMillis = 2 * 60 * 1000L;

    JsonObject execute(JsonObject request)
    {
        String token = UUID.randomUUID().toString();
        issued.put(token, request.has("action") ? request.get("action").getAsString() : "");
        issuedAt.put(token, System.currentTimeMillis());
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        return reply;
    }

    /** Null when the call carries no token; else whether the token passes. */
    Boolean verify(JsonObject request)
    {
        if (!request.has("recaptcharesponsetoken") || request.get("recaptcharesponsetoken").isJsonNull())
        {
            return null;
        }
        String token = request.get("recaptcharesponsetoken").getAsString();
        String action = issued.remove(token);
        return action != null && System.currentTimeMillis() - issuedAt.remove(token) < tokenMillis
                && request.has("ResourceUrl") && action.equals(request.get("ResourceUrl").getAsString());
    }
}
