/*
 * Builds a ChatSettings object from a JSON config file during construction. The constructor takes
 * the application context from ConversationSDKProviderDelegate and opens the path from the app's
 * assets or the file system. It then strips // line comments, parses the JSON and copies 31 string
 * values into the settings. A read or parse failure is printed and yields null, which applyConfig
 * catches, so every setting keeps its default.
 */
package com.aldania.conversationsdk.config3;

import android.content.Context;
import android.content.res.AssetManager;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.settings.ChatSettings;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DefaultChatConfigLoader implements ChatConfigLoader {

    /**
     * Filled in place by applyConfig; getSettings hands out this same instance.
     */
    public final ChatSettings settings = new ChatSettings();

    @Override
    public ChatSettings getSettings() {
        return settings;
    }

    public DefaultChatConfigLoader(String eventJsonPath) {
        // Without an application context no assets can be opened, so construction fails with a
        // NullPointerException before anything is read.
        if (ConversationSDKProviderDelegate.getAppContext() == null) {
            throw new NullPointerException("'Pamameter of 'application' cannot be null,please set context of application by call ChatSDKProviderDelegate.setTopFragmentActivity(...) first before create this one[ConversationRuntimeEvent]");
        }
        JSONObject jsonObject = readConfigJson(ConversationSDKProviderDelegate.getAppContext(), eventJsonPath);
        applyConfig(jsonObject);
    }

    @Override
    public JSONObject readConfigJson(Context context, String eventJsonPath) {
        // Rejects null, the empty string and the literal text "null" in any letter case, all
        // before any stream is opened.
        if (eventJsonPath == null || "".equals(eventJsonPath) || "null".equalsIgnoreCase(eventJsonPath)) {
            throw new NullPointerException(" Parameter 'eventJsonPath' can not be null or empty.example:\n\n chatSDK.chatThemeAssetsPath=/assets/chat_theme/conversationTheme.json\n");
        }

        final AssetManager assets = context.getResources().getAssets();
        InputStream inputStream = null;
        try {
            // A path under assets is opened relative to the asset root, so
            // "/assets/chat_theme/conversationTheme.json" opens
            // "chat_theme/conversationTheme.json". Both the leading-slash and bare forms are
            // accepted, and any other path is read as a plain file.
            if (eventJsonPath.startsWith("/assets/")) {
                inputStream = assets.open(eventJsonPath.substring("/assets/".length()));
            } else if (eventJsonPath.startsWith("assets/")) {
                inputStream = assets.open(eventJsonPath.substring("assets/".length()));
            } else {
                inputStream = new FileInputStream(eventJsonPath);
            }
            if (inputStream == null) {
                return new JSONObject("{}");
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = 0;
            byte[] buf = new byte[1024];
            // Copies the stream in 1024-byte chunks until read returns -1, so the whole file is
            // gathered before parsing.
            while ((len = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            String result = baos.toString();
            // Strip "//" line comments before parsing
            result = stripLineComments(result);
            return new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    private static String stripLineComments(String text) {
        Matcher m = Pattern.compile("\"(?:\\\\.|[^\"\\\\])*\"|//.*").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, m.group().startsWith("//") ? "" : Matcher.quoteReplacement(m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    @Override
    public void applyConfig(JSONObject jsonObject) {

        // optString yields an empty string for a missing key, so an absent key overwrites
        // "default" with "". A null jsonObject throws on the first call and is caught, leaving all
        // fields untouched.
        try {
            settings.setLaunch(jsonObject.optString("chatLaunch"));
            settings.setType(jsonObject.optString("chatType"));
            settings.setResult(jsonObject.optString("chatResult"));
            settings.setErrorCode(jsonObject.optString("chatErrorCode"));
            settings.setHoOp(jsonObject.optString("chatHoOp"));
            settings.setLeaveMessage(jsonObject.optString("chatLeaveMessage"));
            settings.setSource(jsonObject.optString("chatSource"));
            settings.setStartSession(jsonObject.optString("chatStartSession"));
            settings.setAttachment(jsonObject.optString("chatAttachment"));
            settings.setEndSession(jsonObject.optString("chatEndSession"));
            settings.setCannotConnect(jsonObject.optString("chatCannotConnect"));
            settings.setOffHoursUnavailable(jsonObject.optString("chatOffHoursMessageUnavailable"));
            settings.setOffHoursAvailable(jsonObject.optString("chatOffHoursMessageAvailable"));
            settings.setAgentOnlineUnavailable(jsonObject.optString("chatAgentOnlineMessageUnavailable"));
            settings.setAgentOnlineAvailable(jsonObject.optString("chatAgentOnlineMessageAvailable"));
            settings.setApiSuccess(jsonObject.optString("chatAPISuccess"));
            settings.setApiFailed(jsonObject.optString("chatAPIFailed"));
            settings.setApiUnknown(jsonObject.optString("chatAPIUnknown"));
            settings.setLeaveMsgAvailable(jsonObject.optString("chatLeaveMsgAvailable"));
            settings.setNoLeaveMsg(jsonObject.optString("chatNoLeaveMsg"));
            settings.setClose(jsonObject.optString("chatClose"));
            settings.setLeaveAMessage(jsonObject.optString("chatLeaveAMessage"));
            settings.setHoOpKey(jsonObject.optString("chatHoOpKey"));
            settings.setNoHoOKey(jsonObject.optString("chatNoHoOKey"));
            settings.setLeftMessage(jsonObject.optString("chatLeftMessage"));
            settings.setCamera(jsonObject.optString("chatCamera"));
            settings.setAlbum(jsonObject.optString("chatAlbum"));
            settings.setExpired(jsonObject.optString("chatExpired"));
            settings.setAgentInitiated(jsonObject.optString("chatAgentInitiated"));
            settings.setUserInitiated(jsonObject.optString("chatUserInitiated"));
            settings.setAppClosed(jsonObject.optString("chatAppClosed"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
