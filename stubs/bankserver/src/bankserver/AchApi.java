package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * The bank stand-in's linked outside bank accounts and bank transfers ("v2/rest/Account/BankTransfer/…"):
 * the user's linked banks with their status and trial-deposit amounts, the bank directory by
 * routing number, the transfer limits (seed achLimits, less what was moved in the last 24 hours
 * and 30 days) and the transfers, which add a pending transaction to the card account. Also the
 * gateway's pulls from an outside bank ("moneymovement/v1/ach/…"): their history, cancelling a
 * pending one, and the scheduled pulls, which can be deleted.
 */
final class AchApi
{
    static final int ADD_FAILED = 30416104;
    static final int REMOVE_FAILED = 30416111;
    static final int VERIFY_ATTEMPTS = 3;

    static final int OVER_24_HOUR_LIMIT = 305425;
    static final int MFA_CODE_INVALID = 41013;
    private static final String VERIFIED = "verified";

    private final BankServer bank;
    /** The link tokens handed out, with their user; each is good for one link. */
    private final Map<String, BankServer.User> linkTokens = new java.util.concurrent.ConcurrentHashMap<>();
    /** The phone codes sent, by tracking id; a checked one is marked verified until a schedule uses it. */
    private final Map<String, String> mfaCodes = new java.util.concurrent.ConcurrentHashMap<>();

    AchApi(BankServer bank)
    {
        this.bank = bank;
    }

    /** The reply for a BankTransfer resource, or null when the path is not one of these. */
    BankServer.Reply route(BankServer.Session session, String resource, String query, JsonObject request, String messageId)
    {
        BankServer.User user = session.user;
        String rest = resource.substring("Account/BankTransfer/".length());
        if (rest.equals("Enroll"))
        {
            user.bankTransferStatus = 1;
            return new BankServer.Reply(200, BankServer.success());
        }
        if (rest.startsWith("ExternalAccount/List/"))
        {
            return list(session);
        }
        if (rest.startsWith("ExternalAccount/BankInformation/"))
        {
            String routing = rest.substring("ExternalAccount/BankInformation/".length());
            String name = bank.banks.get(routing);
            if (name == null)
            {
                return new BankServer.Reply(200, BankServer.gdcError(BankServer.NOT_FOUND, "Unknown routing number " + routing));
            }
            JsonObject reply = BankServer.success();
            reply.addProperty("RoutingNumber", routing);
            reply.addProperty("BankName", name);
            // The app keeps a lookup only when it lists the bank's accounts (here, the bank itself).
            JsonObject info = new JsonObject();
            info.addProperty("RoutingNumber", routing);
            info.addProperty("BankName", name);
            JsonArray infos = new JsonArray();
            infos.add(info);
            reply.add("AccountsInformation", infos);
            return new BankServer.Reply(200, reply);
        }
        if (rest.equals("ExternalAccount/Add"))
        {
            return add(session, request, messageId);
        }
        if (rest.equals("ExternalAccount/Verify"))
        {
            return verify(user, request);
        }
        Map<String, String> linked = linked(user, BankServer.string(request, "ExternalAccountID") != null
            ? BankServer.string(request, "ExternalAccountID") : param(query, "ExternalAccountID"));
        if (rest.equals("ExternalAccount/Remove"))
        {
            if (linked == null)
            {
                return new BankServer.Reply(200, BankServer.gdcError(REMOVE_FAILED, "No such account"));
            }
            linked.put("status", "Deleted");
            return new BankServer.Reply(200, BankServer.success());
        }
        if (rest.startsWith("ExternalAccount/Limits/") && linked != null)
        {
            JsonObject reply = BankServer.success();
            reply.add("AccountLimits", limits(user));
            return new BankServer.Reply(200, reply);
        }
        if (rest.startsWith("ExternalAccount/Transfer/List/") && linked != null)
        {
            JsonArray transfers = new JsonArray();
            for (Map<String, String> transfer : user.achTransfers)
            {
                if (transfer.get("externalAccountId").equals(linked.get("externalAccountId")))
                {
                    transfers.add(transferJson(transfer));
                }
            }
            JsonObject reply = BankServer.success();
            reply.add("Transfers", transfers);
            return new BankServer.Reply(200, reply);
        }
        if (rest.equals("ExternalAccount/Transfer/Add"))
        {
            return transfer(session, request.getAsJsonObject("Transfer"));
        }
        return null;
    }

    /** The reply for a gateway ACH-pull resource ("moneymovement/v1/ach/…"), or null when the path is not one of these. */
    BankServer.Reply pull(BankServer.User user, String path, JsonObject request)
    {
        if (path.equals("moneymovement/v1/ach/eligibility"))
        {
            JsonObject reply = pullLimits(user);
            reply.addProperty("eligibilitystatus", "Approved");
            return new BankServer.Reply(200, reply);
        }
        if (path.equals("moneymovement/v1/ach/createlinktoken"))
        {
            String token = "link-" + UUID.randomUUID();
            linkTokens.put(token, user);
            JsonObject reply = new JsonObject();
            reply.addProperty("linktoken", token);
            return new BankServer.Reply(200, reply);
        }
        if (path.equals("moneymovement/v1/ach/linkaccounts"))
        {
            String token = BankServer.string(request, "publictoken");
            if (token == null || !token.startsWith("public-") || linkTokens.remove(token.substring("public-".length())) != user)
            {
                return new BankServer.Reply(400, BankServer.gatewayError(400, "The bank link has expired", null));
            }
            for (com.google.gson.JsonElement element : request.getAsJsonArray("ExternalAccounts"))
            {
                JsonObject external = element.getAsJsonObject();
                String[] routingAndNumber = BankServer.string(external, "accountid").split("-");
                Map<String, String> account = new LinkedHashMap<>();
                account.put("id", "PLA-" + UUID.randomUUID().toString().substring(0, 8));
                account.put("bankName", BankServer.string(external, "institutionname"));
                account.put("name", "Checking");
                account.put("routingNumber", routingAndNumber[0]);
                account.put("accountNumber", routingAndNumber[1]);
                user.achPullAccounts.add(account);
            }
            return new BankServer.Reply(200, new JsonObject());
        }
        if (path.equals("moneymovement/v1/ach/linked-accounts"))
        {
            JsonArray accounts = new JsonArray();
            for (Map<String, String> account : user.achPullAccounts)
            {
                JsonObject json = new JsonObject();
                json.addProperty("institutionname", account.get("bankName"));
                json.addProperty("accountname", account.get("name"));
                json.addProperty("accountnumberlast4", last4(account.get("accountNumber")));
                json.addProperty("accountreferenceid", account.get("id"));
                json.addProperty("routingnumber", account.get("routingNumber"));
                accounts.add(json);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("haslinkedaccount", accounts.size() > 0);
            reply.add("linkedaccounts", accounts);
            return new BankServer.Reply(200, reply);
        }
        if (path.equals("moneymovement/v1/ach/transfer/details"))
        {
            // Pulls start on the next business day and arrive within the seeded business days.
            java.time.LocalDate start = java.time.LocalDate.now().plusDays(1);
            while (start.getDayOfWeek().getValue() > 5 || bank.holidays.contains(start.toString()))
            {
                start = start.plusDays(1);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("deliverytimeframe", Integer.parseInt(bank.achLimits.get("PullDeliveryDays")));
            reply.addProperty("startdate", start.toString());
            return new BankServer.Reply(200, reply);
        }
        if (path.equals("moneymovement/v1/ach/transfer"))
        {
            Map<String, String> account = pullAccount(user, BankServer.string(request, "accountreferenceid"));
            BigDecimal amount = request.get("amount").getAsBigDecimal();
            JsonObject limits = pullLimits(user);
            boolean first = !completedPull(user);
            String verification = BankServer.string(request, "verificationid");
            if (account == null)
            {
                return new BankServer.Reply(400, BankServer.gatewayError(BankServer.NOT_FOUND, "No such linked account", null));
            }
            if (verification != null && !VERIFIED.equals(mfaCodes.remove(verification)))
            {
                return new BankServer.Reply(400, BankServer.gatewayError(MFA_CODE_INVALID, "The transfer was not verified", null));
            }
            if (amount.compareTo(limits.get(first ? "firsttransferlimit" : "rollingdaylimit").getAsBigDecimal()) > 0)
            {
                return new BankServer.Reply(400, BankServer.gatewayError(OVER_24_HOUR_LIMIT, "Over the 24-hour limit", null));
            }
            Map<String, String> pull = new LinkedHashMap<>();
            pull.put("id", "ACHP-" + UUID.randomUUID().toString().substring(0, 8));
            pull.put("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            pull.put("amount", amount.setScale(2).toPlainString());
            pull.put("status", "Pending");
            pull.put("bankName", account.get("bankName"));
            pull.put("accountNumber", account.get("accountNumber"));
            user.achPulls.add(0, pull);
            JsonObject reply = new JsonObject();
            reply.addProperty("initiateachtransferstatus", "0");  // went through: the account needs no new link
            return new BankServer.Reply(200, reply);
        }
        if (path.equals("account/v2/account/sendmfacode"))
        {
            // A one-time code to the user's phone; its tracking id names it at the check.
            String trackingId = UUID.randomUUID().toString();
            String code = String.format("%06d", (int) (Math.random() * 1000000));
            mfaCodes.put(trackingId, code);
            bank.outbox.add(new String[] {user.phone, code});
            System.out.println("Bank server: code " + code + " sent to " + user.phone);
            JsonObject reply = new JsonObject();
            reply.addProperty("trackingid", trackingId);
            return new BankServer.Reply(200, reply);
        }
        if (path.equals("account/v2/account/verifymfacode"))
        {
            String trackingId = BankServer.string(request, "trackingid");
            if (trackingId == null || !BankServer.string(request, "code").equals(mfaCodes.get(trackingId)))
            {
                return new BankServer.Reply(400, BankServer.gatewayError(MFA_CODE_INVALID, "The code is not correct", null));
            }
            mfaCodes.put(trackingId, VERIFIED);
            return new BankServer.Reply(200, new JsonObject());
        }
        if (path.equals("moneymovement/v1/ach/schedule"))
        {
            // A scheduled pull needs the phone code checked, when one is named.
            String verification = BankServer.string(request, "verificationid");
            Map<String, String> account = pullAccount(user, BankServer.string(request, "accountreferenceid"));
            if (account == null || verification != null && !VERIFIED.equals(mfaCodes.remove(verification)))
            {
                return new BankServer.Reply(400, BankServer.gatewayError(MFA_CODE_INVALID, "The schedule was not verified", null));
            }
            Map<String, String> schedule = new LinkedHashMap<>();
            schedule.put("id", "SCH-" + UUID.randomUUID().toString().substring(0, 8));
            schedule.put("amount", new BigDecimal(BankServer.string(request, "amount")).setScale(2).toPlainString());
            schedule.put("frequency", String.valueOf(request.get("frequencytype").getAsInt()));
            Date start = parseSent(BankServer.string(request, "startdate"));
            Date end = parseSent(BankServer.string(request, "enddate"));
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.setTime(start);
            schedule.put("day", String.valueOf(day.get(java.util.Calendar.DAY_OF_WEEK) - 1));
            schedule.put("startDate", new SimpleDateFormat("yyyy-MM-dd'T'00:00:00").format(start));
            schedule.put("endDate", end == null ? "9999-12-31T00:00:00" : new SimpleDateFormat("yyyy-MM-dd'T'00:00:00").format(end));
            schedule.put("memo", BankServer.string(request, "memo"));
            schedule.put("bankName", account.get("bankName"));
            schedule.put("accountNumber", account.get("accountNumber"));
            user.achSchedules.add(schedule);
            JsonObject reply = new JsonObject();
            reply.addProperty("initiateachtransferstatus", "0");
            return new BankServer.Reply(200, reply);
        }
        if (path.equals("moneymovement/v1/ach/transfer/history"))
        {
            JsonArray transfers = new JsonArray();
            boolean completed = false;
            for (Map<String, String> pull : user.achPulls)
            {
                JsonObject json = new JsonObject();
                json.addProperty("transactionreferenceid", pull.get("id"));
                json.addProperty("creationdate", pull.get("date"));
                json.addProperty("amount", new BigDecimal(pull.get("amount")));
                json.addProperty("bankname", pull.get("bankName"));
                json.addProperty("bankaccountnumber", pull.get("accountNumber"));
                json.addProperty("transferstatus", pull.get("status"));
                json.addProperty("transfertype", "AchPull");
                transfers.add(json);
                completed |= pull.get("status").equals("Successful");
            }
            JsonObject reply = new JsonObject();
            reply.add("transfers", transfers);
            reply.addProperty("hascompletedtransfer", completed);
            return new BankServer.Reply(200, reply);
        }
        if (path.equals("moneymovement/v1/ach/transfer/cancel"))
        {
            String id = BankServer.string(request, "transactionreferenceid");
            for (Map<String, String> pull : user.achPulls)
            {
                if (pull.get("id").equals(id) && pull.get("status").equals("Pending"))
                {
                    pull.put("status", "Canceled");
                    return new BankServer.Reply(200, new JsonObject());
                }
            }
            return new BankServer.Reply(400, BankServer.gatewayError(400, "Only a pending transfer can be canceled", null));
        }
        if (path.equals("moneymovement/v1/ach/schedules"))
        {
            JsonArray schedules = new JsonArray();
            for (Map<String, String> schedule : user.achSchedules)
            {
                JsonObject json = new JsonObject();
                json.addProperty("achtransferscheduleid", schedule.get("id"));
                json.addProperty("amount", new BigDecimal(schedule.get("amount")));
                json.addProperty("frequencytype", schedule.get("frequency"));
                json.addProperty("scheduleday", Integer.parseInt(schedule.get("day")));
                json.addProperty("startdate", schedule.get("startDate"));
                json.addProperty("enddate", schedule.get("endDate"));
                json.addProperty("memo", schedule.getOrDefault("memo", ""));
                json.addProperty("externalbankname", schedule.get("bankName"));
                json.addProperty("externalbankaccountnumber", schedule.get("accountNumber"));
                schedules.add(json);
            }
            JsonObject reply = new JsonObject();
            reply.add("schedules", schedules);
            return new BankServer.Reply(200, reply);
        }
        if (path.equals("moneymovement/v1/ach/schedule/delete"))
        {
            String id = BankServer.string(request, "achscheduleid");
            boolean removed = user.achSchedules.removeIf(schedule -> schedule.get("id").equals(id));
            return removed ? new BankServer.Reply(200, new JsonObject())
                : new BankServer.Reply(400, BankServer.gatewayError(BankServer.NOT_FOUND, "No such schedule", null));
        }
        return null;
    }

    /**
     * The bank's link page (the outside link service's stand-in): one link per bank of the
     * directory, each the exit address that names the bank and the account the user picks.
     */
    BankServer.Reply linkPage(String query)
    {
        String token = param(query, "token");
        StringBuilder page = new StringBuilder("<html><body><h1>Choose your bank</h1>");
        for (Map.Entry<String, String> entry : linkTokens.containsKey(token) ? bank.banks.entrySet() : java.util.Collections.<Map.Entry<String, String>>emptySet())
        {
            page.append("<p><a href=\"plaidlink://connected?public_token=public-").append(token)
                .append("&institution_id=").append(entry.getKey())
                .append("&institution_name=").append(entry.getValue().replace(" ", "+"))
                .append("&account_id=").append(entry.getKey()).append("-5550").append(entry.getKey().substring(5))
                .append("\">").append(entry.getValue()).append("</a></p>");
        }
        page.append("<p><a href=\"plaidlink://exit?event_name=EXIT\">Exit</a></p></body></html>");
        BankServer.Reply reply = new BankServer.Reply(200, null);
        reply.document = page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        reply.contentType = "text/html; charset=utf-8";
        return reply;
    }

    /** The pull limits: the first pull's, and the day's and month's less what was pulled (not canceled) in the last 24 hours and 30 days. */
    private JsonObject pullLimits(BankServer.User user)
    {
        BigDecimal day = BigDecimal.ZERO;
        BigDecimal month = BigDecimal.ZERO;
        long now = System.currentTimeMillis();
        for (Map<String, String> pull : user.achPulls)
        {
            long age = now - parse(pull.get("date")).getTime();
            if (!pull.get("status").equals("Canceled") && age < 30 * 86400000L)
            {
                month = month.add(new BigDecimal(pull.get("amount")));
                day = age < 86400000L ? day.add(new BigDecimal(pull.get("amount"))) : day;
            }
        }
        BigDecimal monthLeft = new BigDecimal(bank.achLimits.get("Pull30DayMax")).subtract(month).max(BigDecimal.ZERO);
        JsonObject json = new JsonObject();
        json.addProperty("firsttransferlimit", new BigDecimal(bank.achLimits.get("PullFirstMax")));
        json.addProperty("rollingdaylimit", new BigDecimal(bank.achLimits.get("Pull24HourMax")).subtract(day).max(BigDecimal.ZERO).min(monthLeft));
        json.addProperty("rollingmonthlimit", monthLeft);
        return json;
    }

    private static boolean completedPull(BankServer.User user)
    {
        return user.achPulls.stream().anyMatch(pull -> pull.get("status").equals("Successful"));
    }

    private static Map<String, String> pullAccount(BankServer.User user, String id)
    {
        return user.achPullAccounts.stream().filter(account -> account.get("id").equals(id)).findFirst().orElse(null);
    }

    /** A date as the app sends it ("MM-dd-yyyy HH:mm:ss"), or null when none is given. */
    private static Date parseSent(String date)
    {
        try
        {
            return date == null || date.isEmpty() ? null : new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").parse(date);
        }
        catch (java.text.ParseException e)
        {
            return null;
        }
    }

    private static String last4(String number)
    {
        return number.substring(Math.max(0, number.length() - 4));
    }

    private BankServer.Reply list(BankServer.Session session)
    {
        String messageId = UUID.randomUUID().toString();
        JsonArray list = new JsonArray();
        for (Map<String, String> linked : session.user.linkedBanks)
        {
            list.add(accountJson(linked, session, messageId));
        }
        JsonObject header = new JsonObject();
        header.addProperty("MessageID", messageId);
        JsonObject reply = BankServer.success();
        reply.add("Header", header);
        reply.addProperty("BankTransferUserStatus", session.user.bankTransferStatus);
        reply.add("ExternalBankAccounts", list);
        return new BankServer.Reply(200, reply);
    }

    private JsonObject accountJson(Map<String, String> linked, BankServer.Session session, String messageId)
    {
        String status = linked.getOrDefault("status", "Verified");
        JsonObject json = new JsonObject();
        json.addProperty("ExternalAccountID", linked.get("externalAccountId"));
        json.addProperty("BankName", linked.get("bankName"));
        json.addProperty("NickName", linked.get("nickName"));
        json.addProperty("AccountNumber", BankServer.encrypt(linked.get("accountNumber"), session.sessionCipher, messageId));
        json.addProperty("RoutingNumber", linked.get("routingNumber"));
        json.addProperty("AccountType", linked.getOrDefault("accountType", "Checking"));
        json.addProperty("AccountStatus", status);
        json.addProperty("AllowInboundTransfer", status.equals("Verified"));
        json.addProperty("AllowOutboundTransfer", status.equals("Verified"));
        return json;
    }

    private BankServer.Reply add(BankServer.Session session, JsonObject request, String messageId)
    {
        String routing = BankServer.string(request, "RoutingNumber");
        String number = BankServer.decrypt(BankServer.string(request, "AccountNumber"), session.sessionCipher, messageId);
        if (routing == null || !bank.banks.containsKey(routing) || number == null || number.length() < 3)
        {
            return new BankServer.Reply(200, BankServer.gdcError(ADD_FAILED, "The account could not be added"));
        }
        Map<String, String> linked = new LinkedHashMap<>();
        linked.put("externalAccountId", "EXT-" + UUID.randomUUID().toString().substring(0, 8));
        linked.put("bankName", bank.banks.get(routing));
        linked.put("routingNumber", routing);
        linked.put("accountNumber", number);
        linked.put("accountType", BankServer.string(request, "AccountType"));
        linked.put("nickName", BankServer.string(request, "NickName"));
        linked.put("status", "VerificationPending");
        // The two trial deposits the bank sends, each under a dollar; the user reads them off the statement.
        linked.put("deposit1", "0." + String.format("%02d", 1 + (int) (Math.random() * 98)));
        linked.put("deposit2", "0." + String.format("%02d", 1 + (int) (Math.random() * 98)));
        linked.put("attempts", String.valueOf(VERIFY_ATTEMPTS));
        session.user.linkedBanks.add(linked);
        String replyId = UUID.randomUUID().toString();
        JsonObject header = new JsonObject();
        header.addProperty("MessageID", replyId);
        JsonObject reply = BankServer.success();
        reply.add("Header", header);
        reply.add("ExternalAccountInformation", accountJson(linked, session, replyId));
        return new BankServer.Reply(200, reply);
    }

    private BankServer.Reply verify(BankServer.User user, JsonObject request)
    {
        Map<String, String> linked = linked(user, BankServer.string(request, "ExternalAccountID"));
        if (linked == null)
        {
            return new BankServer.Reply(200, BankServer.gdcError(BankServer.NOT_FOUND, "No such account"));
        }
        if ("VerificationPending".equals(linked.get("status")))
        {
            BigDecimal one = request.get("Deposit1").getAsBigDecimal();
            BigDecimal two = request.get("Deposit2").getAsBigDecimal();
            BigDecimal sent1 = new BigDecimal(linked.get("deposit1"));
            BigDecimal sent2 = new BigDecimal(linked.get("deposit2"));
            boolean match = one.compareTo(sent1) == 0 && two.compareTo(sent2) == 0
                || one.compareTo(sent2) == 0 && two.compareTo(sent1) == 0;
            int attempts = Integer.parseInt(linked.get("attempts")) - (match ? 0 : 1);
            linked.put("attempts", String.valueOf(attempts));
            linked.put("status", match ? "Verified" : attempts > 0 ? "VerificationPending" : "VerificationFailed");
        }
        JsonObject reply = BankServer.success();
        reply.addProperty("LatestAccountStatus", linked.get("status"));
        reply.addProperty("RemainingVerificationAttempts", linked.get("attempts"));
        return new BankServer.Reply(200, reply);
    }

    private BankServer.Reply transfer(BankServer.Session session, JsonObject transfer)
    {
        BankServer.User user = session.user;
        Map<String, String> linked = linked(user, BankServer.string(transfer, "ExternalAccountID"));
        boolean inbound = transfer.get("TransferDirection").getAsInt() == 1;
        BigDecimal amount = transfer.get("Amount").getAsBigDecimal();
        JsonObject limits = limits(user);
        String side = inbound ? "Inbound" : "Outbound";
        BankServer.Account account = bank.accounts.get(user.accounts.get(0));
        if (linked == null || !"Verified".equals(linked.get("status"))
            || amount.compareTo(limits.get(side + "CapacityMin").getAsBigDecimal()) < 0
            || amount.compareTo(limits.get(side + "CapacityMax").getAsBigDecimal()) > 0)
        {
            return new BankServer.Reply(200, BankServer.gdcError(BankServer.NOT_FOUND, "The transfer is not within the limits"));
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("transferId", "TR-" + UUID.randomUUID().toString().substring(0, 8));
        row.put("externalAccountId", linked.get("externalAccountId"));
        row.put("direction", inbound ? "1" : "2");
        row.put("amount", amount.toPlainString());
        row.put("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        row.put("status", "Pending");
        user.achTransfers.add(row);
        Map<String, String> pending = new LinkedHashMap<>();
        pending.put("id", row.get("transferId"));
        pending.put("date", row.get("date"));
        pending.put("description", (inbound ? "Transfer from " : "Transfer to ") + linked.get("bankName"));
        pending.put("amount", (inbound ? amount : amount.negate()).toPlainString());
        pending.put("pending", "true");
        account.transactions.add(pending);
        JsonObject reply = BankServer.success();
        reply.add("Transfer", transferJson(row));
        return new BankServer.Reply(200, reply);
    }

    /** The seeded limits, each capacity less what moved that way in the last 24 hours and 30 days. */
    private JsonObject limits(BankServer.User user)
    {
        JsonObject json = new JsonObject();
        long now = System.currentTimeMillis();
        BigDecimal global = BigDecimal.ZERO;
        for (String side : new String[] {"Inbound", "Outbound"})
        {
            BigDecimal day = BigDecimal.ZERO;
            BigDecimal month = BigDecimal.ZERO;
            for (Map<String, String> transfer : user.achTransfers)
            {
                long age = now - parse(transfer.get("date")).getTime();
                if (transfer.get("direction").equals(side.equals("Inbound") ? "1" : "2") && age < 30 * 86400000L)
                {
                    BigDecimal amount = new BigDecimal(transfer.get("amount"));
                    month = month.add(amount);
                    day = age < 86400000L ? day.add(amount) : day;
                }
            }
            global = global.add(month);
            BigDecimal dayMax = new BigDecimal(bank.achLimits.get(side + "24HourMax"));
            BigDecimal monthMax = new BigDecimal(bank.achLimits.get(side + "30DayMax"));
            json.addProperty(side + "CapacityMin", new BigDecimal(bank.achLimits.get("CapacityMin")));
            json.addProperty(side + "CapacityMax", dayMax.subtract(day).min(monthMax.subtract(month)).max(BigDecimal.ZERO));
            json.addProperty(side + "24HourMax", dayMax);
            json.addProperty(side + "30DayMax", monthMax);
        }
        json.addProperty("Global30DayMax", new BigDecimal(bank.achLimits.get("Global30DayMax")));
        return json;
    }

    private static JsonObject transferJson(Map<String, String> transfer)
    {
        JsonObject json = new JsonObject();
        json.addProperty("TransferID", transfer.get("transferId"));
        json.addProperty("ExternalAccountID", transfer.get("externalAccountId"));
        json.addProperty("TransferDirection", Integer.parseInt(transfer.get("direction")));
        json.addProperty("Amount", new BigDecimal(transfer.get("amount")));
        json.addProperty("TransferDate", transfer.get("date"));
        json.addProperty("TransferStatus", transfer.get("status"));
        return json;
    }

    private static Map<String, String> linked(BankServer.User user, String externalAccountId)
    {
        for (Map<String, String> linked : user.linkedBanks)
        {
            if (linked.get("externalAccountId").equals(externalAccountId) && !"Deleted".equals(linked.get("status")))
            {
                return linked;
            }
        }
        return null;
    }

    private static String param(String query, String name)
    {
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            if (pair.startsWith(name + "="))
            {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static Date parse(String date)
    {
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date);
        }
        catch (java.text.ParseException e)
        {
            return new Date(0);
        }
    }

}
