package bankserver;

import com.google.gson.JsonObject;

/**
 * The bank stand-in's push-messaging endpoint: the device's push token registered for one of the
 * user's accounts (POST Notification/Contacts/Push/{accountId}), kept per account in pushTokens.
 */
final class MessagingApi
{
    private MessagingApi()
    {
    }

    /** The reply for a v2/v3 rest resource of this area, or null when the resource is not one. */
    static BankServer.Reply route(BankServer bank, BankServer.Session session, String method, String resource, JsonObject request)
    {
        if (!resource.startsWith("Notification/Contacts/Push/") || !"POST".equals(method))
        {
            return null;
        }
        String accountId = resource.substring("Notification/Contacts/Push/".length());
        String token = BankServer.string(request, "Token");
        if (!session.user.accounts.contains(accountId) || token == null || token.isEmpty())
        {
            return new BankServer.Reply(200, BankServer.gdcError(BankServer.NOT_FOUND, "No such account or token"));
        }
        bank.pushTokens.put(accountId, BankServer.string(request, "Device") + ":" + token);
        return new BankServer.Reply(200, BankServer.success());
    }
}
