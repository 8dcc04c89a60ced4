package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * The bank stand-in's answers for the dashboard's area: transaction history paged by endDate and
 * count, pending transactions, search by Term, paper checks written, check images and the
 * decision on a held check deposit. Part of the stand-in BankServer; route returns null for a
 * path that is not this area's.
 */
final class DashboardApi
{
    /** Seed keys of a transaction and the JSON fields the app reads them from. */
    private static final String[][] FIELDS = {
        {"id", "TransactionReferenceID"}, {"date", "TransactionDate"}, {"description", "Description"},
        {"merchant", "Merchant"}, {"category", "MerchantCategory"}, {"categoryType", "MerchantCategoryType"},
        {"city", "MerchantCity"}, {"state", "MerchantState"}, {"zip", "ZipCode"},
        {"referenceType", "TransactionReferenceType"}, {"stage", "TransactionStage"},
        {"fundsAvailable", "FundsAvailableDate"}};

    private DashboardApi()
    {
    }

    static BankServer.Reply route(BankServer bank, BankServer.Session session, String method, String resource, String query,
                                  JsonObject request)
    {
        Map<String, String> params = params(query);
        BankServer.Account account = bank.accounts.get(session.user.accounts.get(0));
        if (resource.startsWith("Account/Transactions/"))
        {
            String[] parts = resource.split("/");
            account = session.user.accounts.contains(parts[3]) ? bank.accounts.get(parts[3]) : null;
            if (account == null)
            {
                return new BankServer.Reply(200, BankServer.gdcError(BankServer.NOT_FOUND, "No such account: " + parts[3]));
            }
            switch (parts[2])
            {
                case "Historic":
                    return historic(account, params);
                case "Pending":
                    return list("Transactions", transactions(account, "true", null));
                case "Search":
                    return list("Transactions", transactions(account, null, params.get("Term")));
                default:
                    return null;
            }
        }
        if (resource.equals("Payment/WrittenCheck/List"))
        {
            // An account that the back office keeps from writing checks has no check list.
            if (account.features.stream().noneMatch(feature -> feature.identifier.equals("WrittenCheck") && feature.allowed))
            {
                return new BankServer.Reply(200, BankServer.gdcError(BankServer.NOT_FOUND, "No written checks on this account"));
            }
            return writtenChecks(account, params);
        }
        if (resource.startsWith("Account/Funding/CheckAccept/ImageInquiry/"))
        {
            Map<String, String> transaction = find(account.transactions, "id", resource.substring(resource.lastIndexOf('/') + 1));
            if (transaction == null || !"CheckDeposit".equals(transaction.get("referenceType")))
            {
                return new BankServer.Reply(200, BankServer.gdcError(BankServer.NOT_FOUND, "No check deposit " + resource));
            }
            JsonObject image = new JsonObject();
            image.addProperty("RemoteDepositTransactionKey", transaction.get("id"));
            image.addProperty("FaceType", "1".equals(params.get("ImageType")) ? "Back" : "Front");
            image.addProperty("Data", checkImage(transaction.get("amount"), "1".equals(params.get("ImageType"))));
            JsonArray images = new JsonArray();
            images.add(image);
            return list("Images", images);
        }
        if (resource.startsWith("Payment/WrittenCheck/ImageInquiry/"))
        {
            Map<String, String> check = find(account.writtenChecks, "checkNumber", params.get("CheckNumber"));
            if (check == null)
            {
                return new BankServer.Reply(200, BankServer.gdcError(BankServer.NOT_FOUND, "No check " + params.get("CheckNumber")));
            }
            JsonObject reply = BankServer.success();
            reply.addProperty("Image", checkImage(check.get("amount"), "1".equals(params.get("ImageType"))));
            return new BankServer.Reply(200, reply);
        }
        if (resource.startsWith("Account/Statement/"))
        {
            return resource.startsWith("Account/Statement/List/") ? statements(account) : statement(account, params.get("StatementID"));
        }
        if (resource.equals("Notification/"))
        {
            return notifications(session.user, params);
        }
        if (resource.equals("Notification/MarkAsRead"))
        {
            for (JsonElement id : request.getAsJsonArray("NotificationIds"))
            {
                Map<String, String> notification = find(session.user.notifications, "id", id.getAsString());
                if (notification != null)
                {
                    notification.put("isRead", String.valueOf(request.get("IsRead").getAsBoolean()));
                }
            }
            return new BankServer.Reply(200, BankServer.success());
        }
        if (resource.equals("Account/Funding/CheckAccept/Update"))
        {
            return holdDecision(account, BankServer.string(request, "TransactionReferenceID"), BankServer.string(request, "OptOutDecision"));
        }
        return null;
    }

    /** Posted history, newest first, up to endDate, at most count of them. */
    private static BankServer.Reply historic(BankServer.Account account, Map<String, String> params)
    {
        SimpleDateFormat zulu = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        zulu.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date end;
        try
        {
            end = zulu.parse(params.get("endDate"));
        }
        catch (ParseException | NullPointerException e)
        {
            return new BankServer.Reply(200, BankServer.gdcError(30013008, "Invalid endDate"));
        }
        int count = Integer.parseInt(params.getOrDefault("count", "50"));
        List<Map<String, String>> older = new ArrayList<>();
        for (Map<String, String> transaction : account.transactions)
        {
            if (!"true".equals(transaction.get("pending")) && !date(transaction.get("date")).after(end))
            {
                older.add(transaction);
            }
        }
        older.sort((a, b) -> date(b.get("date")).compareTo(date(a.get("date"))));
        List<Map<String, String>> page = older.subList(0, Math.min(count, older.size()));
        JsonArray list = new JsonArray();
        for (Map<String, String> transaction : page)
        {
            list.add(transactionJson(transaction));
        }
        BankServer.Reply reply = list("Transactions", list);
        if (!page.isEmpty())
        {
            reply.body.addProperty("LastTransactionDate", page.get(page.size() - 1).get("date"));
        }
        reply.body.addProperty("NoMoreTransactionsAvailable", page.size() == older.size());
        return reply;
    }

    /** The pending ones (pending "true"), or those whose texts hold the term (any case). */
    private static JsonArray transactions(BankServer.Account account, String pending, String term)
    {
        JsonArray list = new JsonArray();
        for (Map<String, String> transaction : account.transactions)
        {
            String texts = (transaction.get("description") + " " + transaction.get("merchant") + " " + transaction.get("category")).toLowerCase();
            if (pending != null ? pending.equals(transaction.get("pending")) : texts.contains(term.trim().toLowerCase()))
            {
                list.add(transactionJson(transaction));
            }
        }
        return list;
    }

    private static JsonObject transactionJson(Map<String, String> transaction)
    {
        JsonObject json = new JsonObject();
        for (String[] field : FIELDS)
        {
            json.addProperty(field[1], transaction.get(field[0]));
        }
        boolean pending = "true".equals(transaction.get("pending"));
        json.addProperty("Type", transaction.getOrDefault("type", pending ? "Pending" : "Posted"));
        BigDecimal amount = new BigDecimal(transaction.get("amount"));
        json.addProperty("IsCredit", amount.signum() >= 0);
        json.addProperty("Amount", amount.abs());
        json.addProperty("Cancelable", "true".equals(transaction.get("cancelable")));
        if (!pending)
        {
            json.addProperty("PostDate", transaction.get("date"));
        }
        return json;
    }

    /** Fees paid (transactions marked fee) in the last calendar month and since the year began. */
    static JsonObject fees(BankServer.Account account)
    {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String thisMonth = day.format(month.getTime());
        month.add(Calendar.MONTH, -1);
        String lastMonth = day.format(month.getTime());
        String thisYear = thisMonth.substring(0, 4);
        BigDecimal prior = BigDecimal.ZERO;
        BigDecimal year = BigDecimal.ZERO;
        for (Map<String, String> transaction : account.transactions)
        {
            String date = transaction.get("date");
            if ("true".equals(transaction.get("fee")))
            {
                BigDecimal amount = new BigDecimal(transaction.get("amount")).abs();
                prior = date.compareTo(lastMonth) >= 0 && date.compareTo(thisMonth) < 0 ? prior.add(amount) : prior;
                year = date.startsWith(thisYear) ? year.add(amount) : year;
            }
        }
        month.add(Calendar.MONTH, 1);
        month.add(Calendar.DAY_OF_MONTH, -1);
        JsonObject priorMonth = new JsonObject();
        priorMonth.addProperty("Amount", prior);
        priorMonth.addProperty("EndDate", day.format(month.getTime()));
        JsonObject yearToDate = new JsonObject();
        yearToDate.addProperty("Amount", year);
        yearToDate.addProperty("EndDate", day.format(new Date()));
        JsonObject json = new JsonObject();
        json.add("PriorMonth", priorMonth);
        json.add("YearToDate", yearToDate);
        return json;
    }

    /** Whether the user took the deposit account agreement, with the primary account's product. */
    static BankServer.Reply daa(BankServer bank, BankServer.User user)
    {
        JsonObject reply = new JsonObject();
        reply.addProperty("isdaauser", user.daaUser);
        reply.addProperty("productkey", bank.accounts.get(user.accounts.get(0)).productId);
        return new BankServer.Reply(200, reply);
    }

    private static BankServer.Reply statements(BankServer.Account account)
    {
        JsonArray list = new JsonArray();
        for (Map<String, String> statement : account.statements)
        {
            JsonObject json = new JsonObject();
            json.addProperty("StatementId", statement.get("id"));
            json.addProperty("ContentType", "pdf");
            json.addProperty("StartDate", statement.get("start"));
            json.addProperty("EndDate", statement.get("end"));
            list.add(json);
        }
        return list("Statements", list);
    }

    /** The statement as a PDF: its period and the transactions in it; 404 for an unknown one. */
    private static BankServer.Reply statement(BankServer.Account account, String id)
    {
        Map<String, String> statement = find(account.statements, "id", id);
        if (statement == null)
        {
            return new BankServer.Reply(404, BankServer.gdcError(BankServer.NOT_FOUND, "Statement not found: " + id));
        }
        BankServer.Reply reply = new BankServer.Reply(200, null);
        reply.document = pdf(periodLines("Statement " + account.name + " " + account.accountId + ": " + statement.get("start").substring(0, 10)
            + " to " + statement.get("end").substring(0, 10), account, statement.get("start"), statement.get("end")));
        return reply;
    }

    /** A title line, then the account's transactions dated from start to end (yyyy-MM-ddTHH:mm:ss). */
    static List<String> periodLines(String title, BankServer.Account account, String start, String end)
    {
        List<String> lines = new ArrayList<>();
        lines.add(title);
        for (Map<String, String> transaction : account.transactions)
        {
            String date = transaction.get("date");
            if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0)
            {
                lines.add(date.substring(0, 10) + "  " + transaction.get("description") + "  " + transaction.get("amount"));
            }
        }
        return lines;
    }

    /** A one-page PDF showing the lines (the statements, tax forms and agreement documents). */
    static byte[] pdf(List<String> lines)
    {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 40 800 Td 14 TL\n");
        for (String line : lines)
        {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++)
        {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** The user's messages, newest first, max of them from startIndex; TotalNotifications counts all. */
    private static BankServer.Reply notifications(BankServer.User user, Map<String, String> params)
    {
        List<Map<String, String>> sorted = new ArrayList<>(user.notifications);
        sorted.sort((a, b) -> date(b.get("timeStamp")).compareTo(date(a.get("timeStamp"))));
        int start = Math.min(sorted.size(), Integer.parseInt(params.getOrDefault("startIndex", "0")));
        int end = Math.min(sorted.size(), start + Integer.parseInt(params.getOrDefault("max", "100")));
        JsonArray list = new JsonArray();
        for (Map<String, String> notification : sorted.subList(start, end))
        {
            JsonObject json = new JsonObject();
            json.addProperty("NotificationId", notification.get("id"));
            json.addProperty("NotificationTypeId", notification.get("typeId"));
            json.addProperty("Title", notification.get("title"));
            json.addProperty("Body", notification.get("body"));
            json.addProperty("TimeStamp", notification.get("timeStamp"));
            json.addProperty("IsRead", "true".equals(notification.get("isRead")));
            list.add(json);
        }
        BankServer.Reply reply = list("Notifications", list);
        reply.body.addProperty("TotalNotifications", sorted.size());
        return reply;
    }

    /** Checks written whose status bit is in StatusMask, cleared or authorized in the last MonthsOfHistory months. */
    private static BankServer.Reply writtenChecks(BankServer.Account account, Map<String, String> params)
    {
        int mask = Integer.parseInt(params.getOrDefault("StatusMask", "0"));
        Calendar since = Calendar.getInstance();
        since.add(Calendar.MONTH, -Integer.parseInt(params.getOrDefault("MonthsOfHistory", "12")));
        JsonArray checks = new JsonArray();
        for (Map<String, String> check : account.writtenChecks)
        {
            int status = Integer.parseInt(check.get("status"));
            String date = check.getOrDefault("clearedDate", check.get("preAuthorizedDate"));
            if ((mask == 0 || (status & mask) != 0) && !date(date).before(since.getTime()))
            {
                JsonObject json = new JsonObject();
                json.addProperty("CheckNumber", check.get("checkNumber"));
                json.addProperty("Memo", check.get("memo"));
                json.addProperty("Status", status);
                json.addProperty("ClearedDate", check.get("clearedDate"));
                json.addProperty("PreAuthorizedDate", check.get("preAuthorizedDate"));
                checks.add(json);
            }
        }
        return list("Checks", checks);
    }

    /** OptOutDecision 1 keeps the held deposit (it goes on in process), 2 cancels it. */
    private static BankServer.Reply holdDecision(BankServer.Account account, String reference, String decision)
    {
        Map<String, String> transaction = find(account.transactions, "id", reference);
        if (transaction == null || !"true".equals(transaction.get("cancelable")) || !("1".equals(decision) || "2".equals(decision)))
        {
            return new BankServer.Reply(200, BankServer.gdcError(30416024, "No held deposit " + reference + " to decide"));
        }
        transaction.put("cancelable", "false");
        transaction.put("stage", "1".equals(decision) ? "OnHold" : "Canceled");
        transaction.put("type", "1".equals(decision) ? "Pending" : "Canceled");
        return new BankServer.Reply(200, BankServer.success());
    }

    /** A check's face drawn for its amount: the front light with the amount's bar, the back grey. */
    private static String checkImage(String amount, boolean back)
    {
        BufferedImage image = new BufferedImage(240, 108, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(back ? new Color(0xD0D0D0) : new Color(0xE8F5E9));
        g.fillRect(0, 0, 240, 108);
        g.setColor(new Color(0x2E7D32));
        g.fillRect(20, 70, Math.min(200, new BigDecimal(amount).abs().intValue() / 5 + 10), 12);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(image, "png", png);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static BankServer.Reply list(String name, JsonArray list)
    {
        JsonObject reply = BankServer.success();
        reply.add(name, list);
        return new BankServer.Reply(200, reply);
    }

    static Map<String, String> find(List<Map<String, String>> list, String key, String value)
    {
        for (Map<String, String> item : list)
        {
            if (item.get(key) != null && item.get(key).equals(value))
            {
                return item;
            }
        }
        return null;
    }

    static Date date(String text)
    {
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(text);
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException("Not a date: " + text, e);
        }
    }

    static Map<String, String> params(String query)
    {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            int at = pair.indexOf('=');
            if (at > 0)
            {
                params.put(pair.substring(0, at), java.net.URLDecoder.decode(pair.substring(at + 1), java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
