package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bank's in-app registration (gateway "V2"): a card is checked (auth/v1/prelogin/tokens/pce),
 * signed up, the holder's identity checked by SSN last four and date of birth (tokens/ssndob, or
 * tokens/prospect for a card of an earlier application), the card registered with the holder's
 * details (with the out-of-wallet quiz that its seed gives, or an NPNR status until the holder's
 * ID is scanned), the phone verified by a code, and the online user created: the card's account
 * (seed accounts) becomes the new user's, who can then log in. A declined card's balance is
 * refunded. The cards are seed.json's registrationCards; a registration in progress is kept under
 * each token the bank handed out for it.
 *
 * The legacy (GA) registration runs on the session of a request token: a card of seed.json's
 * gaRegistrationCards is checked (Card/ValidateCard, its number and CVV encrypted with the session
 * key), signed up with the holder's e-mail and phone after the fraud service's check of the device
 * (Registration/SignUp), and the person-to-person money waiting for that e-mail or phone is summed
 * (payment/GetAllPendingP2PSummary); the security questions to choose from are seed.json's. The
 * registration in progress is kept per card and per session. Its submit (Registration/Submit) asks
 * an identity quiz built from the holder's records; the right answers (Registration/OOWAnswerVerify)
 * create the user with the card's account and sign the session in, and the money pending to the
 * holder moves into that account (payment/ClaimAllPendingP2PTransfer). Without a starter card, the
 * sign-up carries no card and its registration is kept per session; the quiz is built from the
 * records that seed.json's gaRegistrationPeople hold for the SSN typed (for an SSN it holds none
 * of, from its other records, and no answer passes), and the right answers create the user with a
 * new account: no money yet, and the personalized card the bank mails, its number new.
 */
final class RegistrationApi
{
    static final int INVALID_CARD = 10065, BAD_EXPIRATION = 10063, BAD_CVV = 10064, EXPIRED = 10070;
    static final int BAD_SSN = 10066, BAD_DOB = 10067, USER_TAKEN = 50021, CODE_NOT_MATCH = 41506;
    /** The identity check (CIP) failed: the legacy registration's quiz was answered wrongly. */
    static final int QUIZ_FAILED = 30216025;
    static final String LEGAL_SITE = "https://www.bank.example/legal/";
    /** The legacy registration's refusals, as the app handles them. */
    static final int GA_INVALID_CARD = 30316030, GA_CARD_ACTIVE = 30316034, GA_ZERO_BALANCE = 30316035;
    static final int GA_ALREADY_REGISTERED = 30216008, DEVICE_BANNED = 30217011, FRAUD_CHECK_FAILED = 30216082;

    /** A card that can be registered, and its holder as the bank knows them. */
    static final class Card
    {
        String cardNumber, expiration, cvv, ssnLast4, birthDate, state, prospectTrackerKey, accountId, monthlyFee, phone;
        /** The holder's name and SSN (legacy registration's cards). */
        String firstName, lastName, ssn;
        /** The bank's answer to a registration before the holder's ID is checked (an NPNR status); none: registered. */
        String registerStatus;
        boolean phoneVerified, needsActivation;
        Map<String, String> address;
        /** The identity quiz and its answers, and a bonus round asked once after wrong answers. */
        JsonObject quiz, bonusQuiz;
        Map<String, String> answers, bonusAnswers;
    }

    static final class Registration
    {
        final Card card;
        String firstName, lastName, email, phone, mfaCode, password;
        Map<String, String> address;
        /** The right choice of each question of the identity quiz that the legacy submit built. */
        final Map<String, String> quizAnswers = new LinkedHashMap<>();
        boolean phoneVerified, quizPassed, registered, bonusAsked;

        Registration(Card card)
        {
            this.card = card;
            phoneVerified = card != null && card.phoneVerified;
        }
    }

    private final BankServer bank;
    private final List<Card> cards = new ArrayList<>();
    private final Random random = new SecureRandom();
    private final Map<String, Registration> byToken = new ConcurrentHashMap<>();
    private final Map<String, Registration> bySession = new ConcurrentHashMap<>();
    private final Map<String, Registration> byQuiz = new ConcurrentHashMap<>();
    private final List<Card> gaCards = new ArrayList<>();
    /** The people the bank holds records for who have no card (the legacy registration without a starter card). */
    private final List<Card> gaPeople = new ArrayList<>();
    private final JsonArray securityQuestions;
    /** The legacy registrations in progress, by card number and by the session they run in. */
    final Map<String, Registration> gaByCard = new ConcurrentHashMap<>();
    final Map<String, Registration> gaBySession = new ConcurrentHashMap<>();
    /** The fraud service: the devices it bans, and whether the bank reaches it. */
    final Set<String> bannedDevices = ConcurrentHashMap.newKeySet();
    volatile boolean fraudServiceReachable = true;

    RegistrationApi(BankServer bank, List<Card> seed, List<Card> gaSeed, List<Card> gaPeopleSeed, JsonArray securityQuestions)
    {
        this.bank = bank;
        if (seed != null)
        {
            cards.addAll(seed);
        }
        if (gaSeed != null)
        {
            gaCards.addAll(gaSeed);
        }
        if (gaPeopleSeed != null)
        {
            gaPeople.addAll(gaPeopleSeed);
        }
        this.securityQuestions = securityQuestions == null ? new JsonArray() : securityQuestions;
    }

    /** The answer to a registration call, or null when the path is not one. */
    BankServer.Reply route(BankServer.Session session, String authorization, String path, JsonObject request, String messageId)
    {
        // The ID of a registration the bank could not verify, sent with that registration's session.
        Registration scanning = authorization == null ? null : bySession.get(authorization.replaceFirst("^Bearer ", ""));
        if (path.equals("account/v1/account/document") && scanning != null && scanning.card.registerStatus != null)
        {
            return document(scanning, request);
        }
        if (path.endsWith("rest/Registration/Submit"))
        {
            return submit(session, request, messageId);
        }
        if (path.endsWith("rest/Registration/OOWAnswerVerify"))
        {
            return verifyQuiz(session, request);
        }
        if (path.endsWith("rest/payment/ClaimAllPendingP2PTransfer") && session != null && session.loggedIn)
        {
            return claimPendingTransfers(session);
        }
        if (path.matches("v2/rest/(Card/ValidateCard|Registration/SignUp|payment/GetAllPendingP2PSummary|User/SecurityQuestion/List)"))
        {
            return legacy(session, path.substring("v2/rest/".length()), request, messageId);
        }
        if (!path.startsWith("onboard/v1/") && !path.startsWith("auth/v1/prelogin/tokens/")
            || path.endsWith("/webtransition"))
        {
            return null;
        }
        if (path.endsWith("/pce"))
        {
            return validateCard(request);
        }
        Registration registration = authorization == null ? null : byToken.get(authorization.replaceFirst("^Bearer ", ""));
        if (registration == null)
        {
            return error(401, 401, "The registration has timed out");
        }
        if (session != null)
        {
            bySession.put(session.sessionToken, registration);
        }
        switch (path.replaceFirst("^(auth/v1/prelogin/tokens|onboard/v1/registration|onboard/v1/onboarding)/", ""))
        {
            case "signup":
                return signUp(registration, authorization.replaceFirst("^Bearer ", ""));
            case "prospect":
                if (!String.valueOf(registration.card.prospectTrackerKey).equals(BankServer.string(request, "prospecttrackerkey")))
                {
                    return error(400, 10074, "No application for this card");
                }
                return validateIdentity(registration, request);
            case "ssndob":
                return validateIdentity(registration, request);
            case "user/validate":
                return userTaken(BankServer.string(request, "username")) ? error(400, USER_TAKEN, "The user ID is taken") : ok(BankServer.success());
            case "register":
                registration.firstName = BankServer.string(request, "firstname");
                registration.lastName = BankServer.string(request, "lastname");
                registration.email = BankServer.string(request, "email");
                registration.phone = BankServer.string(request, "cellphone");
                return register(registration, null);
            case "register/prospect":
                bank.accounts.get(registration.card.accountId).card.put("pin", BankServer.string(request, "atmpin"));
                return register(registration, null);
            case "agreements":
                JsonArray agreements = new JsonArray();
                for (String type : new String[] {"eSign", "DepositAccountAgreement", "PrivacyPolicy"})
                {
                    JsonObject agreement = new JsonObject();
                    agreement.addProperty("agreementtype", type);
                    agreement.addProperty("url", LEGAL_SITE + type + ".html");
                    agreements.add(agreement);
                }
                JsonObject list = BankServer.success();
                list.add("agreements", agreements);
                return ok(list);
            case "register/oow":
                return register(registration, request.getAsJsonArray("quizanswers"));
            case "MFA/Send":
                registration.phone = BankServer.string(request, "mobilephone").replaceAll("[^0-9]", "");
                registration.mfaCode = String.format("%06d", random.nextInt(1000000));
                bank.outbox.add(new String[] {registration.phone, registration.mfaCode});
                JsonObject sent = BankServer.success();
                sent.addProperty("sendmfacoderesultcode", 0);
                return ok(sent);
            case "MFA/Verify":
                if (registration.mfaCode == null || !registration.mfaCode.equals(BankServer.string(request, "mfacode")))
                {
                    return error(400, CODE_NOT_MATCH, "The code does not match");
                }
                registration.phoneVerified = true;
                return ok(BankServer.success());
            case "MFA/Skip":
                return ok(BankServer.success());
            case "user":
                return createUser(session, registration, request);
            case "submitscan":
                // The scanned ID at sign-up: both sides must be readable images.
                return readable(request, "imagefront") && readable(request, "imageback") ? ok(BankServer.success())
                        : new BankServer.Reply(400, BankServer.gatewayError(42072, "The ID could not be read", errorInfo(true)));
            case "summary":
                return summary(registration);
            case "atmpin":
                String pin = session == null ? null : BankServer.decrypt(BankServer.string(request, "pin"), session.sessionCipher, messageId);
                if (pin == null)
                {
                    return error(400, 40005, "The PIN could not be read");
                }
                bank.accounts.get(registration.card.accountId).card.put("pin", pin);
                registration.card.needsActivation = false;
                return ok(BankServer.success());
            case "notification":
                JsonObject attributes = request.getAsJsonObject("attributes");
                String to = BankServer.string(attributes, "employeremail") != null ? BankServer.string(attributes, "employeremail") : BankServer.string(attributes, "email");
                bank.outbox.add(new String[] {to, BankServer.string(request, "templatename") + ": " + BankServer.string(attributes, "depositamount")});
                return ok(BankServer.success());
            case "refund":
                bank.outbox.add(new String[] {BankServer.string(request, "address1") + ", " + BankServer.string(request, "city"),
                        "Refund of card " + registration.card.cardNumber.substring(12) + " to " + BankServer.string(request, "firstname") + " " + BankServer.string(request, "lastname")});
                registration.card.state = "refunded";
                return ok(BankServer.success());
            default:
                return null;
        }
    }

    private BankServer.Reply validateCard(JsonObject request)
    {
        String number = BankServer.string(request, "cardnumber");
        Card card = null;
        for (Card each : cards)
        {
            card = each.cardNumber.equals(number) ? each : card;
        }
        if (card == null)
        {
            return error(400, INVALID_CARD, "The card number is not valid");
        }
        if (!card.cvv.equals(BankServer.string(request, "cvv")))
        {
            return error(400, BAD_CVV, "The CVV is not valid");
        }
        // expiration "MM/yyyy"; the request carries the month and the year's last two digits.
        if (!card.expiration.equals(BankServer.string(request, "expirationmonth") + "/20" + BankServer.string(request, "expirationyear")))
        {
            return error(400, BAD_EXPIRATION, "The expiration date is not valid");
        }
        if (YearMonth.of(Integer.parseInt(card.expiration.substring(3)), Integer.parseInt(card.expiration.substring(0, 2))).isBefore(YearMonth.now()))
        {
            return error(400, EXPIRED, "The card has expired");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("accesstoken", token(new Registration(card)));
        return ok(reply);
    }

    /** The legacy registration's calls, on the session the app took a request token for. */
    private BankServer.Reply legacy(BankServer.Session session, String resource, JsonObject request, String messageId)
    {
        if (session == null)
        {
            return ok(BankServer.gdcError(BankServer.SESSION_TIMEOUT, "Session timed out"));
        }
        if (resource.equals("User/SecurityQuestion/List"))
        {
            JsonObject reply = BankServer.success();
            reply.add("SecurityQuestions", securityQuestions);
            return ok(reply);
        }
        if (resource.equals("Card/ValidateCard"))
        {
            return validateGaCard(session, request, messageId);
        }
        // A sign-up without a card (no starter card) begins a registration of its own, kept per session.
        Registration registration = !resource.equals("Registration/SignUp") ? gaBySession.get(session.sessionToken)
                : BankServer.string(request, "EncryptedPAN") == null ? new Registration(null)
                : gaByCard.get(String.valueOf(BankServer.decrypt(BankServer.string(request, "EncryptedPAN"), session.sessionCipher, messageId)));
        if (registration == null)
        {
            return ok(BankServer.gdcError(GA_INVALID_CARD, "No registration of a card in progress"));
        }
        if (resource.equals("Registration/SignUp"))
        {
            return gaSignUp(session, registration, request, messageId);
        }
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        List<Map<String, String>> pending = pendingToRegistrant(registration);
        for (Map<String, String> payment : pending)
        {
            total = total.add(new java.math.BigDecimal(payment.get("amount")));
        }
        JsonObject reply = BankServer.success();
        reply.addProperty("PendingP2PCount", pending.size());
        reply.addProperty("PendingTotalAmount", total);
        return ok(reply);
    }

    /** The card and CVV as the app encrypted them: a card of the legacy registration, unregistered and with money on it. */
    private BankServer.Reply validateGaCard(BankServer.Session session, JsonObject request, String messageId)
    {
        String number = BankServer.decrypt(BankServer.string(request, "EncryptedPAN"), session.sessionCipher, messageId);
        String cvv = BankServer.decrypt(BankServer.string(request, "EncryptedCVV"), session.sessionCipher, messageId);
        Card card = null;
        for (Card each : gaCards)
        {
            card = each.cardNumber.equals(number) && each.cvv.equals(cvv) ? each : card;
        }
        if (card == null)
        {
            return ok(BankServer.gdcError(GA_INVALID_CARD, "The card number or CVV is not valid"));
        }
        if ("registered".equals(card.state))
        {
            return ok(BankServer.gdcError(GA_CARD_ACTIVE, "The card is already registered"));
        }
        java.math.BigDecimal balance = new java.math.BigDecimal(bank.accounts.get(card.accountId).balance);
        if (balance.signum() == 0)
        {
            return ok(BankServer.gdcError(GA_ZERO_BALANCE, "The card has no balance"));
        }
        Registration registration = new Registration(card);
        JsonObject reply = BankServer.success();
        reply.addProperty("IsValid", true);
        reply.addProperty("CardAmount", balance);
        // A registration of this card was begun before and not finished.
        reply.addProperty("ShowRegNotification", gaByCard.put(card.cardNumber, registration) != null);
        gaBySession.put(session.sessionToken, registration);
        return ok(reply);
    }

    /** Signs the card's holder (or, without a card, the registrant) up: the fraud service checks the device, the e-mail and phone are kept for the registration. */
    private BankServer.Reply gaSignUp(BankServer.Session session, Registration registration, JsonObject request, String messageId)
    {
        if (registration.card != null && !registration.card.cvv.equals(BankServer.decrypt(BankServer.string(request, "EncryptedCVV"), session.sessionCipher, messageId)))
        {
            return ok(BankServer.gdcError(GA_INVALID_CARD, "The card number or CVV is not valid"));
        }
        if (!fraudServiceReachable)
        {
            return ok(BankServer.gdcError(FRAUD_CHECK_FAILED, "The device check could not be reached"));
        }
        if (bannedDevices.contains(session.deviceId))
        {
            return ok(BankServer.gdcError(DEVICE_BANNED, "The device is banned"));
        }
        String email = String.valueOf(BankServer.decrypt(BankServer.string(request, "Email"), session.sessionCipher, messageId)).trim();
        boolean emailTaken = false;
        for (BankServer.User user : bank.users.values())
        {
            emailTaken |= email.equalsIgnoreCase(user.email);
        }
        if (emailTaken || registration.card != null && "registered".equals(registration.card.state))
        {
            return ok(BankServer.gdcError(GA_ALREADY_REGISTERED, "The card or e-mail is already registered"));
        }
        registration.email = email;
        registration.phone = BankServer.decrypt(BankServer.string(request, "Phone"), session.sessionCipher, messageId);
        gaBySession.put(session.sessionToken, registration);
        JsonObject reply = BankServer.success();
        reply.addProperty("IsMobilePhone", registration.phone != null && registration.phone.matches("\\d{10}"));
        return ok(reply);
    }

    /** The person-to-person payments still pending to the registrant's e-mail or phone. */
    List<Map<String, String>> pendingToRegistrant(Registration registration)
    {
        List<Map<String, String>> pending = new ArrayList<>();
        for (BankServer.User user : bank.users.values())
        {
            for (Map<String, String> payment : user.payments)
            {
                String to = String.valueOf(payment.get("refId"));
                if ("Person".equals(payment.get("type")) && "Pending".equals(payment.get("status"))
                        && (to.equalsIgnoreCase(registration.email) || to.equals(registration.phone)))
                {
                    pending.add(payment);
                }
            }
        }
        return pending;
    }

    /** A legacy registration in progress on the session, or null. */
    Registration gaRegistration(BankServer.Session session)
    {
        return session == null ? null : gaBySession.get(session.sessionToken);
    }

    private BankServer.Reply signUp(Registration registration, String token)
    {
        Card card = registration.card;
        JsonObject reply = BankServer.success();
        boolean hasUser = false;
        for (BankServer.User user : bank.users.values())
        {
            hasUser |= user.accounts.contains(card.accountId);
        }
        // A declined card's balance is to be refunded; once refunded, the card is closed.
        String flow = "declined".equals(card.state) ? "SignUpFlow_RefundCard" : "refunded".equals(card.state) ? "SignUpFlow_CardIsClosed"
                : "registered".equals(card.state) ? "SignUpFlow_CardIsRegistered" : "SignUpFlow_RequiresRegistration";
        reply.addProperty("flowstatus", flow);
        reply.addProperty("registrationtoken", token);
        reply.addProperty("iswinback", "prospect".equals(card.state));
        reply.addProperty("prospecttrackerkey", card.prospectTrackerKey);
        reply.addProperty("requiresusercreation", "registered".equals(card.state) && !hasUser);
        reply.addProperty("requirescrvremoval", "registered".equals(card.state) && card.needsActivation);
        if (registration.phoneVerified)
        {
            reply.addProperty("mobileverificationstatus", "Passed");
        }
        return ok(reply);
    }

    /** A prospect card's SSN or date of birth that does not match its application. */
    static final int PROSPECT_MISMATCH = 10125;

    private BankServer.Reply validateIdentity(Registration registration, JsonObject request)
    {
        boolean prospect = "prospect".equals(registration.card.state);
        if (!registration.card.ssnLast4.equals(BankServer.string(request, "ssnlast4")))
        {
            return error(400, prospect ? PROSPECT_MISMATCH : BAD_SSN, "The SSN does not match the card's holder");
        }
        if (!registration.card.birthDate.equals(BankServer.string(request, "birthdate")))
        {
            return error(400, prospect ? PROSPECT_MISMATCH : BAD_DOB, "The date of birth does not match the card's holder");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("accesstoken", token(registration));
        // AuthenticationLevel 7: CreateUser.
        reply.addProperty("authenticationlevel", 7);
        return ok(reply);
    }

    /** Registers the card; with the card's quiz unanswered it asks the quiz first, and checks the answers given. */
    private BankServer.Reply register(Registration registration, JsonArray answers)
    {
        Card card = registration.card;
        Map<String, String> expected = registration.bonusAsked ? card.bonusAnswers : card.answers;
        if (answers != null)
        {
            int right = 0;
            for (int i = 0; i < answers.size(); i++)
            {
                JsonObject answer = answers.get(i).getAsJsonObject();
                right += BankServer.string(answer, "choiceid").equals(expected.get(BankServer.string(answer, "questionid"))) ? 1 : 0;
            }
            registration.quizPassed = right == expected.size();
        }
        JsonObject reply = BankServer.success();
        String status = card.registerStatus == null ? "RegisterCard_Registered" : card.registerStatus;
        if (card.quiz != null && !registration.quizPassed)
        {
            JsonObject quiz = answers == null ? card.quiz : registration.bonusAsked ? null : card.bonusQuiz;
            registration.bonusAsked |= answers != null;
            status = quiz == null ? "RegisterCard_NotRegistered_HardDecline" : "RegisterCard_NotRegistered_OOW";
            if (quiz != null)
            {
                reply.add("oowquiz", quiz);
            }
        }
        registration.registered = !status.contains("NotRegistered");
        reply.addProperty("registrationstatus", status);
        reply.addProperty("emailaddress", registration.email);
        reply.addProperty("preloginacctauthtoken", token(registration));
        return ok(reply);
    }

    /**
     * The legacy registration's quiz answers: the card whose quiz it is (or the registration whose
     * submit built it) checks them; a wrong one fails the identity check. All right on a built quiz,
     * the registration is complete: the user is created and signed in on this session.
     */
    private BankServer.Reply verifyQuiz(BankServer.Session session, JsonObject request)
    {
        Registration registration = byQuiz.remove(String.valueOf(BankServer.string(request, "QuizId")));
        JsonArray answers = request.getAsJsonArray("Answers");
        for (Card card : cards)
        {
            if (card.quiz != null && card.quiz.get("quizid").getAsString().equals(BankServer.string(request, "QuizId"))
                    && rightAnswers(answers, card.answers))
            {
                JsonObject reply = BankServer.success();
                reply.addProperty("ClientToken", UUID.randomUUID().toString());
                return ok(reply);
            }
        }
        if (registration != null && session != null && rightAnswers(answers, registration.quizAnswers))
        {
            BankServer.User user = newUser(registration, registration.email, registration.password);
            session.user = user;
            session.loggedIn = true;
            JsonObject reply = BankServer.success();
            reply.addProperty("ClientToken", UUID.randomUUID().toString());
            reply.addProperty("ConsumerProfileKey", user.consumerProfileKey);
            return ok(reply);
        }
        return ok(BankServer.gdcError(QUIZ_FAILED, "The identity check failed"));
    }

    private static boolean rightAnswers(JsonArray answers, Map<String, String> expected)
    {
        int right = 0;
        for (int i = 0; i < answers.size(); i++)
        {
            JsonObject answer = answers.get(i).getAsJsonObject();
            right += BankServer.string(answer, "ChoiceId").equals(expected.get(BankServer.string(answer, "QuestionId"))) ? 1 : 0;
        }
        return right == expected.size();
    }

    /**
     * The legacy registration's submit (the terms accepted): the bank keeps the password and address
     * and asks the identity quiz that it builds from what it knows of the card's holder (without a
     * card, of the person whose SSN was typed). An SSN or birth date other than the holder's fails
     * the identity check: the quiz's answers are then refused with 30216025, as wrong ones (the app
     * shows the account status only on a failed quiz). For an SSN it holds no records of, the quiz
     * asks among its other records only.
     */
    private BankServer.Reply submit(BankServer.Session session, JsonObject request, String messageId)
    {
        Registration registration = gaRegistration(session);
        if (registration == null)
        {
            return ok(BankServer.gdcError(BankServer.SESSION_TIMEOUT, "The registration has timed out"));
        }
        registration.password = BankServer.decrypt(BankServer.string(request, "Password"), session.sessionCipher, messageId);
        registration.firstName = BankServer.string(request.getAsJsonObject("PersonalInformation"), "FirstName");
        registration.lastName = BankServer.string(request.getAsJsonObject("PersonalInformation"), "LastName");
        JsonObject address = request.getAsJsonObject("Address");
        registration.address = address == null ? registration.card.address : Map.of("line1", BankServer.string(address, "LineOne"),
                "city", BankServer.string(address, "City"), "state", BankServer.string(address, "State"), "zip", BankServer.string(address, "Zip"));
        JsonObject typed = request.getAsJsonObject("PersonalInformation");
        String ssn = BankServer.decrypt(BankServer.string(typed, "SSN"), session.sessionCipher, messageId);
        Card card = registration.card;
        for (Card person : gaPeople)
        {
            card = card == null && person.ssn.equals(ssn) ? person : card;
        }
        List<String> streets = new ArrayList<>(), zips = new ArrayList<>(), years = new ArrayList<>();
        for (Card other : cards)
        {
            years.add(other.birthDate.substring(6));
            if (other.address != null)
            {
                streets.add(other.address.get("line1").replaceFirst("^[0-9]+ ", ""));
                zips.add(other.address.get("zip"));
            }
        }
        int born = card == null ? 0 : Integer.parseInt(card.birthDate.substring(6));
        registration.quizAnswers.clear();
        JsonArray questions = new JsonArray();
        questions.add(question(registration, "Which of these streets have you lived on?", card == null ? null : card.address.get("line1").replaceFirst("^[0-9]+ ", ""), streets));
        questions.add(question(registration, "Which of these ZIP codes have you had an address in?", card == null ? null : card.address.get("zip"), zips));
        questions.add(question(registration, "In which year were you born?", card == null ? null : String.valueOf(born),
                card == null ? years : List.of(String.valueOf(born - 2), String.valueOf(born + 1), String.valueOf(born + 3))));
        JsonObject quiz = new JsonObject();
        quiz.addProperty("Id", "QZ-" + UUID.randomUUID());
        quiz.add("OOWQuestions", questions);
        // The SSN and birth date typed must be the holder's: else no answer to the quiz passes the identity check.
        if (card != null && card.ssn.equals(ssn)
                && card.birthDate.equals(BankServer.decrypt(BankServer.string(typed, "DOB"), session.sessionCipher, messageId)))
        {
            byQuiz.put(quiz.get("Id").getAsString(), registration);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("OOWQuiz", quiz);
        JsonObject reply = BankServer.success();
        reply.add("Quiz", wrapper);
        return ok(reply);
    }

    /** One question: the right answer among two others from the records (three when the bank holds no record of it), in random order, and "None of these". */
    private JsonObject question(Registration registration, String text, String right, List<String> records)
    {
        List<String> choices = new ArrayList<>(right == null ? List.of() : List.of(right));
        for (String record : records)
        {
            if (choices.size() < 3 && !choices.contains(record))
            {
                choices.add(record);
            }
        }
        java.util.Collections.shuffle(choices, random);
        choices.add("None of these");
        String id = "Q" + (registration.quizAnswers.size() + 1);
        JsonArray list = new JsonArray();
        for (int i = 0; i < choices.size(); i++)
        {
            JsonObject choice = new JsonObject();
            choice.addProperty("Id", id + (char) ('A' + i));
            choice.addProperty("Text", choices.get(i));
            list.add(choice);
            if (choices.get(i).equals(right))
            {
                registration.quizAnswers.put(id, id + (char) ('A' + i));
            }
        }
        JsonObject question = new JsonObject();
        question.addProperty("Id", id);
        question.addProperty("Text", text);
        question.add("OOWChoices", list);
        return question;
    }

    /** The person-to-person money waiting for the registrant's e-mail or phone moves from its senders into the new account. */
    private BankServer.Reply claimPendingTransfers(BankServer.Session session)
    {
        Registration registration = gaRegistration(session);
        BigDecimal claimed = BigDecimal.ZERO;
        BankServer.Account account = bank.accounts.get(session.user.accounts.get(0));
        for (Map<String, String> payment : registration == null ? List.<Map<String, String>>of() : pendingToRegistrant(registration))
        {
            BigDecimal amount = new BigDecimal(payment.get("amount"));
            BankServer.Account from = bank.accounts.get(payment.get("payeeId"));
            from.balance = new BigDecimal(from.balance).subtract(amount).toPlainString();
            from.transactions.removeIf(t -> ("TX-" + payment.get("id")).equals(t.get("id")));
            payment.put("status", "Processed");
            account.balance = new BigDecimal(account.balance).add(amount).toPlainString();
            Map<String, String> transaction = new LinkedHashMap<>();
            transaction.put("id", "TX-" + payment.get("id") + "-IN");
            transaction.put("date", LocalDate.now() + "T00:00:00");
            for (BankServer.User sender : bank.users.values())
            {
                transaction.put("description", sender.payments.contains(payment) ? "Money from " + sender.firstName + " " + sender.lastName : transaction.get("description"));
            }
            transaction.put("amount", amount.toPlainString());
            account.transactions.add(transaction);
            claimed = claimed.add(amount);
        }
        JsonObject reply = BankServer.success();
        reply.addProperty("ClaimedTotalAmount", claimed.toPlainString());
        return ok(reply);
    }

    private BankServer.Reply createUser(BankServer.Session session, Registration registration, JsonObject request)
    {
        String userId = BankServer.string(request, "username");
        if (userTaken(userId))
        {
            return error(400, USER_TAKEN, "The user ID is taken");
        }
        if (!registration.registered && !"registered".equals(registration.card.state))
        {
            return error(400, 40510, "The card is not registered");
        }
        BankServer.User user = newUser(registration, userId, BankServer.string(request, "password"));
        JsonObject reply = BankServer.success();
        reply.addProperty("createuserstatus", "Success");
        // With the phone verified, the bank signs the new user in on this device.
        boolean remember = request.has("rememberdevice") && request.get("rememberdevice").getAsBoolean();
        if (remember && registration.phoneVerified && session != null)
        {
            session.user = user;
            session.loggedIn = true;
            session.accessToken = UUID.randomUUID().toString();
            bank.rememberDevice(userId, session.deviceId);
            reply.addProperty("accesstoken", session.accessToken);
            reply.addProperty("authenticationlevel", 1);
            reply.addProperty("authproviderinfo", bank.loginPayload(user, true).toString());
        }
        return ok(reply);
    }

    /** The online user of a registered card: the card's account becomes theirs; without a card, a new account (newAccount). */
    private BankServer.User newUser(Registration registration, String userId, String password)
    {
        Card card = registration.card == null ? newAccount() : registration.card;
        BankServer.User user = new BankServer.User();
        user.userId = userId;
        user.password = password;
        user.consumerProfileKey = "CPK-" + card.accountId;
        user.firstName = registration.firstName;
        user.lastName = registration.lastName;
        user.email = registration.email == null ? "" : registration.email;
        user.phone = registration.phone == null ? card.phone : registration.phone;
        user.address = registration.address == null ? card.address : registration.address;
        user.accounts.add(card.accountId);
        user.settings.monthlyFee = card.monthlyFee;
        bank.users.put(userId, user);
        card.state = "registered";
        return user;
    }

    /**
     * The new account of a registration without a card: the next account number, no money yet, and
     * the personalized card the bank mails: a new number, whose last four the account shows, Pending.
     */
    private Card newAccount()
    {
        BankServer.Account account = new BankServer.Account();
        account.accountId = String.valueOf(bank.accounts.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
        account.name = "Spending";
        account.type = "Prepaid";
        account.balance = "0.00";
        Card card = new Card();
        card.accountId = account.accountId;
        card.cardNumber = String.format("541275%06d%04d", random.nextInt(1000000), random.nextInt(10000));
        account.card = new LinkedHashMap<>(Map.of("cardKey", "CARD-" + account.accountId, "last4", card.cardNumber.substring(12), "status", "Pending"));
        bank.accounts.put(account.accountId, account);
        return card;
    }

    /** The holder's ID, front and back (base64 images): both readable, the card is registered in full. */
    private BankServer.Reply document(Registration registration, JsonObject request)
    {
        String status = !readable(request, "frontimage") ? "FrontImageInvalid" : !readable(request, "backimage") ? "BackImageInvalid" : "Verified";
        if (status.equals("Verified"))
        {
            registration.card.registerStatus = null;
        }
        JsonObject reply = BankServer.success();
        reply.addProperty("documentstatus", status);
        return ok(reply);
    }

    private static boolean readable(JsonObject request, String side)
    {
        String image = BankServer.string(request, side);
        return image != null && java.util.Base64.getMimeDecoder().decode(image).length > 3;
    }

    private static JsonObject errorInfo(boolean retry)
    {
        JsonObject info = BankServer.gdcError(42072, "The ID could not be read");
        info.addProperty("retryflag", retry);
        return info;
    }

    private BankServer.Reply summary(Registration registration)
    {
        Card card = registration.card;
        JsonObject reply = BankServer.success();
        reply.addProperty("availablebalance", bank.accounts.get(card.accountId).balance);
        reply.addProperty("monthlyfee", card.monthlyFee);
        reply.addProperty("nextmonthlyfeedate", LocalDate.now().withDayOfMonth(1).plusMonths(1) + "T00:00:00");
        reply.addProperty("monthlyfeewaiver", false);
        reply.addProperty("cardtype", "Other");
        return ok(reply);
    }

    private boolean userTaken(String userId)
    {
        return userId == null || bank.users.containsKey(userId);
    }

    private String token(Registration registration)
    {
        String token = UUID.randomUUID().toString();
        byToken.put(token, registration);
        return token;
    }

    private static BankServer.Reply ok(JsonObject body)
    {
        return new BankServer.Reply(200, body);
    }

    private static BankServer.Reply error(int status, int code, String message)
    {
        return new BankServer.Reply(status, BankServer.gatewayError(code, message, null));
    }
}
