package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The log-in side of the bank that needs no session: the hosted login recovery flow's entrance
 * and exit pages (GET v3/rest/User/GetWorkflowUrls), one per flow and outcome, on the bank's
 * recovery site.
 */
final class LoginApi
{
    static final String RECOVERY_SITE = "https://www.bank.example/recovery/";
    static final String[] WORKFLOW_KEYS = {
            "forgotuseridentranceurl", "forgotuseridsuccessexiturl", "forgotuseridexceptionexiturl",
            "forgotpasswordentranceurl", "forgotpasswordsuccessexiturl", "forgotpasswordexceptionexiturl"};

    private LoginApi()
    {
    }

    /** The answer to a session-free log-in call, or null when the path is not one. */
    static BankServer.Reply route(String path)
    {
        if (!path.equals("v3/rest/User/GetWorkflowUrls"))
        {
            return null;
        }
        JsonArray urls = new JsonArray();
        for (String key : WORKFLOW_KEYS)
        {
            JsonObject field = new JsonObject();
            field.addProperty("Key", key);
            field.addProperty("Value", RECOVERY_SITE + key.replaceFirst("url$", "/"));
            urls.add(field);
        }
        JsonObject reply = BankServer.success();
        reply.add("WorkflowUrls", urls);
        return new BankServer.Reply(200, reply);
    }
}
