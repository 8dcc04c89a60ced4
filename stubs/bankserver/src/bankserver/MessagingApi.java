package bankserver;

import com.google.gson.JsonObject;

/**
 * The bank stand-in's push-messaging endpoint: the device's push token registered for one of the
 * user's accounts (POST Notification/Contacts/Push/{accountId}), kept per account in pushTokens;
 * and the bank's web pages that messages link to (offers/{name}.html), whose script asks the app
 * for the access token through the web view's bridge.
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

    /** A web page of the bank's, or null when the path is not one. */
    static BankServer.Reply page(String path)
    {
        if (!path.matches("offers/\\w+\\.html"))
        {
            return null;
        }
        String name = path.substring("offers/".length(), path.length() - ".html".length());
        String html = "<!DOCTYPE html>\n<html><head><title>" + name + "</title></head><body>\n"
                + "<p id=\"state\"></p>\n<script>\n"
                + "function sendAccessTokenToWebView(answer) {\n"
                + "  var reply = JSON.parse(answer);\n"
                + "  document.getElementById('state').textContent = reply.token ? 'Signed in' : 'Not signed in: ' + reply.error;\n"
                + "}\n"
                + "app.recordEvent('offers.page.viewed', JSON.stringify({page: '" + name + "'}));\n"
                + "app.sendAccessTokenToWeb();\n"
                + "</script></body></html>\n";
        BankServer.Reply reply = new BankServer.Reply(200, null);
        reply.document = html.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        reply.type = "text/html; charset=utf-8";
        return reply;
    }
}
