package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The log-in side of the bank that needs no session: the hosted login recovery flow's entrance
 * and exit pages (GET v3/rest/User/GetWorkflowUrls), one per flow and outcome, on the bank's
 * recovery site; and the quick balance the login screen shows a remembered device
 * (GET v3/rest/Account/QuickBalance/{accountId}).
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
    static BankServer.Reply route(BankServer bank, String path, String deviceId)
    {
        if (path.startsWith("v3/rest/Account/QuickBalance/"))
        {
            return quickBalance(bank, path.substring("v3/rest/Account/QuickBalance/".length()), deviceId);
        }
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

    /** The account's available balance, only to a device that the account's owner has remembered. */
    private static BankServer.Reply quickBalance(BankServer bank, String accountId, String deviceId)
    {
        for (BankServer.User user : bank.users.values())
        {
            if (user.accounts.contains(accountId) && deviceId != null && user.rememberedDevices.contains(deviceId))
            {
                JsonObject balance = new JsonObject();
                balance.addProperty("AvailableBalance", DepositsApi.available(bank.accounts.get(accountId)));
                JsonObject reply = BankServer.success();
                reply.add("Balance", balance);
                return new BankServer.Reply(200, reply);
            }
        }
        return new BankServer.Reply(200, BankServer.gdcError(BankServer.NOT_FOUND, "No balance for this device"));
    }
}
