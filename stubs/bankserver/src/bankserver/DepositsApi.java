package bankserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * The bank stand-in's deposit and savings-vault endpoints: the account's direct-deposit numbers
 * (the account number sent encrypted with the session cipher), the account's agreements and
 * their acceptance, custom e-mail notifications (kept in the outbox) and transfers between the
 * user's card and vault accounts.
 */
final class DepositsApi
{
    static final int INSUFFICIENT_FUNDS = 30118001;
    static final int BAD_TRANSFER = 30118002;
    /** How long an eCash barcode is good for. */
    static final int ECASH_BARCODE_HOURS = 24;
    static final int CHECK_UNREADABLE = 30001;
    static final int CHECK_BACK_UNREADABLE = 30002;
    static final int CHECK_OVER_LIMIT = 30028;
    static final int CHECK_UNDER_MIN = 30033;
    /** The most one check may be for. */
    static final String CHECK_MAX = "2500.00";


    private DepositsApi()
    {
    }

    /** The reply for a v2/v3 rest resource of this area, or null when the resource is not one. */
    static BankServer.Reply route(BankServer bank, BankServer.Session session, String method, String resource, JsonObject request, String messageId)
    {
        if (resource.startsWith("Account/AchInformation/"))
        {
            return achInformation(bank, session, resource.substring("Account/AchInformation/".length()));
        }
        if (resource.equals("Account/Agreements"))
        {
            return "POST".equals(method) ? acceptAgreement(bank, session, request) : agreements(bank, session);
        }
        if (resource.equals("Notification/AddCustomNotification"))
        {
            return notification(bank, request);
        }
        if (resource.equals("Account/Transfer"))
        {
            return transfer(bank, session, request);
        }
        return null;
    }

    /** The gateway's eCash resources (the retailers that take cash for the card) and the vault's W-9 eligibility. */
    static BankServer.Reply ecash(BankServer bank, BankServer.Session session, String path, JsonObject request)
    {
        if (session == null || !session.loggedIn)
        {
            return new BankServer.Reply(401, BankServer.gatewayError(BankServer.SESSION_TIMEOUT, "Session timed out", null));
        }
        if (path.equals("moneymovement/v1/ecash/retailers"))
        {
            JsonObject reply = new JsonObject();
            reply.add("retailerlist", new Gson().toJsonTree(bank.ecashRetailers));
            return new BankServer.Reply(200, reply);
        }
        if (path.equals("moneymovement/v1/ecash/barcode"))
        {
            // A barcode for the retailer's till, good for the seeded hours; each new one replaces the last.
            String key = BankServer.string(request, "retailerkey");
            boolean known = bank.ecashRetailers.stream().anyMatch(retailer -> String.valueOf(((Number) retailer.get("retailerkey")).intValue()).equals(key));
            if (!known)
            {
                return new BankServer.Reply(400, BankServer.gatewayError(BankServer.NOT_FOUND, "No such retailer", null));
            }
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            session.user.ecashBarcode = key + String.format("%013d", Math.abs(UUID.randomUUID().getLeastSignificantBits()) % 10000000000000L);
            JsonObject reply = new JsonObject();
            reply.addProperty("barcodeid", session.user.ecashBarcode);
            reply.addProperty("barcodeidexpiration", utc.format(new Date(System.currentTimeMillis() + ECASH_BARCODE_HOURS * 3600000L)));
            return new BankServer.Reply(200, reply);
        }
        if (path.equals("moneymovement/v1/mrdc/eligibility"))
        {
            // An account that does not offer check deposit has its prerequisites to meet; then a user whose
            // identity the bank has not verified must scan an ID; otherwise no status holds the user back.
            JsonObject reply = new JsonObject();
            if (!feature(bank, session.user, "Funding.CheckDeposit"))
            {
                reply.addProperty("eligibilitystatus", "PreRequisitesNotMet");
            }
            else if (!session.user.identityVerified)
            {
                reply.addProperty("eligibilitystatus", "IDNotVerified");
            }
            return new BankServer.Reply(200, reply);
        }
        if (path.equals("account/v1/deposit/check"))
        {
            return checkDeposit(bank, session, request);
        }
        if (path.equals("account/v2/w9/eligibility"))
        {
            // A W-9 is asked for only where a vault of the user's earns interest.
            boolean interest = false;
            for (String id : session.user.accounts)
            {
                for (BankServer.Feature feature : bank.accounts.get(id).features)
                {
                    interest |= feature.identifier.equals("Vault.Interest") && feature.allowed;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("interestFeature", interest);
            reply.addProperty("w9termflag", false);
            reply.addProperty("failedssnvalidationattempcount", 0);
            return new BankServer.Reply(200, reply);
        }
        return new BankServer.Reply(404, BankServer.gatewayError(BankServer.NOT_FOUND, "No such endpoint: " + path, null));
    }

    private static BankServer.Account own(BankServer bank, BankServer.Session session, String accountId)
    {
        return session.user.accounts.contains(accountId) ? bank.accounts.get(accountId) : null;
    }

    private static BankServer.Reply achInformation(BankServer bank, BankServer.Session session, String accountId)
    {
        BankServer.Account account = own(bank, session, accountId);
        if (account == null || account.directDeposit == null)
        {
            return new BankServer.Reply(200, BankServer.gdcError(BankServer.NOT_FOUND, "No direct deposit for account " + accountId));
        }
        String messageId = UUID.randomUUID().toString();
        JsonObject ach = new JsonObject();
        ach.addProperty("AbaRoutingNumber", account.directDeposit.get("routingNumber"));
        ach.addProperty("AccountNumber", BankServer.encrypt(account.directDeposit.get("accountNumber"), session.sessionCipher, messageId));
        ach.addProperty("AccountType", account.directDeposit.get("accountType"));
        JsonObject header = new JsonObject();
        header.addProperty("MessageID", messageId);
        JsonObject reply = BankServer.success();
        reply.add("AchInformation", ach);
        reply.add("Header", header);
        return new BankServer.Reply(200, reply);
    }

    /** The agreements accepted on the user's accounts (an agreement not listed counts as accepted). */
    private static BankServer.Reply agreements(BankServer bank, BankServer.Session session)
    {
        JsonArray list = new JsonArray();
        for (String id : session.user.accounts)
        {
            for (Map.Entry<String, String> agreement : bank.accounts.get(id).agreements.entrySet())
            {
                JsonObject json = new JsonObject();
                json.addProperty("AgreementType", agreement.getKey());
                json.addProperty("AgreementState", agreement.getValue());
                list.add(json);
            }
        }
        JsonObject reply = BankServer.success();
        reply.add("Agreements", list);
        return new BankServer.Reply(200, reply);
    }

    /** Records each agreement state sent for one of the user's accounts. */
    private static BankServer.Reply acceptAgreement(BankServer bank, BankServer.Session session, JsonObject request)
    {
        BankServer.Account account = own(bank, session, BankServer.string(request, "AccountId"));
        if (account == null || !request.has("Agreements"))
        {
            return new BankServer.Reply(200, BankServer.gdcError(BankServer.NOT_FOUND, "No such account"));
        }
        for (JsonElement agreement : request.getAsJsonArray("Agreements"))
        {
            account.agreements.put(BankServer.string(agreement.getAsJsonObject(), "AgreementType"),
                BankServer.string(agreement.getAsJsonObject(), "AgreementState"));
        }
        return agreements(bank, session);
    }

    /** "Sends" the e-mail: each contact gets the notification's attribute values in the outbox. */
    private static BankServer.Reply notification(BankServer bank, JsonObject request)
    {
        JsonObject notification = request.getAsJsonObject("NotificationRequest");
        StringBuilder text = new StringBuilder();
        for (JsonElement attribute : notification.getAsJsonArray("AttributeValues"))
        {
            text.append(text.length() == 0 ? "" : " ").append(BankServer.string(attribute.getAsJsonObject(), "Value"));
        }
        for (JsonElement contact : notification.getAsJsonArray("Contacts"))
        {
            bank.outbox.add(new String[] {BankServer.string(contact.getAsJsonObject(), "Contact"), text.toString()});
        }
        return new BankServer.Reply(200, BankServer.success());
    }

    static BigDecimal available(BankServer.Account account)
    {
        BigDecimal amount = new BigDecimal(account.balance);
        for (Map<String, String> transaction : account.transactions)
        {
            if ("true".equals(transaction.get("pending")))
            {
                amount = amount.add(new BigDecimal(transaction.get("amount")));
            }
        }
        return amount;
    }

    /** Moves the amount between two of the user's accounts; no more than the source has available. */
    private static BankServer.Reply transfer(BankServer bank, BankServer.Session session, JsonObject request)
    {
        BankServer.Account source = own(bank, session, BankServer.string(request, "SourceAccountID"));
        BankServer.Account destination = own(bank, session, BankServer.string(request, "DestinationAccountID"));
        BigDecimal amount = request.has("Amount") ? request.get("Amount").getAsBigDecimal() : BigDecimal.ZERO;
        if (source == null || destination == null || source == destination || amount.signum() <= 0)
        {
            return new BankServer.Reply(200, BankServer.gdcError(BAD_TRANSFER, "The transfer is not valid"));
        }
        if (available(source).compareTo(amount) < 0)
        {
            return new BankServer.Reply(200, BankServer.gdcError(INSUFFICIENT_FUNDS, "The amount is more than the available balance"));
        }
        synchronized (bank)
        {
            source.balance = new BigDecimal(source.balance).subtract(amount).toPlainString();
            destination.balance = new BigDecimal(destination.balance).add(amount).toPlainString();
            String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
            source.transactions.add(transaction(date, "Transfer to " + destination.name, amount.negate()));
            destination.transactions.add(transaction(date, "Transfer from " + source.name, amount));
        }
        JsonObject reply = BankServer.success();
        reply.addProperty("SourceBalance", available(source));
        reply.addProperty("DestinationBalance", available(destination));
        reply.addProperty("TransferStatus", "Completed");
        reply.addProperty("TransferKey", source.transactions.size());
        return new BankServer.Reply(200, reply);
    }

    /**
     * A check deposited with the phone: both sides must be pictured and the amount within
     * the per-check limit; the deposit then waits as a pending transaction on hold.
     */
    private static BankServer.Reply checkDeposit(BankServer bank, BankServer.Session session, JsonObject request)
    {
        BigDecimal amount = request.has("checkamount") ? request.get("checkamount").getAsBigDecimal() : BigDecimal.ZERO;
        int error = !pictured(BankServer.string(request, "frontimage")) ? CHECK_UNREADABLE
            : !pictured(BankServer.string(request, "backimage")) ? CHECK_BACK_UNREADABLE
            : amount.compareTo(new BigDecimal("1.00")) < 0 ? CHECK_UNDER_MIN
            : amount.compareTo(new BigDecimal(CHECK_MAX)) > 0 ? CHECK_OVER_LIMIT : 0;
        if (error != 0)
        {
            return new BankServer.Reply(400, BankServer.gatewayError(error, "The check was not accepted", null));
        }
        BankServer.Account account = bank.accounts.get(session.user.accounts.get(0));
        Map<String, String> deposit = transaction(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()), "Mobile check deposit", amount);
        deposit.put("type", "Pending");
        deposit.put("referenceType", "CheckDeposit");
        deposit.put("stage", "OnHold");
        deposit.put("cancelable", "true");
        synchronized (bank)
        {
            account.transactions.add(deposit);
        }
        return new BankServer.Reply(200, new JsonObject());
    }

    private static boolean pictured(String base64)
    {
        try
        {
            return java.util.Base64.getMimeDecoder().decode(base64 == null ? "" : base64).length > 0;
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
    }

    private static boolean feature(BankServer bank, BankServer.User user, String identifier)
    {
        return bank.accounts.get(user.accounts.get(0)).features.stream().anyMatch(feature -> feature.identifier.equals(identifier) && feature.allowed);
    }

    private static Map<String, String> transaction(String date, String description, BigDecimal amount)
    {
        Map<String, String> transaction = new LinkedHashMap<>();
        transaction.put("id", "TX-" + UUID.randomUUID().toString().substring(0, 8));
        transaction.put("date", date);
        transaction.put("description", description);
        transaction.put("amount", amount.toPlainString());
        return transaction;
    }

}
