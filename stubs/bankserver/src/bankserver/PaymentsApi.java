package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The bank stand-in's payments area: agreements (feature prerequisites), bill-pay payees, scheduled
 * and sent payments with the holiday calendar, and the high-risk phone code of a send. Each user's
 * payees, payments and agreement states live in the BankServer's user; a payment is a pending
 * transaction of the account until it is cancelled, so it lowers the available balance.
 */
final class PaymentsApi
{
    static final int INSUFFICIENT_FUNDS = 30616033;
    static final int BAD_PAYMENT_DATE = 30616018;
    static final int NEEDS_PASSWORD = 30616045;
    static final int BAD_PHONE_CODE = 30616046;
    /** A send of more than this is high-risk: it needs the password and a code sent to the phone. */
    static final BigDecimal HIGH_RISK_AMOUNT = new BigDecimal("200");

    private final BankServer bank;
    private int nextId = 1000;

    PaymentsApi(BankServer bank)
    {
        this.bank = bank;
    }

    /** The reply for a payments resource of "v2/rest" or "v3/rest", or null when it isn't one. */
    BankServer.Reply route(BankServer.Session session, String method, String resource, String query, JsonObject request, String messageId)
    {
        BankServer.User user = session.user;
        synchronized (user)
        {
            if (resource.equals("Account/Agreements"))
            {
                return "GET".equals(method) ? agreements(user) : acceptAgreements(user, request);
            }
            if (resource.equals("Payment/HolidayCalendar"))
            {
                return holidays(param(query, "year"));
            }
            if (resource.equals("Payment/Payee/List"))
            {
                JsonObject reply = BankServer.success();
                JsonArray payees = new JsonArray();
                for (Map<String, String> payee : user.payees)
                {
                    payees.add(payeeJson(payee));
                }
                reply.add("Payees", payees);
                return ok(reply);
            }
            if (resource.equals("Payment/Payee/Search"))
            {
                return searchBillers(URLDecoder.decode(param(query, "searchTerm"), StandardCharsets.UTF_8));
            }
            if (resource.equals("Payment/Payee/Add"))
            {
                return addPayee(user, request.getAsJsonObject("PayeeInfo"));
            }
            if (resource.startsWith("Payment/Payee/Delete/"))
            {
                String id = resource.substring("Payment/Payee/Delete/".length());
                return user.payees.removeIf(p -> id.equals(p.get("payeeId"))) ? ok(BankServer.success()) : notFound("payee " + id);
            }
            if (resource.startsWith("Payment/Pending/List/") || resource.startsWith("Payment/History/"))
            {
                return payments(user, resource.startsWith("Payment/Pending/"), param(query, "startDate"));
            }
            if (resource.startsWith("Payment/Scheduled/Details/"))
            {
                Map<String, String> payment = payment(user, lastSegment(resource));
                return payment == null ? notFound("payment") : details(payment);
            }
            if (resource.startsWith("Payment/Scheduled/Secured/Add/"))
            {
                return add(session, request, messageId);
            }
            if (resource.startsWith("Payment/Scheduled/Update/"))
            {
                return update(session, lastSegment(resource), request.getAsJsonObject("ScheduledPayment"));
            }
            if (resource.startsWith("Payment/Scheduled/Cancel/"))
            {
                return cancel(session, lastSegment(resource), request);
            }
            if (resource.equals("Payment/WrittenCheck/Status"))
            {
                // Success means the user has checks: a book was ordered.
                return user.checkOrders.isEmpty() ? notFound("check order") : ok(BankServer.success());
            }
            if (resource.equals("Payment/WrittenCheck/Order"))
            {
                return orderChecks(user);
            }
            if (resource.startsWith("Payment/WrittenCheck/Order/List"))
            {
                return checkOrders(user);
            }
            if (resource.equals("Payment/WrittenCheck/Order/Cancel"))
            {
                return cancelCheckOrder(user, BankServer.string(request, "OrderId"));
            }
            if (resource.equals("Payment/WrittenCheck/PreAuthorize"))
            {
                return preAuthorize(bank.accounts.get(user.accounts.get(0)), BankServer.string(request, "CheckNumber"));
            }
            if (resource.equals("Payment/WrittenCheck/StopPayment"))
            {
                return stopPayment(bank.accounts.get(user.accounts.get(0)), BankServer.string(request, "CheckNumber"));
            }
            if (resource.equals("Payment/PhoneCodeSend"))
            {
                session.pendingCode = String.format("%06d", (int) (Math.random() * 1000000));
                bank.outbox.add(new String[] {user.phone, session.pendingCode});
                return ok(BankServer.success());
            }
        }
        return null;
    }

    // ---- payees ----

    /** The billers of the bank's directory whose name holds the term. */
    private BankServer.Reply searchBillers(String term)
    {
        JsonArray found = new JsonArray();
        for (Map<String, String> biller : bank.billers)
        {
            if (biller.get("name").toLowerCase().contains(term.toLowerCase()))
            {
                JsonObject json = payeeJson(biller);
                json.remove("PayeeID");
                json.addProperty("MerchantNumber", Integer.parseInt(biller.get("merchantNumber")));
                json.addProperty("MerchantZipRequired", "true".equals(biller.get("zipRequired")));
                json.addProperty("IsUserCreated", false);
                found.add(json);
            }
        }
        JsonObject reply = BankServer.success();
        reply.add("Payees", found);
        return ok(reply);
    }

    private BankServer.Reply addPayee(BankServer.User user, JsonObject info)
    {
        String name = BankServer.string(info, "Name");
        String accountNumber = BankServer.string(info, "CustomerAccountNumber");
        if (name == null || name.trim().isEmpty())
        {
            return ok(BankServer.gdcError(30616007, "The payee needs a name"));
        }
        if (user.payees.stream().anyMatch(p -> p.get("name").equalsIgnoreCase(name) && Objects.equals(p.get("accountNumber"), accountNumber)))
        {
            return ok(BankServer.gdcError(30616010, "This payee is already on the list"));
        }
        Map<String, String> payee = new LinkedHashMap<>();
        payee.put("payeeId", "PY-" + (++nextId));
        payee.put("name", name.trim());
        payee.put("accountNumber", accountNumber);
        payee.put("phone", BankServer.string(info, "PhoneNumber"));
        JsonObject address = info.getAsJsonObject("Address");
        if (address != null)
        {
            payee.put("line1", BankServer.string(address, "AddressLine1"));
            payee.put("city", BankServer.string(address, "City"));
            payee.put("state", BankServer.string(address, "State"));
            payee.put("zip", BankServer.string(address, "Zip5"));
        }
        user.payees.add(payee);
        JsonObject reply = BankServer.success();
        reply.add("PayeeResult", payeeJson(payee));
        return ok(reply);
    }

    // ---- agreements ----

    private BankServer.Reply agreements(BankServer.User user)
    {
        JsonObject reply = BankServer.success();
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> agreement : user.agreements.entrySet())
        {
            JsonObject json = new JsonObject();
            json.addProperty("AgreementType", agreement.getKey());
            if (!agreement.getValue().isEmpty())
            {
                json.addProperty("AgreementState", agreement.getValue());
            }
            json.addProperty("AgreementURL", bank.baseUrl() + "agreements/" + agreement.getKey() + ".html");
            list.add(json);
        }
        reply.add("Agreements", list);
        return ok(reply);
    }

    private BankServer.Reply acceptAgreements(BankServer.User user, JsonObject request)
    {
        for (JsonElement element : request.getAsJsonArray("Agreements"))
        {
            JsonObject agreement = element.getAsJsonObject();
            user.agreements.put(BankServer.string(agreement, "AgreementType"), BankServer.string(agreement, "AgreementState"));
        }
        return agreements(user);
    }

    // ---- paper checks ----

    private BankServer.Reply orderChecks(BankServer.User user)
    {
        BankServer.Account account = bank.accounts.get(user.accounts.get(0));
        BigDecimal fee = new BigDecimal("5.95");
        for (BankServer.Feature feature : account.features)
        {
            if ("WrittenCheck.Order".equals(feature.identifier) && feature.flatFee != null)
            {
                fee = new BigDecimal(feature.flatFee);
            }
        }
        String monthAgo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - 30L * 86400000L));
        if (user.checkOrders.stream().anyMatch(o -> "Ordered".equals(o.get("status")) && o.get("date").compareTo(monthAgo) >= 0))
        {
            return ok(BankServer.gdcError(30616074, "Checks were ordered recently"));
        }
        if (fee.compareTo(available(account)) > 0)
        {
            return ok(BankServer.gdcError(INSUFFICIENT_FUNDS, "The fee is more than the available balance"));
        }
        Map<String, String> order = new LinkedHashMap<>();
        // Order IDs are seven digits, as the app's cancel screen takes them.
        order.put("orderId", String.valueOf(7000000 + ++nextId));
        order.put("fee", fee.toPlainString());
        order.put("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        order.put("status", "Ordered");
        user.checkOrders.add(order);
        // The fee is taken at once.
        account.balance = new BigDecimal(account.balance).subtract(fee).toPlainString();
        Map<String, String> transaction = new LinkedHashMap<>();
        transaction.put("id", "TX-" + order.get("orderId"));
        transaction.put("date", order.get("date"));
        transaction.put("description", "Checkbook order fee");
        transaction.put("amount", fee.negate().toPlainString());
        account.transactions.add(transaction);
        JsonObject reply = BankServer.success();
        reply.addProperty("OrderResponseStatus", 0);
        return ok(reply);
    }

    /** The user's check orders; one not cancelled yet can be. */
    private static BankServer.Reply checkOrders(BankServer.User user)
    {
        JsonArray orders = new JsonArray();
        for (Map<String, String> order : user.checkOrders)
        {
            JsonObject json = new JsonObject();
            json.addProperty("CheckOrderID", order.get("orderId"));
            json.addProperty("OrderDate", order.get("date"));
            json.addProperty("OrderStatus", "Cancelled".equals(order.get("status")) ? 5 : 1);
            json.addProperty("Cancelable", "Ordered".equals(order.get("status")));
            orders.add(json);
        }
        JsonObject reply = BankServer.success();
        reply.add("Orders", orders);
        return ok(reply);
    }

    /** Cancels an order and gives its fee back. */
    private BankServer.Reply cancelCheckOrder(BankServer.User user, String orderId)
    {
        Map<String, String> order = user.checkOrders.stream().filter(o -> o.get("orderId").equals(orderId)).findFirst().orElse(null);
        if (order == null)
        {
            return ok(BankServer.gdcError(30616093, "No check order " + orderId));
        }
        if ("Cancelled".equals(order.get("status")))
        {
            return ok(BankServer.gdcError(30616116, "Check order " + orderId + " is already cancelled"));
        }
        order.put("status", "Cancelled");
        BankServer.Account account = bank.accounts.get(user.accounts.get(0));
        account.balance = new BigDecimal(account.balance).add(new BigDecimal(order.get("fee"))).toPlainString();
        account.transactions.removeIf(t -> ("TX-" + orderId).equals(t.get("id")));
        return ok(BankServer.success());
    }

    /** Tells the bank of a check the user has written: it is listed as issued until it clears. */
    private static BankServer.Reply preAuthorize(BankServer.Account account, String checkNumber)
    {
        if (account.writtenChecks.stream().anyMatch(c -> c.get("checkNumber").equals(checkNumber)))
        {
            return ok(BankServer.gdcError(30616098, "Check " + checkNumber + " is already known"));
        }
        Map<String, String> check = new LinkedHashMap<>();
        check.put("checkNumber", checkNumber);
        check.put("status", "2");
        check.put("preAuthorizedDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        account.writtenChecks.add(check);
        return ok(BankServer.success());
    }

    /** Stops an issued check of the account's checks written (status 2 issued, 4 cleared, 8 stopped). */
    private static BankServer.Reply stopPayment(BankServer.Account account, String checkNumber)
    {
        Map<String, String> check = account.writtenChecks.stream().filter(c -> c.get("checkNumber").equals(checkNumber)).findFirst().orElse(null);
        if (check == null)
        {
            return ok(BankServer.gdcError(30616096, "No check " + checkNumber + " has been written yet"));
        }
        switch (check.get("status"))
        {
            case "4":
                return ok(BankServer.gdcError(30616097, "Check " + checkNumber + " has already been paid"));
            case "8":
                return ok(BankServer.gdcError(30616116, "Check " + checkNumber + " is already stopped"));
            default:
                check.put("status", "8");
                return ok(BankServer.success());
        }
    }

    // ---- calendar ----

    private BankServer.Reply holidays(String year)
    {
        JsonObject reply = BankServer.success();
        JsonArray list = new JsonArray();
        for (String day : bank.holidays)
        {
            if (day.startsWith(year + "-"))
            {
                JsonObject json = new JsonObject();
                json.addProperty("Date", day + "T00:00:00");
                list.add(json);
            }
        }
        reply.add("HolidayCalendar", list);
        return ok(reply);
    }

    /** A weekday that is no bank holiday. */
    private boolean isBusinessDay(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY
            && !bank.holidays.contains(new SimpleDateFormat("yyyy-MM-dd").format(date));
    }

    // ---- payments ----

    private BankServer.Reply payments(BankServer.User user, boolean pending, String startDate)
    {
        String from = startDate == null ? "" : startDate;
        JsonArray list = new JsonArray();
        for (Map<String, String> payment : user.payments)
        {
            // Bill payments still to be sent are the pending list; the rest, person-to-person
            // sends of every state included, are the history.
            boolean scheduled = "Merchant".equals(payment.get("type")) && "Pending".equals(payment.get("status"));
            if (scheduled == pending && payment.get("date").compareTo(from) >= 0)
            {
                list.add(paymentJson(payment));
            }
        }
        JsonObject reply = BankServer.success();
        reply.add(pending ? "ScheduledPayments" : "Payments", list);
        return ok(reply);
    }

    private BankServer.Reply details(Map<String, String> payment)
    {
        JsonObject schedule = new JsonObject();
        schedule.addProperty("StartPaymentDate", payment.get("date"));
        schedule.addProperty("PaymentFrequency", payment.getOrDefault("frequency", "OneTime"));
        JsonObject details = new JsonObject();
        if (payment.get("modelId") == null)
        {
            JsonObject once = new JsonObject();
            once.addProperty("Memo", payment.get("memo"));
            once.addProperty("PaymentDate", payment.get("date"));
            details.add("OneTimePayment", once);
        }
        else
        {
            JsonObject recurring = new JsonObject();
            recurring.addProperty("Memo", payment.get("memo"));
            recurring.addProperty("NextAdjustedDate", payment.get("date"));
            recurring.add("PaymentSchedule", schedule);
            JsonArray list = new JsonArray();
            list.add(recurring);
            details.add("RecurringPayment", list);
        }
        JsonObject reply = BankServer.success();
        reply.add("PaymentDetails", details);
        return ok(reply);
    }

    private BankServer.Reply add(BankServer.Session session, JsonObject request, String messageId)
    {
        BankServer.User user = session.user;
        JsonObject fields = request.getAsJsonObject("ScheduledPaymentSecured");
        BigDecimal amount = new BigDecimal(BankServer.string(fields, "Amount"));
        String payeeId = BankServer.string(fields, "PayeeID");
        boolean toPerson = payeeId == null || payeeId.isEmpty();
        JsonObject schedule = fields.getAsJsonObject("PaymentSchedule");
        Date date = date(BankServer.string(schedule, "StartPaymentDate"));
        BankServer.Account account = bank.accounts.get(user.accounts.get(0));
        if (!toPerson && user.payees.stream().noneMatch(p -> payeeId.equals(p.get("payeeId"))))
        {
            return notFound("payee " + payeeId);
        }
        if (!toPerson && (date == null || date.before(startOfToday()) || !isBusinessDay(date)))
        {
            return ok(BankServer.gdcError(BAD_PAYMENT_DATE, "The payment date must be a business day from today on"));
        }
        if (amount.compareTo(available(account)) > 0)
        {
            return ok(BankServer.gdcError(INSUFFICIENT_FUNDS, "The amount is more than the available balance"));
        }
        if (toPerson && amount.compareTo(HIGH_RISK_AMOUNT) > 0)
        {
            if (!request.has("isHighRiskCall") || !request.get("isHighRiskCall").getAsBoolean())
            {
                return ok(BankServer.gdcError(NEEDS_PASSWORD, "This payment needs the password and a phone code"));
            }
            String code = BankServer.decrypt(BankServer.string(request, "PhoneVerificationCode"), session.sessionCipher, messageId);
            if (session.pendingCode == null || !session.pendingCode.equals(code == null ? null : code.trim()))
            {
                return ok(BankServer.gdcError(BAD_PHONE_CODE, "The phone code is not correct"));
            }
            session.pendingCode = null;
        }
        Map<String, String> payment = new LinkedHashMap<>();
        payment.put("id", "PM-" + (++nextId));
        payment.put("type", toPerson ? "Person" : "Merchant");
        // A send to a person carries the sender's account as its payee ID.
        payment.put("payeeId", toPerson ? user.accounts.get(0) : payeeId);
        payment.put("amount", amount.toPlainString());
        payment.put("date", BankServer.string(schedule, "StartPaymentDate"));
        payment.put("status", "Pending");
        payment.put("memo", BankServer.string(fields, "Memo"));
        payment.put("refId", BankServer.string(fields, "PayeeReferenceID"));
        payment.put("refType", toPerson ? BankServer.string(fields, "PayeeReferenceIDType") : null);
        payment.put("firstName", BankServer.string(fields, "PayeeFirstName"));
        payment.put("lastName", BankServer.string(fields, "PayeeLastName"));
        String frequency = BankServer.string(schedule, "PaymentFrequency");
        payment.put("frequency", frequency == null ? "OneTime" : frequency);
        if (frequency != null && !"OneTime".equals(frequency))
        {
            payment.put("modelId", "RM-" + nextId);
        }
        payment.put("confirmation", "C" + nextId);
        user.payments.add(payment);
        hold(account, payment);
        JsonObject output = new JsonObject();
        output.addProperty("ConfirmationNumber", payment.get("confirmation"));
        output.addProperty("NotificationSent", true);
        JsonObject reply = BankServer.success();
        reply.add("PaymentAddOutput", output);
        reply.addProperty("AccountBalance", available(account));
        return ok(reply);
    }

    private BankServer.Reply update(BankServer.Session session, String id, JsonObject fields)
    {
        Map<String, String> payment = payment(session.user, id);
        if (payment == null || !"Pending".equals(payment.get("status")))
        {
            return notFound("payment " + id);
        }
        BankServer.Account account = bank.accounts.get(session.user.accounts.get(0));
        BigDecimal amount = new BigDecimal(BankServer.string(fields, "Amount"));
        JsonObject schedule = fields.getAsJsonObject("PaymentSchedule");
        Date date = date(BankServer.string(schedule, "StartPaymentDate"));
        if (date == null || date.before(startOfToday()) || !isBusinessDay(date))
        {
            return ok(BankServer.gdcError(BAD_PAYMENT_DATE, "The payment date must be a business day from today on"));
        }
        if (amount.subtract(new BigDecimal(payment.get("amount"))).compareTo(available(account)) > 0)
        {
            return ok(BankServer.gdcError(INSUFFICIENT_FUNDS, "The amount is more than the available balance"));
        }
        release(account, payment);
        payment.put("amount", amount.toPlainString());
        payment.put("date", BankServer.string(schedule, "StartPaymentDate"));
        payment.put("memo", BankServer.string(fields, "Memo"));
        hold(account, payment);
        JsonObject reply = BankServer.success();
        reply.addProperty("AccountBalance", available(account));
        return ok(reply);
    }

    private BankServer.Reply cancel(BankServer.Session session, String id, JsonObject request)
    {
        // A person-to-person cancel names the payment by its transfer token, with 0 in the path.
        String token = BankServer.string(request, "TransferToken");
        Map<String, String> payment = payment(session.user, "0".equals(id) && token != null ? token : id);
        if (payment == null || !"Pending".equals(payment.get("status")))
        {
            return notFound("pending payment " + id);
        }
        payment.put("status", "Cancelled");
        release(bank.accounts.get(session.user.accounts.get(0)), payment);
        return ok(BankServer.success());
    }

    private static Map<String, String> payment(BankServer.User user, String id)
    {
        for (Map<String, String> payment : user.payments)
        {
            if (id.equals(payment.get("id")) || id.equals(payment.get("modelId")))
            {
                return payment;
            }
        }
        return null;
    }

    /** A pending payment holds its amount as a pending transaction of the account. */
    private static void hold(BankServer.Account account, Map<String, String> payment)
    {
        Map<String, String> transaction = new LinkedHashMap<>();
        transaction.put("id", "TX-" + payment.get("id"));
        transaction.put("date", payment.get("date"));
        transaction.put("description", "Payment " + payment.get("confirmation"));
        transaction.put("amount", "-" + payment.get("amount"));
        transaction.put("pending", "true");
        account.transactions.add(transaction);
    }

    private static void release(BankServer.Account account, Map<String, String> payment)
    {
        account.transactions.removeIf(t -> ("TX-" + payment.get("id")).equals(t.get("id")));
    }

    private static BigDecimal available(BankServer.Account account)
    {
        BigDecimal balance = new BigDecimal(account.balance);
        for (Map<String, String> transaction : account.transactions)
        {
            if ("true".equals(transaction.get("pending")))
            {
                balance = balance.add(new BigDecimal(transaction.get("amount")));
            }
        }
        return balance;
    }

    // ---- JSON ----

    private static JsonObject payeeJson(Map<String, String> payee)
    {
        JsonObject json = new JsonObject();
        json.addProperty("PayeeID", payee.get("payeeId"));
        json.addProperty("Name", payee.get("name"));
        json.addProperty("CustomerAccountNumber", payee.get("accountNumber"));
        json.addProperty("PhoneNumber", payee.get("phone"));
        json.addProperty("IsUserCreated", true);
        json.addProperty("LeadDays", 2);
        if (payee.get("line1") != null)
        {
            JsonObject address = new JsonObject();
            address.addProperty("AddressLine1", payee.get("line1"));
            address.addProperty("City", payee.get("city"));
            address.addProperty("State", payee.get("state"));
            address.addProperty("Zip5", payee.get("zip"));
            json.add("Address", address);
        }
        return json;
    }

    private static JsonObject paymentJson(Map<String, String> payment)
    {
        JsonObject json = new JsonObject();
        json.addProperty("TransactionID", payment.get("id"));
        json.addProperty("Status", payment.get("status"));
        json.addProperty("PayeeID", payment.get("payeeId"));
        json.addProperty("RecurringPaymentModelID", payment.get("modelId"));
        json.addProperty("IsRecurring", payment.get("modelId") != null);
        json.addProperty("Amount", new BigDecimal(payment.get("amount")));
        json.addProperty("ConfirmationNumber", payment.get("confirmation"));
        json.addProperty("Memo", payment.get("memo"));
        json.addProperty("PayeeReferenceIDType", payment.get("refType"));
        json.addProperty("PayeeReferenceID", payment.get("refId"));
        json.addProperty("PaymentDate", payment.get("date"));
        json.addProperty("PaymentType", payment.get("type"));
        if ("Person".equals(payment.get("type")))
        {
            JsonObject payee = new JsonObject();
            payee.addProperty("Name", (payment.get("firstName") + " " + payment.get("lastName")).trim());
            json.add("Payee", payee);
        }
        return json;
    }

    // ---- helpers ----

    private static BankServer.Reply ok(JsonObject body)
    {
        return new BankServer.Reply(200, body);
    }

    private static BankServer.Reply notFound(String what)
    {
        return ok(BankServer.gdcError(BankServer.NOT_FOUND, "No such " + what));
    }

    private static String lastSegment(String resource)
    {
        return resource.substring(resource.lastIndexOf('/') + 1);
    }

    private static String param(String query, String name)
    {
        if (query != null)
        {
            for (String pair : query.split("&"))
            {
                if (pair.startsWith(name + "="))
                {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static Date date(String value)
    {
        try
        {
            return value == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(value);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    private static Date startOfToday()
    {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime();
    }
}
