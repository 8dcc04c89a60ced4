package bankserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The bank stand-in's push-messaging endpoint: the device's push token registered for one of the
 * user's accounts (POST Notification/Contacts/Push/{accountId}), kept per account in pushTokens;
 * and the bank's web pages that messages link to: offers (offers/{name}.html), whose script asks
 * the app for the access token through the web view's bridge, and the web sign-in (web/signin),
 * which hands the signed-in session to the app through the bridge; the user's referral content
 * (POST auth/v1/profile/referral/prefetch) and its page (web/referral/{code}), whose share button
 * hands the user's referral link to the app (extoleShare.share); and a store barcode page
 * (web/barcode/{number}), whose save button hands the barcode's image to the app (app.savePhoto).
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
    static BankServer.Reply page(BankServer bank, String path, String form)
    {
        if (path.equals("web/signin"))
        {
            return html(signIn(bank, form));
        }
        if (path.matches("web/barcode/\\d+"))
        {
            return html(barcodePage(path.substring("web/barcode/".length())));
        }
        if (path.startsWith("web/referral/"))
        {
            return referralPage(bank, path.substring("web/referral/".length()));
        }
        if (!path.matches("offers/\\w+\\.html"))
        {
            return null;
        }
        String name = path.substring("offers/".length(), path.length() - ".html".length());
        return html("<!DOCTYPE html>\n<html><head><title>" + name + "</title></head><body>\n"
                + "<p id=\"state\"></p>\n<script>\n"
                + "function sendAccessTokenToWebView(answer) {\n"
                + "  var reply = JSON.parse(answer);\n"
                + "  document.getElementById('state').textContent = reply.token ? 'Signed in' : 'Not signed in: ' + reply.error;\n"
                + "}\n"
                + "app.recordEvent('offers.page.viewed', JSON.stringify({page: '" + name + "'}));\n"
                + "app.sendAccessTokenToWeb();\n"
                + "</script></body></html>\n");
    }

    /**
     * The bank's web sign-in: the form, and on a good user ID and password a signed-in session
     * that the page hands to the app (app.autoLogin) in the app's log-in answer's form.
     */
    private static String signIn(BankServer bank, String form)
    {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&"))
        {
            String[] field = pair.split("=", 2);
            fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), field.length < 2 ? "" : URLDecoder.decode(field[1], StandardCharsets.UTF_8));
        }
        BankServer.User user = bank.users.get(fields.getOrDefault("user", "").trim());
        String page = "<!DOCTYPE html>\n<html><head><title>Sign in</title></head><body>\n";
        if (user == null || !user.password.equals(fields.get("password")))
        {
            return page + (form.isEmpty() ? "" : "<p>The user ID or password is not correct</p>\n")
                    + "<form method=\"post\"><input name=\"user\"><input name=\"password\" type=\"password\">"
                    + "<button type=\"submit\">Sign in</button></form>\n</body></html>\n";
        }
        BankServer.Session session = new BankServer.Session(null);
        session.user = user;
        session.loggedIn = true;
        session.accessToken = UUID.randomUUID().toString();
        bank.sessions.put(session.sessionToken, session);
        JsonObject payload = bank.loginPayload(user, true);
        JsonObject sessionObject = new JsonObject();
        sessionObject.addProperty("SessionToken", session.sessionToken);
        sessionObject.addProperty("SessionCipher", session.sessionCipher);
        sessionObject.addProperty("MaintenanceFlags", 0);
        JsonObject sessionReply = BankServer.success();
        sessionReply.add("SessionObject", sessionObject);
        JsonObject login = new JsonObject();
        login.addProperty("accesstoken", session.accessToken);
        login.addProperty("authenticationlevel", 1);
        login.addProperty("userId", user.userId);
        login.addProperty("clientToken", payload.get("ClientToken").getAsString());
        login.addProperty("rememberMe", 0);
        login.addProperty("isPasswordReset", user.passwordReset);
        login.addProperty("authproviderinfo", payload.toString());
        login.addProperty("sessionToken", sessionReply.toString());
        return page + "<script>app.autoLogin('" + login.toString().replace("\\", "\\\\").replace("'", "\\'") + "');</script>\n</body></html>\n";
    }

    /** The user's referral code: the first name and the primary card's last four digits. */
    private static String referralCode(BankServer bank, BankServer.User user)
    {
        Map<String, String> card = bank.accounts.get(user.accounts.get(0)).card;
        return user.firstName.toUpperCase() + (card == null ? "" : card.get("last4"));
    }

    /** The referral content of a signed-in user: the page of the user's code and its title. */
    static BankServer.Reply referral(BankServer bank, BankServer.User user)
    {
        String code = referralCode(bank, user);
        JsonObject page = new JsonObject();
        page.addProperty("title", "Your referral code " + code);
        JsonObject calls = new JsonObject();
        calls.add("page", page);
        JsonObject reply = new JsonObject();
        reply.addProperty("PageUrl", bank.baseUrl() + "web/referral/" + code);
        reply.add("CallsToAction", calls);
        return new BankServer.Reply(200, reply);
    }

    /** The referral page of a code; its share button hands the code's link to the app. */
    private static BankServer.Reply referralPage(BankServer bank, String code)
    {
        for (BankServer.User user : bank.users.values())
        {
            if (!user.accounts.isEmpty() && referralCode(bank, user).equals(code))
            {
                JsonObject share = new JsonObject();
                share.addProperty("url", bank.baseUrl() + "join/" + code);
                share.addProperty("title", "Join me at the bank");
                share.addProperty("text", user.firstName + " invites you to open an account with code " + code + ":");
                return html("<!DOCTYPE html>\n<html><head><title>Refer a friend</title></head><body>\n"
                        + "<p>Your code: " + code + "</p>\n"
                        + "<button onclick=\"extoleShare.share('" + share.toString().replace("'", "\\'") + "')\">Share</button>\n</body></html>\n");
            }
        }
        BankServer.Reply reply = new BankServer.Reply(404, null);
        reply.document = "<!DOCTYPE html>\n<html><body><p>No such referral code</p></body></html>\n".getBytes(StandardCharsets.UTF_8);
        reply.contentType = "text/html; charset=utf-8";
        return reply;
    }

    /** The number's bars as a PNG image (each digit four bars of two pixels, black for a 1 bit), with a save button. */
    private static String barcodePage(String number)
    {
        BufferedImage image = new BufferedImage(number.length() * 8 + 8, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++)
        {
            int bar = (x - 4) / 2;
            boolean black = x >= 4 && bar < number.length() * 4 && ((number.charAt(bar / 4) - '0') >> (3 - bar % 4) & 1) == 1;
            for (int y = 0; y < image.getHeight(); y++)
            {
                image.setRGB(x, y, black ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(image, "png", png);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return "<!DOCTYPE html>\n<html><head><title>Store barcode</title></head><body>\n"
                + "<img id=\"barcode\" src=\"data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()) + "\">\n<p>" + number + "</p>\n"
                + "<button onclick=\"app.savePhoto(document.getElementById('barcode').src)\">Save to photos</button>\n</body></html>\n";
    }

    private static BankServer.Reply html(String page)
    {
        BankServer.Reply reply = new BankServer.Reply(200, null);
        reply.document = page.getBytes(StandardCharsets.UTF_8);
        reply.contentType = "text/html; charset=utf-8";
        return reply;
    }
}
