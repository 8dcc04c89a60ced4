package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

import bankserver.BankServer.Account;
import bankserver.BankServer.Reply;
import bankserver.BankServer.Session;

/**
 * The bank stand-in's cash-back rewards: each account's "rewards" (seed.json) keeps the program
 * type, the maximum reward, the required monthly-fee count, this year's accrued (pending) amount
 * with its months, and last year's amount available to redeem. Answers are computed from them.
 */
final class RewardsApi
{
    private RewardsApi()
    {
    }

    /** The answer for a rewards path, or null when the path is not one of these. */
    static Reply route(BankServer bank, Session session, String path)
    {
        String resource = path.replaceFirst("^v[23]/rest/", "");
        if (!resource.startsWith("Account/RewardInfo/"))
        {
            return null;
        }
        if (session == null || !session.loggedIn)
        {
            return new Reply(200, BankServer.gdcError(BankServer.SESSION_TIMEOUT, "Session timed out"));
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
        list.add(year("CurrentRewardYear", rewards.get("pending"), monthsAccrued, account));
        list.add(year("PreviousRewardYear", rewards.get("available"), 12, account));
        reply.add("RewardInformationList", list);
        return new Reply(200, reply);
    }

    private static JsonObject year(String type, String amount, int monthsAccrued, Account account)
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
        year.add("MonthlyCycleList", new JsonArray());
        return year;
    }
}
