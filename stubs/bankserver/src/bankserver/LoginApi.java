package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The log-in side of the bank that needs no session: the hosted login recovery flow's entrance
 * and exit pages (GET v3/rest/User/GetWorkflowUrls), one per flow and outcome, on the bank's
 * recovery site, with the unified recovery page the app opens there (recovery/unified); and the
 * quick balance the login screen shows a remembered device (GET v3/rest/Account/QuickBalance/{accountId}).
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
    static BankServer.Reply route(BankServer bank, String path, String query, String deviceId)
    {
        if (path.equals("recovery/unified") && param(query, "appid") != null)
        {
            return recoveryPage(bank, query);
        }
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

    /**
     * The unified recovery page, at the address the app builds (recovery/unified?appid=…&flow=…): a
     * form for the e-mail address on file. Sent with one, the user ID of the user who has it goes to
     * that address and the page leads to the flow's success exit; with no such user, to its exception exit.
     */
    private static BankServer.Reply recoveryPage(BankServer bank, String query)
    {
        String email = param(query, "email");
        StringBuilder page = new StringBuilder("<html><body><h1>Recover your login</h1>");
        if (email == null)
        {
            page.append("<form method=\"get\" action=\"unified\"><input type=\"hidden\" name=\"appid\" value=\"")
                .append(param(query, "appid")).append("\"><input type=\"hidden\" name=\"flow\" value=\"")
                .append(param(query, "flow")).append("\"><p>Email address on file <input type=\"email\" name=\"email\"></p>")
                .append("<button>Send my user ID</button></form>");
        }
        else
        {
            String exit = "forgotuseridexceptionexit/";
            for (BankServer.User user : bank.users.values())
            {
                if (email.equalsIgnoreCase(user.email))
                {
                    bank.outbox.add(new String[] {user.email, "Your user ID is " + user.userId + "."});
                    exit = "forgotuseridsuccessexit/";
                }
            }
            page.append("<p><a href=\"").append(RECOVERY_SITE).append(exit).append("\">Continue</a></p>");
        }
        BankServer.Reply reply = new BankServer.Reply(200, null);
        reply.document = page.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        reply.contentType = "text/html; charset=utf-8";
        return reply;
    }

    /** A query parameter, decoded, or null. */
    private static String param(String query, String name)
    {
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            if (pair.startsWith(name + "="))
            {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), java.nio.charset.StandardCharsets.UTF_8).replaceAll("[\"<>]", "");
            }
        }
        return null;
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
