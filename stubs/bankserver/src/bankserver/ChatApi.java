package bankserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The agent-chat desk of the bank stand-in (gateway "20022/communication/conversation/…"): its
 * configuration (agents online, support hours, estimated wait from the chats open now), the chat
 * access token and conversation id of a session, ending a chat, and the messages left when no
 * agent is online. The desk is seeded from seed.json ("chatDesk").
 */
public final class ChatApi
{
    static final String PATH = "20022/communication/conversation/";
    static final int NO_CHAT = 30120001;
    static final int EMPTY_MESSAGE = 30120002;

    static final class Desk
    {
        int agentsOnline;
        boolean leaveMessage;
        int minutesPerChat;
        String supportHours, leaveAgentMessage, userInactiveSeconds;
    }

    private final BankServer bank;
    private final Desk desk;
    /** The open conversation of each session, by session token. */
    private final Map<String, String> open = new ConcurrentHashMap<>();
    /** Messages left, as {userId, account, message}, newest last. */
    public final List<String[]> leftMessages = Collections.synchronizedList(new ArrayList<String[]>());
    /** Conversations ended, as {conversationSid, taskSid}, newest last. */
    public final List<String[]> ended = Collections.synchronizedList(new ArrayList<String[]>());

    ChatApi(BankServer bank, Desk desk)
    {
        this.bank = bank;
        this.desk = desk;
    }

    public void setAgentsOnline(int agents)
    {
        desk.agentsOnline = agents;
    }

    /** Sets an account feature, as the bank's back office does (e.g. TwilioChat off). */
    public void setFeature(String accountId, String identifier, boolean allowed)
    {
        for (BankServer.Feature feature : bank.accounts.get(accountId).features)
        {
            if (feature.identifier.equals(identifier))
            {
                feature.allowed = allowed;
            }
        }
    }

    /** A conversations access token: a JWT whose grants name the identity, valid for an hour. */
    static String accessToken(String identity)
    {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String payload = "{\"jti\":\"" + UUID.randomUUID() + "\",\"exp\":" + (System.currentTimeMillis() / 1000 + 3600)
            + ",\"grants\":{\"identity\":\"" + identity + "\"}}";
        return base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
            + base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "."
            + base64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The reply to a chat request, or null when the path is not the chat desk's. */
    BankServer.Reply route(BankServer.Session session, String path, JsonObject request)
    {
        if (!path.startsWith(PATH))
        {
            return null;
        }
        if (session == null || !session.loggedIn)
        {
            return new BankServer.Reply(401, BankServer.gatewayError(BankServer.SESSION_TIMEOUT, "Session timed out", null));
        }
        JsonObject reply = new JsonObject();
        switch (path.substring(PATH.length()))
        {
            case "config":
                int agents = desk.agentsOnline;
                reply.addProperty("chatAgentSupported", agents > 0);
                reply.addProperty("leaveMessageSupported", desk.leaveMessage);
                reply.addProperty("conversationSupportHours", desk.supportHours);
                reply.addProperty("leaveAgentMessage", desk.leaveAgentMessage);
                reply.addProperty("userInactiveInterval", desk.userInactiveSeconds);
                // Each agent takes the chats open now in turn.
                reply.addProperty("conversationEwtTime", agents > 0 ? (open.size() + agents - 1) / agents * desk.minutesPerChat : 0);
                return new BankServer.Reply(200, reply);
            case "token":
                reply.addProperty("token", accessToken(session.user.consumerProfileKey));
                return new BankServer.Reply(200, reply);
            case "start":
                if (desk.agentsOnline <= 0)
                {
                    return new BankServer.Reply(409, BankServer.gatewayError(NO_CHAT, "No agent is online", null));
                }
                String conversation = open.computeIfAbsent(session.sessionToken, token -> "CONV-" + UUID.randomUUID().toString().substring(0, 8));
                reply.addProperty("conversationId", conversation);
                return new BankServer.Reply(200, reply);
            case "end":
                String sid = BankServer.string(request, "conversationSid");
                if (sid == null || !open.remove(session.sessionToken, sid))
                {
                    return new BankServer.Reply(404, BankServer.gatewayError(NO_CHAT, "No such open chat: " + sid, null));
                }
                ended.add(new String[] {sid, BankServer.string(request, "taskSid")});
                return new BankServer.Reply(200, reply);
            case "message":
                String message = BankServer.string(request, "message");
                String account = BankServer.string(request, "account");
                if (message == null || message.trim().isEmpty() || !session.user.accounts.contains(account))
                {
                    return new BankServer.Reply(400, BankServer.gatewayError(EMPTY_MESSAGE, "A message and an account of the user are needed", null));
                }
                leftMessages.add(new String[] {session.user.userId, account, message});
                return new BankServer.Reply(200, reply);
            default:
                return null;
        }
    }
}
