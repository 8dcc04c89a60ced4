package bankserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * The bank stand-in's settings, profile, security and support endpoints: account and routing
 * numbers, tax forms, the monthly fee and its waiver progress, e-mail, phone, address, password,
 * trusted devices, security question, alert settings and customer-care cases. Each answer is computed from the
 * user's profile (seed.json, "settings" of a user) and what earlier requests changed.
 */
final class SettingsApi
{
    static final int BAD_PASSWORD = 3011648;
    static final int BAD_ADDRESS = 30416001;
    static final int MISSING_FIELD = 30100001;
    static final int BAD_FEE = 30416050;
    /** The registrations' legal documents by path under legal/: the legacy one's pages and the agreements RegistrationApi lists. */
    static final Map<String, String> LEGAL_DOCUMENTS = Map.of("fees", "Fees", "esign", "E-sign agreement", "deposit", "Deposit account agreement",
        "privacy", "Privacy policy", "eSign.html", "E-sign agreement", "DepositAccountAgreement.html", "Deposit account agreement",
        "PrivacyPolicy.html", "Privacy policy");

    /** A user's settings data beside the login data of BankServer.User. */
    static final class Profile
    {
        String accountNumber = "", routingNumber = "", monthlyFee, accountType = "Checking";
        boolean isFeeWaived;
        List<Map<String, Object>> feeWaivers = new ArrayList<>();
        List<String> taxForms = new ArrayList<>();
        int securityQuestionId;
        String securityAnswer;
        List<Map<String, String>> cases = new ArrayList<>();
        List<Map<String, String>> videos = new ArrayList<>();
        List<Map<String, String>> agreements = new ArrayList<>();
        List<Map<String, String>> elections = new ArrayList<>();
        /** The alerts the bank offers (type and threshold values) and the user's settings of them. */
        JsonArray alertTypes = new JsonArray(), alerts = new JsonArray();
        // What this session sent a code to, the code, and whether it was checked.
        transient String pendingTo, pendingCode, passwordCode;
        transient boolean pendingVerified;
    }

    private final BankServer bank;
    private final Gson gson = new Gson();
    private final java.util.concurrent.atomic.AtomicInteger cases = new java.util.concurrent.atomic.AtomicInteger(2600);

    SettingsApi(BankServer bank)
    {
        this.bank = bank;
    }

    /** The reply for a path of this area, or null when the path is another area's. */
    BankServer.Reply route(BankServer.Session session, String method, String path, String query, JsonObject request, String messageId)
    {
        String resource = path.replaceFirst("^v[23]/rest/", "");
        boolean mine = path.startsWith("account/v1/account/cases") || path.startsWith("account/v2/document/")
            || path.equals("account/v2/account/election/details")
            || resource.matches("(?i)(Account/(AchInformation|Fee|FeeWaivers)/.*|Account/(Videos|Agreements)|user/(EmailCodeSend|PhoneCodeSend|Email/Update"
                + "|VerificationCodeCheck|Password/VerificationCode|Password/Update|Devices/Authorized|Devices/UnAuthorize"
                + "|SecurityQuestion/Update)|Address/(Standardization|Update)|Notification/(Types|Settings).*)");
        if (!mine)
        {
            return null;
        }
        String key = resource.toLowerCase();
        // The legacy registration checks its address on its own session.
        if ((session == null || !session.loggedIn) && !(key.equals("address/standardization") && bank.registration.gaRegistration(session) != null))
        {
            return reply(BankServer.gdcError(BankServer.SESSION_TIMEOUT, "Session timed out"));
        }
        BankServer.User user = session.user;
        Profile profile = user == null ? null : user.settings;
        if (key.startsWith("account/achinformation/"))
        {
            String messageOut = UUID.randomUUID().toString();
            JsonObject ach = new JsonObject();
            ach.addProperty("AccountNumber", BankServer.encrypt(profile.accountNumber, session.sessionCipher, messageOut));
            ach.addProperty("AbaRoutingNumber", profile.routingNumber);
            ach.addProperty("AccountType", profile.accountType);
            JsonObject header = new JsonObject();
            header.addProperty("MessageID", messageOut);
            JsonObject json = BankServer.success();
            json.add("AchInformation", ach);
            json.add("Header", header);
            return reply(json);
        }
        if (key.startsWith("account/fee/set/"))
        {
            int fee = request.has("FeeAmount") ? request.get("FeeAmount").getAsBigDecimal().intValue() : -1;
            if (fee < 0 || fee > 9)
            {
                return reply(BankServer.gdcError(BAD_FEE, "The fee must be between $0 and $9"));
            }
            profile.monthlyFee = String.valueOf(fee);
            return reply(BankServer.success());
        }
        if (key.startsWith("account/fee/"))
        {
            JsonObject json = BankServer.success();
            if (profile.monthlyFee != null)
            {
                json.addProperty("FeeAmount", new java.math.BigDecimal(profile.monthlyFee));
            }
            return reply(json);
        }
        if (key.startsWith("account/feewaivers/"))
        {
            JsonObject json = BankServer.success();
            json.add("FeeWaivers", gson.toJsonTree(profile.feeWaivers));
            boolean met = false;
            for (Map<String, Object> waiver : profile.feeWaivers)
            {
                met |= ((Number) waiver.get("Progress")).doubleValue() >= ((Number) waiver.get("Threshold")).doubleValue();
            }
            json.addProperty("IsFeeWaived", profile.isFeeWaived || met);
            return reply(json);
        }
        if (key.equals("account/agreements"))
        {
            // A post records the states it carries; both answer the account's agreements.
            if (method.equals("POST") && request.has("Agreements"))
            {
                for (com.google.gson.JsonElement given : request.getAsJsonArray("Agreements"))
                {
                    String type = BankServer.string(given.getAsJsonObject(), "AgreementType");
                    Map<String, String> agreement = null;
                    for (Map<String, String> known : profile.agreements)
                    {
                        agreement = type.equals(known.get("AgreementType")) ? known : agreement;
                    }
                    if (agreement == null)
                    {
                        agreement = new java.util.LinkedHashMap<>();
                        agreement.put("AgreementType", type);
                        profile.agreements.add(agreement);
                    }
                    agreement.put("AgreementState", BankServer.string(given.getAsJsonObject(), "AgreementState"));
                }
            }
            JsonArray agreements = new JsonArray();
            for (Map<String, String> agreement : profile.agreements)
            {
                JsonObject row = gson.toJsonTree(agreement).getAsJsonObject();
                row.addProperty("AgreementURL", bank.baseUrl() + "m2/agreements/" + agreement.get("AgreementType") + ".pdf");
                agreements.add(row);
            }
            JsonObject json = BankServer.success();
            json.add("Agreements", agreements);
            return reply(json);
        }
        if (path.equals("account/v2/account/election/details"))
        {
            Map<String, String> election = new java.util.LinkedHashMap<>();
            election.put("ElectionResult", BankServer.string(request, "ElectionResult"));
            election.put("Workflow", BankServer.string(request, "Workflow"));
            profile.elections.add(election);
            return reply(new JsonObject());
        }
        if (key.startsWith("notification/"))
        {
            return alerts(user, key, request);
        }
        if (key.equals("account/videos"))
        {
            JsonObject json = BankServer.success();
            JsonArray videos = new JsonArray();
            for (Map<String, String> video : profile.videos)
            {
                JsonObject row = new JsonObject();
                row.addProperty("VideoTitle", video.get("VideoTitle"));
                row.addProperty("ImageSource", bank.baseUrl() + video.get("ImageSource"));
                row.addProperty("VideoSource", bank.baseUrl() + video.get("VideoSource"));
                videos.add(row);
            }
            json.add("Videos", videos);
            return reply(json);
        }
        if (path.startsWith("account/v2/document/getdocuments"))
        {
            JsonObject json = new JsonObject();
            JsonArray documents = new JsonArray();
            for (String year : profile.taxForms)
            {
                JsonObject document = new JsonObject();
                document.addProperty("Year", year);
                documents.add(document);
            }
            json.add("documents", documents);
            return reply(json);
        }
        if (path.startsWith("account/v2/document/getdocument"))
        {
            // The year's form, built as a statement is: the holder, then the year's transactions.
            String year = DashboardApi.params(query).get("year");
            JsonObject json = new JsonObject();
            json.addProperty("document", Base64.getEncoder().encodeToString(DashboardApi.pdf(DashboardApi.periodLines("Tax form " + year + " of "
                + user.firstName + " " + user.lastName, bank.accounts.get(user.accounts.get(0)), year + "-01-01T00:00:00", year + "-12-31T23:59:59"))));
            return reply(json);
        }
        if (path.startsWith("account/v1/account/cases"))
        {
            String body = BankServer.string(request, "Body");
            if (body == null || body.trim().isEmpty() || BankServer.string(request, "Subject") == null)
            {
                return new BankServer.Reply(400, BankServer.gatewayError(MISSING_FIELD, "Subject and body are required", null));
            }
            Map<String, String> filed = new java.util.LinkedHashMap<>();
            filed.put("id", UUID.randomUUID().toString());
            filed.put("casenumber", String.format("%08d", cases.incrementAndGet()));
            filed.put("subject", BankServer.string(request, "Subject"));
            filed.put("body", body);
            profile.cases.add(filed);
            JsonObject json = new JsonObject();
            json.addProperty("id", filed.get("id"));
            json.addProperty("casenumber", filed.get("casenumber"));
            return reply(json);
        }
        if (key.equals("user/emailcodesend") || key.equals("user/phonecodesend"))
        {
            String to = BankServer.decrypt(BankServer.string(request, key.contains("email") ? "Email" : "Phone"), session.sessionCipher, messageId);
            if (to == null || to.trim().isEmpty())
            {
                return reply(BankServer.gdcError(MISSING_FIELD, "No address to send the code to"));
            }
            profile.pendingTo = to.trim();
            profile.pendingCode = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
            profile.pendingVerified = false;
            bank.outbox.add(new String[] {profile.pendingTo, profile.pendingCode});
            return reply(BankServer.success());
        }
        if (key.equals("user/verificationcodecheck"))
        {
            String email = BankServer.decrypt(BankServer.string(request, "Email"), session.sessionCipher, messageId);
            String phone = BankServer.decrypt(BankServer.string(request, "Phone"), session.sessionCipher, messageId);
            String emailCode = BankServer.decrypt(BankServer.string(request, "EmailCode"), session.sessionCipher, messageId);
            String phoneCode = BankServer.decrypt(BankServer.string(request, "PhoneCode"), session.sessionCipher, messageId);
            boolean emailOk = matches(profile, email == null ? null : email.trim(), emailCode);
            boolean phoneOk = matches(profile, phone, phoneCode);
            profile.pendingVerified = emailOk || phoneOk;
            if (phoneOk)
            {
                user.phone = phone;
            }
            verified(user, phoneOk ? "AllowConditionUnverifiedPhone" : emailOk ? "AllowConditionUnverifiedEmail" : null);
            JsonObject json = BankServer.success();
            json.addProperty("IsEmailCodeVerified", emailOk);
            json.addProperty("IsPhoneCodeVerified", phoneOk);
            return reply(json);
        }
        if (key.equals("user/email/update"))
        {
            String email = BankServer.decrypt(BankServer.string(request, "UserID"), session.sessionCipher, messageId);
            if (!profile.pendingVerified || email == null || !email.trim().equalsIgnoreCase(profile.pendingTo))
            {
                return reply(BankServer.gdcError(30116003, "The e-mail address is not verified"));
            }
            user.email = email.trim();
            profile.pendingVerified = false;
            return reply(BankServer.success());
        }
        if (key.equals("user/password/verificationcode"))
        {
            // The app sends the current password under UserID.
            if (!user.password.equals(BankServer.string(request, "UserID")))
            {
                return reply(BankServer.gdcError(BAD_PASSWORD, "The password is not correct"));
            }
            profile.passwordCode = UUID.randomUUID().toString();
            JsonObject json = BankServer.success();
            json.addProperty("Code", profile.passwordCode);
            return reply(json);
        }
        if (key.equals("user/password/update"))
        {
            String password = BankServer.string(request, "NewPassword");
            // A password the bank has reset is changed without the current one.
            if (profile.passwordCode == null && !user.passwordReset)
            {
                return reply(BankServer.gdcError(BAD_PASSWORD, "Verify the current password first"));
            }
            if (password == null || password.length() < 8 || !password.matches(".*[0-9].*") || !password.matches(".*[A-Za-z].*"))
            {
                return reply(BankServer.gdcError(30116010, "The password must be 8 or more characters with letters and a number"));
            }
            user.password = password;
            profile.passwordCode = null;
            user.passwordReset = false;
            return reply(BankServer.success());
        }
        if (key.equals("user/devices/authorized"))
        {
            JsonObject json = BankServer.success();
            json.addProperty("TotalAuthorizedDevices", user.rememberedDevices.size());
            return reply(json);
        }
        if (key.equals("user/devices/unauthorize"))
        {
            user.rememberedDevices.clear();
            return reply(BankServer.success());
        }
        if (key.equals("user/securityquestion/update"))
        {
            String answer = BankServer.decrypt(BankServer.string(request, "Answer"), session.sessionCipher, messageId);
            if (answer == null || answer.trim().isEmpty())
            {
                return reply(BankServer.gdcError(MISSING_FIELD, "An answer is required"));
            }
            profile.securityQuestionId = request.get("QuestionID").getAsInt();
            profile.securityAnswer = answer.trim();
            return reply(BankServer.success());
        }
        JsonObject address = request.getAsJsonObject(key.equals("address/standardization") ? "InputAddress" : "Address");
        String zip = address == null ? null : BankServer.string(address, "Zip");
        String line = address == null ? null : BankServer.string(address, "LineOne");
        if (zip == null || !zip.trim().matches("\\d{5}(-?\\d{4})?") || line == null || !line.trim().matches("\\d+\\s+\\S.*"))
        {
            return reply(BankServer.gdcError(BAD_ADDRESS, "The address could not be standardized"));
        }
        JsonObject standard = address.deepCopy();
        standard.addProperty("LineOne", line.trim().toUpperCase());
        standard.addProperty("City", String.valueOf(BankServer.string(address, "City")).trim().toUpperCase());
        standard.addProperty("State", String.valueOf(BankServer.string(address, "State")).trim().toUpperCase());
        standard.addProperty("Zip", zip.trim().substring(0, 5));
        if (key.equals("address/update"))
        {
            user.address.put("line1", BankServer.string(standard, "LineOne"));
            user.address.put("city", BankServer.string(standard, "City"));
            user.address.put("state", BankServer.string(standard, "State"));
            user.address.put("zip", BankServer.string(standard, "Zip"));
            return reply(BankServer.success());
        }
        String level = "Verified";
        for (LocationsApi.Place place : bank.places)
        {
            // The zip is known in another town (the seeded places): the user picks the corrected address.
            if (place.Zip.equals(BankServer.string(standard, "Zip"))
                    && !(place.City + "," + place.State).equalsIgnoreCase(BankServer.string(standard, "City") + "," + BankServer.string(standard, "State")))
            {
                standard.addProperty("City", place.City.toUpperCase());
                standard.addProperty("State", place.State);
                level = "InteractionRequired";
            }
        }
        JsonObject standardized = new JsonObject();
        standardized.addProperty("VerifyLevel", level);
        standardized.add("Address", standard);
        JsonObject json = BankServer.success();
        json.add("StandardizedAddress", standardized);
        return reply(json);
    }

    /**
     * The documents whose links the bank hands out, which the app opens in its web view: the FAQ
     * (the media base m2/ itself, and each screen's FAQ page m2/faq/{topic}), each video tutorial
     * (its page and its preview image, m2/videos/) and the agreements (m2/agreements/{type}.pdf,
     * agreements/{type}.html) and the registrations' legal documents (legal/). A PDF or a plain page
     * with the document's title; null for another path.
     */
    static BankServer.Reply document(BankServer bank, String path)
    {
        String title = path.isEmpty() || path.matches("faq/[a-z-]+") ? "Frequently asked questions" : null;
        title = path.startsWith("legal/") ? LEGAL_DOCUMENTS.get(path.substring("legal/".length())) : title;
        BankServer.Reply reply = new BankServer.Reply(200, null);
        for (BankServer.User user : bank.users.values())
        {
            for (Map<String, String> video : user.settings.videos)
            {
                title = ("m2/" + path).equals(video.get("VideoSource")) ? video.get("VideoTitle") : title;
                if (("m2/" + path).equals(video.get("ImageSource")))
                {
                    // The preview the user taps: one solid shape.
                    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(374, 207, java.awt.image.BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics2D g = image.createGraphics();
                    g.setColor(new java.awt.Color(0x2E7D32));
                    g.fillRect(0, 0, 374, 207);
                    g.dispose();
                    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                    try
                    {
                        javax.imageio.ImageIO.write(image, "png", png);
                    }
                    catch (java.io.IOException e)
                    {
                        throw new java.io.UncheckedIOException(e);
                    }
                    reply.document = png.toByteArray();
                    reply.contentType = "image/png";
                    return reply;
                }
            }
        }
        if (path.matches("agreements/\\w+\\.(pdf|html)"))
        {
            title = path.substring("agreements/".length(), path.lastIndexOf('.')).replaceAll("(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", " ");
        }
        if (title == null)
        {
            return null;
        }
        if (path.endsWith(".pdf"))
        {
            reply.document = DashboardApi.pdf(List.of(title));
            return reply;
        }
        reply.document = ("<!DOCTYPE html>\n<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>\n")
            .getBytes(StandardCharsets.UTF_8);
        reply.contentType = "text/html; charset=utf-8";
        return reply;
    }

    /** A checked code lifts the bank's hold of the user's features for an unverified phone or e-mail. */
    private void verified(BankServer.User user, String condition)
    {
        for (String accountId : user.accounts)
        {
            for (BankServer.Feature feature : bank.accounts.get(accountId).features)
            {
                if (feature.allowConditions.remove(condition) && feature.allowConditions.isEmpty())
                {
                    feature.allowed = true;
                }
            }
        }
    }

    private static boolean matches(Profile profile, String to, String code)
    {
        return to != null && code != null && to.equalsIgnoreCase(profile.pendingTo) && code.equals(profile.pendingCode);
    }

    /**
     * The alerts offered (each with the channels the user can get them on: text with a phone,
     * e-mail with an address), the user's settings, or saving the settings sent (by type).
     */
    private BankServer.Reply alerts(BankServer.User user, String key, JsonObject request)
    {
        JsonArray alerts = user.settings.alerts;
        JsonObject json = BankServer.success();
        if (key.startsWith("notification/types/"))
        {
            JsonArray types = new JsonArray();
            for (com.google.gson.JsonElement offered : user.settings.alertTypes)
            {
                JsonObject type = new JsonObject();
                type.add("NotificationType", offered.getAsJsonObject().get("NotificationType"));
                type.add("NotificationChannels", gson.toJsonTree(java.util.Arrays.asList(
                    Map.of("Channel", "MOBILE", "Available", user.phone != null && !user.phone.isEmpty()),
                    Map.of("Channel", "EMAIL", "Available", user.email != null && !user.email.isEmpty()))));
                JsonObject rule = new JsonObject();
                rule.add("ValueSequence", offered.getAsJsonObject().get("ValueSequence"));
                type.add("NotificationRule", rule);
                types.add(type);
            }
            json.addProperty("IsPushOnly", false);
            json.add("NotificationSettings", types);
            return reply(json);
        }
        if (request.has("NotificationSettings"))
        {
            synchronized (alerts)
            {
                for (com.google.gson.JsonElement sent : request.getAsJsonArray("NotificationSettings"))
                {
                    JsonObject setting = sent.getAsJsonObject().deepCopy();
                    String type = BankServer.string(setting, "NotificationTypeID");
                    for (int i = alerts.size() - 1; i >= 0; i--)
                    {
                        if (type.equals(BankServer.string(alerts.get(i).getAsJsonObject(), "NotificationTypeID")))
                        {
                            alerts.remove(i);
                        }
                    }
                    setting.addProperty("NotificationSettingID", "NS-" + type);
                    alerts.add(setting);
                }
            }
        }
        json.add("NotificationSettings", alerts);
        return reply(json);
    }

    private static BankServer.Reply reply(JsonObject json)
    {
        return new BankServer.Reply(200, json);
    }

}
