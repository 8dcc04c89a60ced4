/*
 * Passes each request, with its /api/ or /m2/ base stripped and "METHOD path" logged, to route.
 * Route first rejects a stale X-GDC-Timestamp, then asks the page, cards, locations, rewards and
 * registration handlers, the gateway paths and the other APIs in turn, and the first non-null
 * Reply wins. v2/v3 rest calls need a logged-in session, and chat, then a 404, come last. Log-in
 * runs device token, request token (which creates the Session and its cipher), login, then
 * send-code and verify-code unless the device is remembered. Session lookups refresh lastUsed or
 * drop sessions idle past sessionIdleMillis, and a RuntimeException becomes a 500.
 */
package bankserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the bank's API servers (the gateway "auth/…" family and the "v2/rest", "v3/rest"
 * family) so the app can be run and tested on this machine. Plain JDK HTTP on 127.0.0.1; the app
 * is pointed here with the system property bank.server (see ServerConfig).
 *
 * Users, accounts with their cards, balances and transactions, payees and linked banks live in
 * memory, loaded from stubs/bankserver/seed.json. Every answer is computed from the request:
 * device token, request token with its session object, login (a wrong password fails; NeedMFA
 * when the device isn't remembered), challenge send and verify code, account summary with its
 * Features list, profile and sign-off. The signed X-GDC headers are accepted without checking the
 * placeholder secrets; encrypted fields are decrypted with the session key handed out with the
 * request token. A request whose X-GDC-Timestamp is off by more than five minutes gets error 230,
 * and a user request on an unknown or idle session gets error 420.
 *
 * Run: java -cp target/test-classes:gson.jar bankserver.BankServer [port] [seed.json]
 */
public final class BankServer
{
    // The app token the app signs and encrypts with; the app ships this placeholder, not a secret.
    static final String APP_TOKEN = "<PRODUCTION_APP_TOKEN_GUID>";

    static final int OK = 0;
    static final int INVALID_TIMESTAMP = 230;
    static final int SESSION_TIMEOUT = 420;
    static final int BAD_CREDENTIALS = 30116029;
    static final int BAD_CODE = 10033;
    static final int NOT_FOUND = 404;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    List<Map<String, Object>> ecashRetailers = new ArrayList<>();
    /** Bank names by routing number, and the bank-transfer limits (seed banks, achLimits). */
    Map<String, String> banks, achLimits;
    private final AchApi ach = new AchApi(this);
    final List<LocationsApi.Place> places = new ArrayList<>();
    private final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SettingsApi settingsApi = new SettingsApi(this);
    public final ChatApi chat;
    /** Push tokens registered per account id, as "device:token" (MessagingApi). */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** Bank holidays, yyyy-MM-dd. */
    final List<String> holidays = new ArrayList<>();
    /** The bill-pay directory of billers a payee is searched in. */
    final List<Map<String, String>> billers = new ArrayList<>();
    private final PaymentsApi payments = new PaymentsApi(this);
    private final RecaptchaApi recaptcha = new RecaptchaApi();
    RegistrationApi registration;
    private final Map<String, Long> deviceTokenIssued = new ConcurrentHashMap<>();
    private volatile long deviceTokenMillis = Long.MAX_VALUE;

    /** Messages "sent" to a phone or e-mail address, newest last. */
    public final List<String[]> outbox = Collections.synchronizedList(new ArrayList<String[]>());
    /** Requests served, as "METHOD path", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private volatile long sessionIdleMillis = 10 * 60 * 1000L;

    public static final class User
    {
        public String userId, password, consumerProfileKey, firstName, lastName, email, phone;
        Map<String, String> address;
        List<String> rememberedDevices = new ArrayList<>();
        public List<String> accounts = new ArrayList<>();
        List<Map<String, String>> payees = new ArrayList<>();
        List<Map<String, String>> linkedBanks = new ArrayList<>();
        SettingsApi.Profile settings = new SettingsApi.Profile();
        Map<String, String> agreements = new LinkedHashMap<>();
        List<Map<String, String>> payments = new ArrayList<>();
        List<Map<String, String>> checkOrders = new ArrayList<>();
        List<Map<String, String>> notifications = new ArrayList<>();
        boolean daaUser;
        /** Reset by the bank: the next log-in must set a new password (IsPasswordReset). */
        public boolean passwordReset;
        /** Whether the bank has verified the user's identity (the seed's users are verified); the back office can unset it. */
        public boolean identityVerified = true;
        List<Map<String, String>> achTransfers = new ArrayList<>();
        List<Map<String, String>> achPulls = new ArrayList<>();
        List<Map<String, String>> achSchedules = new ArrayList<>();
        List<Map<String, String>> achPullAccounts = new ArrayList<>();
        int bankTransferStatus;
        /** The eCash barcode last handed out for a retailer's till. */
        public String ecashBarcode;
    }

    static final class Feature
    {
        String identifier;
        boolean allowed;
        String flatFee;
        /** Conditions under which a feature not allowed can still be used (e.g. AllowConditionCRVNotRemoved). */
        List<String> allowConditions = new ArrayList<>();
    }

    public static final class Account
    {
        public String accountId, name, type, productId, balance;
        Map<String, String> directDeposit;
        public Map<String, String> card, rewards, overdraft;
        Map<String, String> agreements = new LinkedHashMap<>();
        String statusReason;
        List<Feature> features = new ArrayList<>();
        List<Map<String, String>> transactions = new ArrayList<>();
        List<Map<String, String>> writtenChecks = new ArrayList<>();
        List<Map<String, String>> statements = new ArrayList<>();
    }

    static final class Seed
    {
        List<User> users;
        List<Account> accounts;
        ChatApi.Desk chatDesk;
        List<Map<String, Object>> ecashRetailers;
        Map<String, String> banks, achLimits;
        List<LocationsApi.Place> locations;
        List<String> holidays;
        List<Map<String, String>> billers;
        List<RegistrationApi.Card> registrationCards, gaRegistrationCards, gaRegistrationPeople;
        JsonArray securityQuestions;
    }

    static final class Session
    {
        final String sessionToken = UUID.randomUUID().toString();
        final String sessionCipher = UUID.randomUUID().toString();
        final String deviceId;
        String accessToken;
        User user;
        boolean loggedIn;
        String pendingCode;
        volatile long lastUsed = System.currentTimeMillis();

        Session(String deviceId)
        {
            this.deviceId = deviceId;
        }
    }

    static final class Reply
    {
        final int status;
        final JsonObject body;
        /** A document instead of JSON (a statement's PDF), and its type when not a PDF. */
        byte[] document;
        String contentType;

        Reply(int status, JsonObject body)
        {
            this.status = status;
            this.body = body;
        }
    }

    private BankServer(int port, Path seed) throws IOException
    {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8))
        {
            Seed data = gson.fromJson(reader, Seed.class);
            for (User user : data.users)
            {
                users.put(user.userId, user);
            }
            for (Account account : data.accounts)
            {
                accounts.put(account.accountId, account);
            }
            chat = new ChatApi(this, data.chatDesk);
            ecashRetailers = data.ecashRetailers == null ? ecashRetailers : data.ecashRetailers;
            banks = data.banks;
            achLimits = data.achLimits;
            places.addAll(data.locations);
            holidays.addAll(data.holidays);
            billers.addAll(data.billers);
            registration = new RegistrationApi(this, data.registrationCards, data.gaRegistrationCards, data.gaRegistrationPeople, data.securityQuestions);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1; port 0 picks a free port.
     */
    public static BankServer start(int port, Path seed) throws IOException
    {
        BankServer bank = new BankServer(port, seed);
        bank.server.start();
        return bank;
    }

    public static Path defaultSeed()
    {
        Path path = Paths.get("stubs", "bankserver", "seed.json");
        return Files.exists(path) ? path : Paths.get(System.getProperty("user.dir"), "stubs", "bankserver", "seed.json");
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    /** The value for the app's bank.server setting. */
    public String baseUrl()
    {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop()
    {
        server.stop(0);
    }

    /** Adds a device to the user's remembered ones, as a passed challenge with RememberDevice does. */
    public void rememberDevice(String userId, String deviceId)
    {
        List<String> devices = users.get(userId).rememberedDevices;
        synchronized (devices)
        {
            if (!devices.contains(deviceId))
            {
                devices.add(deviceId);
            }
        }
    }

    /** Device tokens older than this are expired: a request token asked with one gets a bare 401. */
    public void setDeviceTokenMillis(long millis)
    {
        deviceTokenMillis = millis;
    }

    /** reCAPTCHA tokens older than this are refused. */
    public void setRecaptchaTokenMillis(long millis)
    {
        recaptcha.tokenMillis = millis;
    }

    /** Allows or refuses one of the account's features, as the bank's back office does. */
    public void setFeature(String accountId, String identifier, boolean allowed)
    {
        for (Feature feature : accounts.get(accountId).features)
        {
            if (feature.identifier.equals(identifier))
            {
                feature.allowed = allowed;
            }
        }
    }

    /** The fraud service's verdict on a device (its blackbox at sign-up): banned or not. */
    public void setDeviceBanned(String deviceId, boolean banned)
    {
        if (banned)
        {
            registration.bannedDevices.add(deviceId);
        }
        else
        {
            registration.bannedDevices.remove(deviceId);
        }
    }

    /** Whether the bank reaches the fraud service that checks a sign-up's device. */
    public void setFraudServiceReachable(boolean reachable)
    {
        registration.fraudServiceReachable = reachable;
    }

    /** Refuses one of the account's features but for a condition (the back office's hold, e.g. an identity check). */
    public void setAllowCondition(String accountId, String identifier, String code)
    {
        for (Feature feature : accounts.get(accountId).features)
        {
            if (feature.identifier.equals(identifier))
            {
                feature.allowed = false;
                feature.allowConditions.add(code);
            }
        }
    }

    /** Records the user's state of an agreement (eSign, …), as a consent given earlier does. */
    public void setAgreement(String userId, String type, String state)
    {
        for (Map<String, String> agreement : users.get(userId).settings.agreements)
        {
            if (type.equals(agreement.get("AgreementType")))
            {
                agreement.put("AgreementState", state);
            }
        }
    }

    /** Sessions idle for longer than this are gone; their requests get error 420. */
    public void setSessionIdleMillis(long millis)
    {
        sessionIdleMillis = millis;
    }

    public static void main(String[] args) throws IOException
    {
        int port = 8089;
        String setting = System.getProperty("bank.server");
        if (args.length > 0)
        {
            port = Integer.parseInt(args[0]);
        }
        else if (setting != null && !setting.isEmpty())
        {
            port = URI.create(setting).getPort();
        }
        Path seed = args.length > 1 ? Paths.get(args[1]) : defaultSeed();
        BankServer bank = start(port, seed);
        System.out.println("Bank server on " + bank.baseUrl() + " (" + bank.users.size() + " users)");
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException
    {
        Reply reply;
        try
        {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            // Both bases land here: "/" and "/api/"; the media base is "/m2/".
            path = path.replaceFirst("^/+", "").replaceFirst("^(api|m2)/", "").replace("//", "/");
            requests.add(exchange.getRequestMethod() + " " + path);
            String body;
            try (InputStream in = exchange.getRequestBody())
            {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            reply = route(exchange, path, query, body);
        }
        catch (RuntimeException e)
        {
            reply = new Reply(500, gdcError(99999999, "Server error: " + e));
        }
        byte[] bytes = reply.document != null ? reply.document : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType != null ? reply.contentType : reply.document != null ? "application/pdf" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    private Reply route(HttpExchange exchange, String path, String query, String body)
    {
        String timestamp = exchange.getRequestHeaders().getFirst("X-GDC-Timestamp");
        if (timestamp != null && !isTimely(timestamp))
        {
            return new Reply(200, gdcError(INVALID_TIMESTAMP, "Invalid timestamp"));
        }
        String messageId = exchange.getRequestHeaders().getFirst("X-GDC-MessageID");
        String deviceId = exchange.getRequestHeaders().getFirst("X-GDC-DeviceID");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Session session = session(exchange.getRequestHeaders().getFirst("X-GDC-SessionToken"));
        Reply page = MessagingApi.page(this, path, body);
        page = page != null ? page : SettingsApi.document(this, path);
        if (page != null)
        {
            return page;
        }
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        Reply cards = CardsApi.route(this, session, path, request, messageId);
        if (cards != null)
        {
            return cards;
        }
        Reply places = LocationsApi.route(this.places, path, query);
        if (places != null)
        {
            return places;
        }
        Reply rewards = RewardsApi.route(this, session, path, request);
        if (rewards != null)
        {
            return rewards;
        }

        Reply registering = registration.route(session, authorization, path, request, messageId);
        if (registering != null)
        {
            return registering;
        }

        switch (path)
        {
            case "auth/v1/UserAgents/DeviceTokens":
                return deviceToken(request);
            case "auth/v1/UserAgents/RequestTokens":
                return requestToken(authorization, deviceId, recaptcha.verify(request));
            case "recaptcha/execute":
                return new Reply(200, recaptcha.execute(request));
            case "auth/v1/profile/tokens/login":
                return login(session, request, messageId, deviceId);
            case "auth/v1/profile/tokens/login/challenge/send-code":
                return sendCode(session, request);
            case "auth/v1/profile/tokens/login/challenge/verify-code":
                return verifyCode(session, request, deviceId);
            default:
                break;
        }
        Reply settings = settingsApi.route(session, exchange.getRequestMethod(), path, query, request, messageId);
        if (settings != null)
        {
            return settings;
        }
        if (path.startsWith("moneymovement/v1/ecash/") || path.equals("account/v2/w9/eligibility")
            || path.equals("moneymovement/v1/mrdc/eligibility") || path.equals("account/v1/deposit/check"))
        {
            return DepositsApi.ecash(this, session(authorization == null ? null : authorization.replaceFirst("^Bearer ", "")), path, request);
        }
        if (path.startsWith("account/v2/overdraft/"))
        {
            return RewardsApi.overdraft(this, session(authorization == null ? null : authorization.replaceFirst("^Bearer ", "")), path);
        }
        if (path.equals("ach/link"))
        {
            return ach.linkPage(query);
        }
        Session bearer = authorization == null ? null : session(authorization.replaceFirst("^Bearer ", ""));
        // The gateway's calls carry the session as their bearer token.
        if (path.equals("account/v2/account/daa") && bearer != null && bearer.loggedIn)
        {
            return DashboardApi.daa(this, bearer.user);
        }
        if (path.equals("auth/v1/profile/referral/prefetch") && bearer != null && bearer.loggedIn)
        {
            return MessagingApi.referral(this, bearer.user);
        }
        Reply pulled = (path.startsWith("moneymovement/v1/ach/") || path.matches("account/v2/account/(send|verify)mfacode")) && bearer != null && bearer.loggedIn ? ach.pull(bearer.user, path, request) : null;
        if (pulled != null)
        {
            return pulled;
        }
        Reply login = LoginApi.route(this, path, query, deviceId);
        if (login != null)
        {
            return login;
        }
        if (path.startsWith("v2/rest/") || path.startsWith("v3/rest/"))
        {
            String resource = path.substring("v2/rest/".length());
            if (session == null || !session.loggedIn)
            {
                return new Reply(200, gdcError(SESSION_TIMEOUT, "Session timed out"));
            }
            if (resource.startsWith("Account/Summary/"))
            {
                return summary(session, resource.substring("Account/Summary/".length()));
            }
            if (resource.startsWith("User/Profile/"))
            {
                return profile(session, resource.substring("User/Profile/".length()));
            }
            Reply paymentsReply = payments.route(session, exchange.getRequestMethod(), resource, query, request, messageId);
            if (paymentsReply != null)
            {
                return paymentsReply;
            }
            Reply dashboard = DashboardApi.route(this, session, exchange.getRequestMethod(), resource, query, request);
            if (dashboard != null)
            {
                return dashboard;
            }
            Reply deposits = DepositsApi.route(this, session, exchange.getRequestMethod(), resource, request, messageId);
            if (deposits != null)
            {
                return deposits;
            }
            Reply messaging = MessagingApi.route(this, session, exchange.getRequestMethod(), resource, request);
            if (messaging != null)
            {
                return messaging;
            }
            Reply reply = resource.startsWith("Account/BankTransfer/") ? ach.route(session, resource, query, request, messageId) : null;
            if (reply != null)
            {
                return reply;
            }
            if (resource.equals("User/SignOff"))
            {
                sessions.remove(session.sessionToken);
                return new Reply(200, success());
            }
        }
        Reply chatReply = chat.route(session, path, request);
        if (chatReply != null)
        {
            return chatReply;
        }
        return new Reply(404, gdcError(NOT_FOUND, "No such endpoint: " + path));
    }

    // ---- gateway: tokens, login, challenge ----

    private Reply deviceToken(JsonObject request)
    {
        String token = UUID.randomUUID().toString();
        deviceTokens.put(token, string(request, "uniquedeviceid"));
        deviceTokenIssued.put(token, System.currentTimeMillis());
        JsonObject reply = new JsonObject();
        reply.addProperty("devicetoken", token);
        return new Reply(200, reply);
    }

    /** A passed reCAPTCHA check stands in for the device token; an unknown or expired one gets a bare 401. */
    private Reply requestToken(String deviceToken, String deviceId, Boolean recaptchaPassed)
    {
        if (Boolean.FALSE.equals(recaptchaPassed))
        {
            return new Reply(400, gatewayError(400, "reCAPTCHA check failed", null));
        }
        if (recaptchaPassed == null && (deviceToken == null || !deviceTokens.containsKey(deviceToken)
                || System.currentTimeMillis() - deviceTokenIssued.get(deviceToken) >= deviceTokenMillis))
        {
            return new Reply(401, new JsonObject());
        }
        Session session = new Session(deviceId);
        sessions.put(session.sessionToken, session);
        JsonObject sessionObject = new JsonObject();
        sessionObject.addProperty("SessionToken", session.sessionToken);
        sessionObject.addProperty("SessionCipher", session.sessionCipher);
        sessionObject.addProperty("MaintenanceFlags", 0);
        JsonObject info = success();
        info.add("SessionObject", sessionObject);
        JsonObject reply = new JsonObject();
        reply.addProperty("requesttoken", UUID.randomUUID().toString());
        reply.addProperty("authproviderinfo", info.toString());
        return new Reply(200, reply);
    }

    private Reply login(Session session, JsonObject request, String messageId, String deviceId)
    {
        if (session == null)
        {
            return new Reply(401, gatewayError(SESSION_TIMEOUT, "Session timed out", gdcError(SESSION_TIMEOUT, "Session timed out")));
        }
        String userId = decrypt(string(request, "UserId"), session.sessionCipher, messageId);
        String password = decrypt(string(request, "Password"), session.sessionCipher, messageId);
        User user = userId == null ? null : users.get(userId.trim());
        if (user == null || !user.password.equals(password))
        {
            JsonObject error = gdcError(BAD_CREDENTIALS, "The user ID or password is not correct");
            return new Reply(401, gatewayError(BAD_CREDENTIALS, "Invalid credentials", error));
        }
        session.user = user;
        session.accessToken = UUID.randomUUID().toString();
        boolean remembered = deviceId != null && user.rememberedDevices.contains(deviceId);
        session.loggedIn = remembered;
        JsonObject reply = new JsonObject();
        reply.addProperty("accesstoken", session.accessToken);
        // AuthenticationLevel: 1 LoggedIn, 2 NeedMFA.
        reply.addProperty("authenticationlevel", remembered ? 1 : 2);
        reply.addProperty("userId", user.userId);
        JsonObject payload = loginPayload(user, remembered);
        if (remembered)
        {
            reply.addProperty("clientToken", payload.get("ClientToken").getAsString());
        }
        reply.addProperty("authproviderinfo", payload.toString());
        return new Reply(200, reply);
    }

    JsonObject loginPayload(User user, boolean withClientToken)
    {
        JsonObject login = success();
        login.addProperty("PrimaryAccountID", user.accounts.get(0));
        login.addProperty("ConsumerProfileKey", user.consumerProfileKey);
        login.addProperty("UserSessionIdentifier", UUID.randomUUID().toString());
        login.addProperty("IsPasswordReset", user.passwordReset);
        login.add("SecurityQuestions", new JsonArray());
        login.addProperty("MaskedEmail", mask(user.email, user.email.indexOf('@')));
        login.addProperty("MaskedPhone", mask(user.phone, user.phone.length() - 4));
        login.addProperty("authenticationlevel", withClientToken ? 1 : 2);
        if (withClientToken)
        {
            login.addProperty("ClientToken", UUID.randomUUID().toString());
        }
        return login;
    }

    private Reply sendCode(Session session, JsonObject request)
    {
        if (session == null || session.user == null)
        {
            return new Reply(401, gatewayError(SESSION_TIMEOUT, "Session timed out", gdcError(SESSION_TIMEOUT, "Session timed out")));
        }
        String type = string(request, "verificationType");
        String to = "Email".equalsIgnoreCase(type) ? session.user.email : session.user.phone;
        session.pendingCode = String.format("%06d", random.nextInt(1000000));
        outbox.add(new String[] {to, session.pendingCode});
        System.out.println("Bank server: code " + session.pendingCode + " sent to " + to);
        return new Reply(200, new JsonObject());
    }

    private Reply verifyCode(Session session, JsonObject request, String deviceId)
    {
        if (session == null || session.user == null)
        {
            return new Reply(401, gatewayError(SESSION_TIMEOUT, "Session timed out", gdcError(SESSION_TIMEOUT, "Session timed out")));
        }
        String code = string(request, "VerificationCode");
        if (session.pendingCode == null || !session.pendingCode.equals(code))
        {
            JsonObject error = gdcError(BAD_CODE, "The verification code is not correct");
            return new Reply(400, gatewayError(BAD_CODE, "Invalid code", error));
        }
        session.pendingCode = null;
        session.loggedIn = true;
        if (request.has("RememberDevice") && request.get("RememberDevice").getAsBoolean() && deviceId != null
            && !session.user.rememberedDevices.contains(deviceId))
        {
            session.user.rememberedDevices.add(deviceId);
        }
        session.accessToken = UUID.randomUUID().toString();
        JsonObject reply = new JsonObject();
        reply.addProperty("accesstoken", session.accessToken);
        reply.addProperty("authproviderinfo", loginPayload(session.user, true).toString());
        return new Reply(200, reply);
    }

    // ---- GDC rest: summary, profile ----

    private Reply summary(Session session, String rest)
    {
        String accountId = rest.contains("?") ? rest.substring(0, rest.indexOf('?')) : rest;
        JsonArray list = new JsonArray();
        for (String id : session.user.accounts)
        {
            // Account 0 asks for every account of the user.
            if (accountId.equals("0") || accountId.equals(id))
            {
                list.add(accountJson(accounts.get(id)));
            }
        }
        if (list.size() == 0)
        {
            return new Reply(200, gdcError(NOT_FOUND, "No such account: " + accountId));
        }
        JsonObject reply = success();
        reply.add("Accounts", list);
        return new Reply(200, reply);
    }

    private JsonObject accountJson(Account account)
    {
        JsonObject json = new JsonObject();
        json.addProperty("AccountId", account.accountId);
        json.addProperty("AccountName", account.name);
        json.addProperty("AccountType", account.type);
        json.addProperty("ProductId", account.productId);
        BigDecimal posted = new BigDecimal(account.balance);
        BigDecimal pending = BigDecimal.ZERO;
        for (Map<String, String> transaction : account.transactions)
        {
            if ("true".equals(transaction.get("pending")))
            {
                pending = pending.add(new BigDecimal(transaction.get("amount")));
            }
        }
        String asOf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date());
        JsonObject balances = new JsonObject();
        balances.add("PostedBalance", balance(posted, asOf));
        balances.add("AvailableBalance", balance(posted.add(pending), asOf));
        balances.add("AdjustedBalance", balance(posted.add(pending), asOf));
        json.add("Balances", balances);
        // The bill cycle is the calendar month.
        java.time.LocalDate month = java.time.LocalDate.now().withDayOfMonth(1);
        json.addProperty("BillCycleStartDate", month + "T00:00:00");
        json.addProperty("BillCycleEndDate", month.plusMonths(1) + "T00:00:00");
        // FundingStatus: 0 NotFunded, 4 FullyFunded.
        json.addProperty("FundingStatus", posted.signum() > 0 ? 4 : 0);
        JsonObject status = new JsonObject();
        status.addProperty("CardAccountStatus", "Active");
        status.addProperty("CardAccountStatusReason", account.statusReason == null ? "None" : account.statusReason);
        json.add("Status", status);
        JsonArray cards = new JsonArray();
        if (account.card != null)
        {
            JsonObject card = new JsonObject();
            card.addProperty("CardKey", account.card.get("cardKey"));
            card.addProperty("CardLastFour", account.card.get("last4"));
            card.addProperty("Status", account.card.get("status"));
            card.addProperty("ImageType", "Standard");
            cards.add(card);
        }
        json.add("Card", cards);
        JsonArray features = new JsonArray();
        for (Feature feature : account.features)
        {
            JsonObject f = new JsonObject();
            f.addProperty("Identifier", feature.identifier);
            f.addProperty("IsAllowed", feature.allowed);
            JsonArray fees = new JsonArray();
            if (feature.flatFee != null)
            {
                JsonObject fee = new JsonObject();
                fee.addProperty("FlatFee", new BigDecimal(feature.flatFee));
                fees.add(fee);
            }
            f.add("Fees", fees);
            JsonArray conditions = new JsonArray();
            for (String code : feature.allowConditions)
            {
                JsonObject condition = new JsonObject();
                condition.addProperty("Code", code);
                conditions.add(condition);
            }
            f.add("AllowConditions", conditions);
            features.add(f);
        }
        json.add("Features", features);
        json.add("TotalFeesDetails", DashboardApi.fees(account));
        CardsApi.addCards(json, account);
        return json;
    }

    private static JsonObject balance(BigDecimal amount, String asOf)
    {
        JsonObject json = new JsonObject();
        json.addProperty("Amount", amount);
        json.addProperty("AsOf", asOf);
        return json;
    }

    private Reply profile(Session session, String key)
    {
        User user = session.user;
        if (!user.consumerProfileKey.equals(key))
        {
            return new Reply(200, gdcError(NOT_FOUND, "No such profile: " + key));
        }
        JsonObject reply = success();
        reply.addProperty("FirstName", user.firstName);
        reply.addProperty("LastName", user.lastName);
        JsonObject phone = new JsonObject();
        phone.addProperty("PhoneNumber", user.phone);
        phone.addProperty("IsPrimary", true);
        phone.addProperty("Type", "Cell");
        phone.addProperty("IsVerified", !held(user, "AllowConditionUnverifiedPhone"));
        JsonArray phones = new JsonArray();
        phones.add(phone);
        reply.add("PhoneList", phones);
        JsonObject email = new JsonObject();
        email.addProperty("EmailAddress", user.email);
        email.addProperty("IsPrimary", true);
        email.addProperty("IsVerified", !held(user, "AllowConditionUnverifiedEmail"));
        JsonArray emails = new JsonArray();
        emails.add(email);
        reply.add("EmailList", emails);
        JsonObject address = new JsonObject();
        address.addProperty("Line1", user.address.get("line1"));
        address.addProperty("Type", "Residential");
        address.addProperty("City", user.address.get("city"));
        address.addProperty("State", user.address.get("state"));
        address.addProperty("Zip5", user.address.get("zip"));
        address.addProperty("Type", "Residential");
        address.addProperty("IsPrimary", true);
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        reply.add("AddressList", addresses);
        return new Reply(200, reply);
    }

    /** Whether the bank holds one of the user's features back for this condition (an unverified phone or e-mail). */
    private boolean held(User user, String condition)
    {
        for (String accountId : user.accounts)
        {
            for (Feature feature : accounts.get(accountId).features)
            {
                if (feature.allowConditions.contains(condition))
                {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- helpers ----

    private Session session(String sessionToken)
    {
        if (sessionToken == null)
        {
            return null;
        }
        Session session = sessions.get(sessionToken);
        long now = System.currentTimeMillis();
        if (session != null && now - session.lastUsed > sessionIdleMillis)
        {
            sessions.remove(sessionToken);
            return null;
        }
        if (session != null)
        {
            session.lastUsed = now;
        }
        return session;
    }

    private static boolean isTimely(String timestamp)
    {
        try
        {
            long sent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(timestamp).getTime();
            return Math.abs(System.currentTimeMillis() - sent) <= 5 * 60 * 1000L;
        }
        catch (ParseException e)
        {
            return false;
        }
    }

    static JsonObject success()
    {
        JsonObject response = new JsonObject();
        response.addProperty("Code", OK);
        response.addProperty("Detail", "Success");
        JsonObject json = new JsonObject();
        json.add("Response", response);
        return json;
    }

    static JsonObject gdcError(int code, String message)
    {
        JsonObject response = new JsonObject();
        response.addProperty("Code", code);
        response.addProperty("Detail", message);
        JsonObject error = new JsonObject();
        error.addProperty("Code", code);
        error.addProperty("ClientMessage", message);
        error.addProperty("DefaultMessage", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject json = new JsonObject();
        json.add("Response", response);
        json.add("Errors", errors);
        return json;
    }

    /** A gateway error; additionalinfo carries a GDC reply as a JSON string. */
    static JsonObject gatewayError(int code, String message, JsonObject additionalInfo)
    {
        JsonObject error = new JsonObject();
        error.addProperty("code", String.valueOf(code));
        error.addProperty("message", message);
        if (additionalInfo != null)
        {
            error.addProperty("additionalinfo", additionalInfo.toString());
        }
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject json = new JsonObject();
        json.add("errors", errors);
        return json;
    }

    static String string(JsonObject json, String name)
    {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String mask(String value, int visibleFrom)
    {
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < value.length(); i++)
        {
            masked.append(i < 2 || i >= visibleFrom ? value.charAt(i) : '*');
        }
        return masked.toString();
    }

    /**
     * The app's GUID byte order: hex digits without dashes, the first three groups reversed.
     */
    static byte[] guidBytes(String guid)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            StringTokenizer tokens = new StringTokenizer(guid, "-");
            while (tokens.hasMoreTokens())
            {
                hex.append(tokens.nextToken());
            }
            String str = hex.toString();
            byte[] data = new byte[str.length() / 2];
            for (int i = 0; i < str.length(); i += 2)
            {
                data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
            }
            byte[] out = new byte[16];
            System.arraycopy(data, 0, out, 0, data.length);
            out[0] = data[3];
            out[1] = data[2];
            out[2] = data[1];
            out[3] = data[0];
            out[4] = data[5];
            out[5] = data[4];
            out[6] = data[7];
            out[7] = data[6];
            return out;
        }
        catch (RuntimeException e)
        {
            return new byte[16];
        }
    }

    /**
     * Decrypts a field the app encrypted with the session cipher: AES-256 with the cipher and app
     * token bytes as key and the message id as IV, or, for the plain type, AES with the cipher
     * bytes as key and IV. Null when neither fits.
     */
    static String decrypt(String base64, String sessionCipher, String messageId)
    {
        if (base64 == null)
        {
            return null;
        }
        byte[] cipherBytes = guidBytes(sessionCipher);
        byte[] appBytes = guidBytes(APP_TOKEN);
        byte[] key256 = new byte[32];
        System.arraycopy(cipherBytes, 0, key256, 0, 16);
        System.arraycopy(appBytes, 0, key256, 16, 16);
        String plain = aes(base64, key256, guidBytes(messageId));
        return plain != null ? plain : aes(base64, cipherBytes, cipherBytes);
    }

    /** Encrypts a field as the app decrypts it after log-in: AES-256, session cipher and app token, the reply's message id as IV. */
    public static String encrypt(String plain, String sessionCipher, String messageId)
    {
        try
        {
            byte[] key = new byte[32];
            System.arraycopy(BankServer.guidBytes(sessionCipher), 0, key, 0, 16);
            System.arraycopy(BankServer.guidBytes(BankServer.APP_TOKEN), 0, key, 16, 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(BankServer.guidBytes(messageId)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String aes(String base64, byte[] key, byte[] iv)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
