package bankserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

import bankserver.BankServer.Account;
import bankserver.BankServer.Reply;
import bankserver.BankServer.Session;

/**
 * The bank stand-in's card management: each account's card (seed.json "card") keeps its status,
 * CVV and expiry, PIN, lock state, image type, a lost/stolen report with its replacement and
 * tracking status, and the virtual card numbers. Every answer is computed from that state.
 */
final class CardsApi
{
    static final int BAD_CARD_DETAILS = 30316003;
    static final int BAD_PASSWORD = 3011648;
    static final long DAY = 24 * 60 * 60 * 1000L;
    static final List<String> CARD_PATHS = Arrays.asList("account/v2/account/card/lock/1", "account/v2/account/card/lock/2",
        "account/v2/account/card/tracking", "account/v2/account/close/status", "account/v2/account/ssotoken",
        "User/Password/VerificationCode", "Card/ATMPin/Set", "Card/Activate", "Card/ReplaceCardStatus", "Card/Replace",
        "Account/VirtualCard");

    private CardsApi()
    {
    }

    /** The answer for a card path, or null when the path is not one of these. */
    static Reply route(BankServer bank, Session session, String path, JsonObject request, String messageId)
    {
        String resource = path.replaceFirst("^v[23]/rest/", "");
        if (!CARD_PATHS.contains(resource))
        {
            return null;
        }
        if (session == null || !session.loggedIn)
        {
            return new Reply(200, BankServer.gdcError(BankServer.SESSION_TIMEOUT, "Session timed out"));
        }
        Account account = bank.accounts.get(session.user.accounts.get(0));
        Map<String, String> card = account.card;
        switch (resource)
        {
            case "account/v2/account/card/lock/1":
            case "account/v2/account/card/lock/2":
                return lock(card, path.endsWith("1"));
            case "account/v2/account/card/tracking":
                return tracking(card);
            case "account/v2/account/close/status":
                JsonObject status = new JsonObject();
                // A balance left to spend keeps the closure in spend-down; an empty account closes.
                status.addProperty("accountclosurestatus", Double.parseDouble(account.balance) > 0 ? 1 : 2);
                return new Reply(200, status);
            case "account/v2/account/ssotoken":
                JsonObject token = new JsonObject();
                token.addProperty("ssoclienttoken", UUID.randomUUID().toString());
                return new Reply(200, token);
            case "User/Password/VerificationCode":
                // The app sends the current password under UserID.
                return session.user.password.equals(BankServer.string(request, "UserID"))
                    ? new Reply(200, BankServer.success())
                    : new Reply(200, BankServer.gdcError(BAD_PASSWORD, "The password is not correct"));
            case "Card/ATMPin/Set":
                card.put("pin", BankServer.decrypt(BankServer.string(request, "ATMPin"), session.sessionCipher, messageId));
                return new Reply(200, BankServer.success());
            case "Card/Activate":
                return activate(account, session, request, messageId);
            case "Card/ReplaceCardStatus":
                JsonObject replaced = BankServer.success();
                replaced.addProperty("Reported", card.containsKey("reportedOn"));
                return new Reply(200, replaced);
            case "Card/Replace":
                card.put("reportedOn", String.valueOf(System.currentTimeMillis()));
                card.put("replacementReason", BankServer.string(request, "ReplacementReason"));
                allow(account, "Card.AllowTracking", true);
                return new Reply(200, BankServer.success());
            case "Account/VirtualCard":
            default:
                return virtualCard(card, session);
        }
    }

    /** Adds the card's state to a summary account's card, and its last lost/stolen report. */
    static void addCards(JsonObject json, Account account)
    {
        if (account.card == null)
        {
            return;
        }
        JsonObject card = json.getAsJsonArray("Card").get(0).getAsJsonObject();
        card.addProperty("ImageType", account.card.getOrDefault("imageType", "Standard"));
        card.addProperty("LockCardStatus", account.card.getOrDefault("lockStatus", "Unlocked"));
        card.addProperty("LockCardDate", account.card.get("lockDate"));
        if (account.card.containsKey("reportedOn"))
        {
            json.addProperty("LastReportLostStolenRecentlyOrdered", date(Long.parseLong(account.card.get("reportedOn"))));
        }
    }

    private static Reply lock(Map<String, String> card, boolean lock)
    {
        card.put("lockStatus", lock ? "Locked" : "Unlocked");
        card.put("lockDate", date(System.currentTimeMillis()));
        JsonObject reply = new JsonObject();
        reply.addProperty("lockstatus", card.get("lockStatus"));
        reply.addProperty("lockcarddate", card.get("lockDate"));
        return new Reply(200, reply);
    }

    /** The replacement moves on with time: made the first day, mailed until the fifth, then home. */
    private static Reply tracking(Map<String, String> card)
    {
        long ordered = Long.parseLong(card.getOrDefault("reportedOn", card.getOrDefault("issuedOn", "0")));
        long days = (System.currentTimeMillis() - ordered) / DAY;
        JsonObject reply = new JsonObject();
        reply.addProperty("transitionstatus", days < 1 ? "CardInProduction" : days < 5 ? "CardMailed" : "CardInHome");
        reply.addProperty("cardestimateddeliverydate", date(ordered + 7 * DAY));
        return new Reply(200, reply);
    }

    private static Reply activate(Account account, Session session, JsonObject request, String messageId)
    {
        Map<String, String> card = account.card;
        String cvv = BankServer.decrypt(BankServer.string(request, "CVV"), session.sessionCipher, messageId);
        String expiration = BankServer.decrypt(BankServer.string(request, "CardExpiration"), session.sessionCipher, messageId);
        if (!card.get("cvv").equals(cvv) || !card.get("expiration").equals(expiration))
        {
            return new Reply(200, BankServer.gdcError(BAD_CARD_DETAILS, "The card details do not match"));
        }
        card.put("status", "Active");
        card.put("pin", BankServer.decrypt(BankServer.string(request, "ATMPin"), session.sessionCipher, messageId));
        allow(account, "Card.Activate", false);
        JsonObject reply = BankServer.success();
        reply.addProperty("IsActive", true);
        return new Reply(200, reply);
    }

    private static void allow(Account account, String identifier, boolean allowed)
    {
        for (BankServer.Feature feature : account.features)
        {
            if (feature.identifier.equals(identifier))
            {
                feature.allowed = allowed;
            }
        }
    }

    /** The virtual card's numbers, field-encrypted with the session cipher for the reply's message id. */
    private static Reply virtualCard(Map<String, String> card, Session session)
    {
        JsonObject reply = BankServer.success();
        JsonObject header = new JsonObject();
        String messageId = UUID.randomUUID().toString();
        header.addProperty("MessageID", messageId);
        reply.add("Header", header);
        reply.addProperty("PAN", BankServer.encrypt(card.get("virtualPan"), session.sessionCipher, messageId));
        reply.addProperty("CVV", BankServer.encrypt(card.get("virtualCvv"), session.sessionCipher, messageId));
        reply.addProperty("ExpirationDate", BankServer.encrypt(card.get("virtualExpiration"), session.sessionCipher, messageId));
        return new Reply(200, reply);
    }


    private static String date(long millis)
    {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(millis));
    }
}
