package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Year;
import java.util.Map;

import bankserver.BankServer.Account;
import bankserver.BankServer.Reply;
import bankserver.BankServer.Session;

/**
 * The bank stand-in's cash-back rewards (and overdraft protection, below): each account's "rewards" (seed.json) keeps the program
 * type, the maximum reward, the required monthly-fee count, this year's accrued (pending) amount
 * with its months, and last year's amount available to redeem. Answers are computed from them.
 */
final class RewardsApi
{
    static final int NOTHING_TO_REDEEM = 40901;
    static final int OVERDRAFT_UNCHANGED = 40902;

    private RewardsApi()
    {
    }

    /** The answer for a rewards path, or null when the path is not one of these. */
    static Reply route(BankServer bank, Session session, String path, JsonObject request)
    {
        String resource = path.replaceFirst("^v[23]/rest/", "");
        if (!resource.startsWith("Account/RewardInfo/") && !resource.equals("Account/RedeemReward"))
        {
            return null;
        }
        if (session == null || !session.loggedIn)
        {
            return new Reply(200, BankServer.gdcError(BankServer.SESSION_TIMEOUT, "Session timed out"));
        }
        if (resource.equals("Account/RedeemReward"))
        {
            return redeem(bank, session, request.get("AccountKey").getAsString());
        }
        Account account = bank.accounts.get(resource.substring("Account/RewardInfo/".length()));
        if (account == null || account.rewards == null || !session.user.accounts.contains(account.accountId))
        {
            return new Reply(200, BankServer.gdcError(BankServer.NOT_FOUND, "No rewards for this account"));
        }
        Map<String, String> rewards = account.rewards;
        JsonObject reply = BankServer.success();
        reply.addProperty("CashRewardTypeKey", Integer.parseInt(rewards.get("typeKey")));
        reply.addProperty("MaxRewardAmount", new BigDecimal(rewards.get("maxReward")));
        reply.addProperty("RequiredMmfCount", Integer.parseInt(rewards.get("requiredMmf")));
        JsonArray list = new JsonArray();
        int monthsAccrued = Integer.parseInt(rewards.get("monthsAccrued"));
        // Each year's reward becomes redeemable on January 15 of the year after.
        int thisYear = Year.now().getValue();
        list.add(year("CurrentRewardYear", rewards.get("pending"), monthsAccrued, thisYear + 1, account));
        list.add(year("PreviousRewardYear", rewards.get("available"), 12, thisYear, account));
        reply.add("RewardInformationList", list);
        return new Reply(200, reply);
    }

    /** Adds last year's reward to the balance; refused when nothing is available. */
    private static Reply redeem(BankServer bank, Session session, String accountId)
    {
        Account account = bank.accounts.get(accountId);
        if (account == null || account.rewards == null || !session.user.accounts.contains(accountId)
            || new BigDecimal(account.rewards.get("available")).signum() <= 0)
        {
            return new Reply(200, BankServer.gdcError(NOTHING_TO_REDEEM, "No cash back is available to redeem"));
        }
        account.balance = new BigDecimal(account.balance).add(new BigDecimal(account.rewards.get("available"))).toPlainString();
        account.rewards.put("available", "0.00");
        return new Reply(200, BankServer.success());
    }

    /**
     * Overdraft protection of the user's first account ("overdraft" in seed.json: opted in or not,
     * the tier the account qualifies for, the cushion and each tier's fee): the eligibility, and
     * opting in and out, each refused when it changes nothing.
     */
    static Reply overdraft(BankServer bank, Session session, String path)
    {
        if (session == null || !session.loggedIn)
        {
            return new Reply(401, BankServer.gatewayError(BankServer.SESSION_TIMEOUT, "Session timed out", null));
        }
        Map<String, String> overdraft = bank.accounts.get(session.user.accounts.get(0)).overdraft;
        boolean optedIn = Boolean.parseBoolean(overdraft.get("optedIn"));
        String tier = overdraft.get("qualifiedTier");
        switch (path)
        {
            case "account/v2/overdraft/eligibility":
                JsonObject reply = new JsonObject();
                reply.addProperty("OptinStatus", optedIn);
                reply.addProperty("QualifiedTier", tier);
                reply.addProperty("CurrentTier", optedIn ? tier : "NoTier");
                reply.addProperty("CushionLimit", new BigDecimal(overdraft.get("cushionLimit")));
                if (tier.equals("NoTier"))
                {
                    reply.addProperty("IneligibilityReasonKey", "NoDD");
                }
                JsonArray conditions = new JsonArray();
                for (String each : new String[] {"OD1", "OD2", "OD3"})
                {
                    JsonObject condition = new JsonObject();
                    condition.addProperty("Tier", each);
                    JsonObject fee = new JsonObject();
                    fee.addProperty("FeeAmount", new BigDecimal(overdraft.get("fee." + each)));
                    condition.add("OverdraftFee", fee);
                    conditions.add(condition);
                }
                reply.add("OverdraftConditions", conditions);
                return new Reply(200, reply);
            case "account/v2/overdraft/optin":
                if (optedIn || tier.equals("NoTier"))
                {
                    return new Reply(400, BankServer.gatewayError(OVERDRAFT_UNCHANGED, "The account can't be opted in", null));
                }
                overdraft.put("optedIn", "true");
                return new Reply(200, new JsonObject());
            case "account/v2/overdraft/optout":
                if (!optedIn)
                {
                    return new Reply(400, BankServer.gatewayError(OVERDRAFT_UNCHANGED, "The account is not opted in", null));
                }
                overdraft.put("optedIn", "false");
                return new Reply(200, new JsonObject());
            default:
                return new Reply(404, BankServer.gatewayError(BankServer.NOT_FOUND, "No such endpoint: " + path, null));
        }
    }

    private static JsonObject year(String type, String amount, int monthsAccrued, int redeemableYear, Account account)
    {
        JsonObject year = new JsonObject();
        year.addProperty("RewardType", type);
        JsonArray statuses = new JsonArray();
        if (new BigDecimal(account.balance).signum() < 0)
        {
            statuses.add("NegativeBalance");
        }
        year.add("RewardStatusList", statuses);
        year.addProperty("AccruedBalance", new BigDecimal(amount));
        year.addProperty("MonthsAccrued", monthsAccrued);
        year.addProperty("MonthsTotal", 12);
        year.addProperty("RedeemableDate", redeemableYear + "-01-15T00:00:00");
        year.add("MonthlyCycleList", new JsonArray());
        return year;
    }
}
