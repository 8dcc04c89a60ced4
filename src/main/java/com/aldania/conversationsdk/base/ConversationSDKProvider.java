package com.aldania.conversationsdk.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.autogenerate.ChatConfigs;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.chatevents.ChatEventReporter;
import com.aldania.conversationsdk.common.TwilioConversationManager;
import com.aldania.conversationsdk.config3.DefaultChatConfigLoader;
import com.aldania.conversationsdk.iface.IConversationEvent;
import com.aldania.conversationsdk.iface.IConversationNetwork;
import com.aldania.conversationsdk.service.AgentConnectionService;
import com.aldania.conversationsdk.theme.iface.IConversationColors;
import com.aldania.conversationsdk.theme.iface.IConversationDimens;
import com.aldania.conversationsdk.theme.iface.IConversationFonts;
import com.aldania.conversationsdk.theme.iface.IConversationRemoteImages;
import com.aldania.conversationsdk.theme.iface.IConversationStrings;
import com.aldania.conversationsdk.theme.iface.IConversationTheme;
import com.aldania.conversationsdk.themeprovider.RuntimeThemeLoader;
import com.aldania.conversationsdk.themeprovider.ProtocolThemeProvider;
import com.aldania.conversationsdk.textstyle.FontLoader;

/**
 * Static entry point of the conversation SDK.
 */
public class ConversationSDKProvider {

    /**
     * These five ints share one space: three IDs for getConversationID and two fonts for
     * getDefaultFont. Keep them distinct.
     */
    public static final int conversationID = 17;

    /**
     * @see TwilioConversationManager
     */
    public static final int conversationTaskID = 18;

    public static final int conversationTokenID = 19;

    public static final int conversationRegularFont = 20;

    public static final int conversationBoldFont = 21;

    private static final String defaultFontPath = "conversationfont";
    private static final String regular = "/averta_regular.ttf";
    private static final String bold = "/averta_semibold.ttf";

    /**
     * @param type  {@link ConversationSDKProvider#conversationRegularFont }or {@link ConversationSDKProvider#conversationBoldFont }
     * @return Typeface
     */
    public static Typeface getDefaultFont(int type) {
        // Any other int throws IllegalStateException rather than falling back to a default font.
        if (!validType(type)) {
            throw new IllegalStateException("type is not invalid , please use conversationRegularFont or conversationBoldFont");
        }
        if (type == conversationRegularFont) {
            return FontLoader.loadFont(ConversationSDKProviderDelegate.getAppContext(), defaultFontPath + regular);
        } else {
            return FontLoader.loadFont(ConversationSDKProviderDelegate.getAppContext(), defaultFontPath + bold);
        }
    }

    /**
     * get the default assets path of  the chat SDK , For example : assets/conversationfont/...
     *
     * @see #getDefaultFont(int)
     */
    public static String getDefaultFontPath() {
        return defaultFontPath;
    }

    private static boolean validType(int type) {
        return type == conversationRegularFont || type == conversationBoldFont;
    }

    /**
     * Init or start the ConversationSDK
     *
     * @param context    the context of the parent component
     * @param network    define a class that implements {@link IConversationNetwork} and must have a default no parameter  constructor.
     * @param event      define a class that implements {@link IConversationEvent} and must have a default no parameter constructor.
     * @param configName config name for the theme provider
     * @param langName   language name for the theme provider
     * @param themePrefix name passed to the chat config loader
     */
    public static <T1 extends IConversationNetwork, T2 extends IConversationEvent>
    void inject(Context context, Class<T1> network, Class<T2> event, String configName, String langName, String themePrefix) {

        //1. Validate whether the theme needs to be updated.
        if (!ConversationSDKProviderDelegate.isUninitialized()) {
            // Only the first inject takes effect. Later calls return here while the delegate
            // reports itself initialized, even with different arguments.
            ConversationLog.INSTANCE.d("Already had set the themes for conversations, returned");
            return;
        }

        IConversationNetwork networkDelegate = null;
        IConversationEvent eventDelegate = null;
        // Both classes need a public no-arg constructor. A failure is thrown as
        // IllegalStateException before the delegate is initialized.
        try {
            networkDelegate = network.newInstance();
            eventDelegate = event.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("network and event classes need a public no-arg constructor", e);
        }
        ConversationSDKProviderDelegate delegate = ConversationSDKProviderDelegate.getInstance();
        delegate.init(context);

        //2 . save  network with delegate.
        delegate.networkLiveData.setValue(networkDelegate);

        //3 . save  the delegate of conversation event with delegate
        delegate.eventLiveData.setValue(eventDelegate);

        //4 . save  the theme with delegate
        RuntimeThemeLoader themeProviderDelegate = new RuntimeThemeLoader(configName, langName);
        delegate.themeLiveData.setValue(themeProviderDelegate);

        //5 . save   the delegate of the chat configuration file with delegate
        DefaultChatConfigLoader configDelegate = new DefaultChatConfigLoader(themePrefix);
        delegate.conversationDataLiveData.setValue(configDelegate);

        //6 . set  the default FileProvider authorities with SDK .
        final String authorities = getValidAuthoritiesSuffix("default");
        // "default" resolves to "${applicationId}.conversation.fileprovider", so the stored suffix
        // is ".conversation.fileprovider".
        ChatConfigs.fileProviderAuthoritiesSuffix = authorities;
    }

    /**
     * @param context    the context of the parent component
     * @param network    define a class that implements {@link IConversationNetwork} and must have a default no parameter  constructor.
     * @param event      define a class that implements {@link IConversationEvent} and must have a default no parameter constructor.
     * @param themes     define a class that implements {@link IConversationTheme} and must have a default no parameter constructor.
     * @param configName name passed to the chat config loader
     * @param <COLORS>   the {@link IConversationColors} type of the theme; the other type parameters are the
     *                   {@link IConversationFonts}, {@link IConversationDimens}, {@link IConversationRemoteImages}
     *                   and {@link IConversationStrings} types of the theme.
     */
    public static <
            COLORS extends IConversationColors,
            FONTS extends IConversationFonts,
            DIMENS extends IConversationDimens,
            REMOTE_IMAGES extends IConversationRemoteImages,
            STRINGS extends IConversationStrings,
            T1 extends IConversationTheme<COLORS, FONTS, DIMENS, REMOTE_IMAGES, STRINGS>,
            T2 extends IConversationNetwork,
            T3 extends IConversationEvent>
    void inject(Context context, Class<T1> themes, Class<T2> network, Class<T3> event, String configName) {

        //1. Validate whether the theme needs to be updated
        if (!ConversationSDKProviderDelegate.isUninitialized()) {
            // Same first-call-wins rule as the other overload.
            ConversationLog.INSTANCE.d("Already had set the themes for conversations, returned");
            return;
        }

        IConversationTheme themesDelegate = null;
        IConversationNetwork agentNetWorkDelegate = null;
        IConversationEvent agentEventDelegate = null;
        // No-arg constructors are required here too. A failure is thrown as
        // IllegalStateException before the delegate is initialized.
        try {
            themesDelegate = themes.newInstance();
            agentNetWorkDelegate = network.newInstance();
            agentEventDelegate = event.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("theme, network and event classes need a public no-arg constructor", e);
        }

        ConversationSDKProviderDelegate delegate = ConversationSDKProviderDelegate.getInstance();
        delegate.init(context);

        //2 . save an instance of an implementation of the network interface ({@link IConversationNetwork}) to the delegate
        delegate.networkLiveData.setValue(agentNetWorkDelegate);

        //3 . save  delegate of conversation event
        delegate.eventLiveData.setValue(agentEventDelegate);

        //4 . save  the theme
        ProtocolThemeProvider themeProviderDelegate = new ProtocolThemeProvider<>(themesDelegate);
        delegate.themeLiveData.setValue(themeProviderDelegate);

        //5 . save  the delegate of chat config loader
        DefaultChatConfigLoader configDelegate = new DefaultChatConfigLoader(configName);
        delegate.conversationDataLiveData.setValue(configDelegate);

        //6 . set  the default FileProvider authorities with SDK.
        final String authorities = getValidAuthoritiesSuffix("default");
        // Both overloads store the same suffix; only the theme and config sources differ.
        ChatConfigs.fileProviderAuthoritiesSuffix = authorities;
    }

    /**
     * Extracts the FileProvider authorities suffix that follows the '}' placeholder.
     */
    private static String getValidAuthoritiesSuffix(String suffix) {
        // Keeps everything from the last '}' on and drops that brace. For example,
        // "${applicationId}.conversation.fileprovider" becomes "}.conversation.fileprovider" and
        // then ".conversation.fileprovider".
        String authorities = suffix;
        // Empty input and "default" in any letter case both fall back to getDefaultAuthorities().
        if (TextUtils.isEmpty(authorities) || "default".equalsIgnoreCase(suffix)) {
            authorities = getDefaultAuthorities();
        }

        if (!authorities.contains("}")) {
            throw new IllegalStateException("can not found android:authorities= " + suffix
                    + ", should be contains '{xxxx}',example: correct format like '${applicationId}.fileprovider' or '{applicationId}.fileprovider' or '{com.xxxx.packageName}.fileprovider'");
        } else {
            final String authoritiesRealSuffix = authorities.substring(authorities.lastIndexOf("}"));
            // A '}' at the very end leaves only "}", which has length 1, so there is no suffix and
            // it throws.
            if (authoritiesRealSuffix.length() < 2) {
                throw new IllegalStateException("can not found android:authorities= " + suffix
                        + ", should be contains '{xxxx}',example: correct format like '${applicationId}.fileprovider' or '{applicationId}.fileprovider' or '{com.xxxx.packageName}.fileprovider'");
            } else {
                // The tail holds exactly one '}', its first character, so replace removes only
                // that.
                return authoritiesRealSuffix.replace("}", "");
            }
        }
    }

    public static String getDefaultAuthorities() {
        // A manifest-style placeholder; this class uses only the text after '}'.
        return "${applicationId}.conversation.fileprovider";
    }

    /**
     * init or start the service of chat
     *
     * @param fragmentManager The childFragmentManager of the parent of the {@code conversationUiBuilder}
     * @param conversationUiBuilder @see {@link ConversationUIBuilder}
     */
    public static void startConversationService(@Nullable ConversationUIBuilder conversationUiBuilder, FragmentManager fragmentManager) {

        //1. check if ConversationSDK has init or start the service
        if (ConversationSDKProviderDelegate.isUninitialized()) {
            // inject must run first; otherwise this throws before touching the delegate.
            throw new IllegalStateException("ConversationSDK not initialized yet,please call ConversationSDKProvider.inject(...) first.");
        }
        ConversationSDKProviderDelegate delegate = ConversationSDKProviderDelegate.getInstance();

        //2. save the conversation's ui builder to the delegate
        if (conversationUiBuilder != null) {
            // A null builder keeps whatever builder the delegate already holds.
            delegate.setUiBuilder(conversationUiBuilder);
        }

        //3. save an instance of {@link FragmentManager}
        delegate.setFragmentManager(fragmentManager);

        //4. create the landing page and let it be created with the delegate's page host
        PageFactory.instance.createPage(PageFactory.PageType.CONVERSATION_LANDING_PAGE).show(fragmentManager);
    }

    /**
     * init or start the service of chat
     * @param fragmentManager The childFragmentManager of the parent of the {@code conversationUiBuilder}
     */
    public static void startConversationService(FragmentManager fragmentManager) {
        startConversationService(null, fragmentManager);
    }

    /**
     * stop live chat, destroy
     */
    public static void destroy() {
        // Only clears the active component. Event clearing, service unbinding and delegate release
        // happen in onDestroyConversation.
        if (ConversationSDKProviderDelegate.isActive()) {
            ConversationSDKProviderDelegate.setActive(false);
        }
    }

    public static void onDestroyConversation() {
        ChatEventReporter.INSTANCE.clear();
        // Reads the stored context through the delegate, so it runs ahead of release().
        AgentConnectionService.controller.stop(ConversationSDKProviderDelegate.getAppContext());
        ConversationSDKProviderDelegate.getInstance().release();

    }

    /**
     * Whether a conversation component exists and is active
     */
    public static Boolean isValidConversationActive() {
        // Never null: a missing component yields false through the short-circuit.
        return ConversationSDKProviderDelegate.isActive();
    }

    /**
     * enable the global floating button
     */
    public static void enableGlobalFloatingView(Application application) {
        ConversationSDKProviderDelegate.getInstance().showFloatView(application);
    }

    /**
     * Get the unique conversation ID in multiple different channels. <br/>
     * <br/>
     * Such as <br/>
     * {@link ConversationSDKProvider#conversationID}:just return the conversation id for current user.<br/>
     * {@link ConversationSDKProvider#conversationTaskID}:return the conversation task id. <br/>
     * {@link ConversationSDKProvider#conversationTokenID}:return the token conversation id <br/>
     *
     * @param type  what type you want to get id. 1.{@link ConversationSDKProvider#conversationID} 2.{@link ConversationSDKProvider#conversationTaskID} 3.{@link ConversationSDKProvider#conversationTokenID}
     * @return String conversation id
     */
    public static String getConversationID(int type) {

        // Unknown types and a missing conversation both return the empty string. The task ID is
        // returned exactly as the manager gives it.
        String conversationId = "";
        switch (type) {
            case conversationID:
                // The id stored with the conversation id response; empty until one arrived.
                conversationId = ConversationSDKProviderDelegate.getConversationId();
                break;
            case conversationTaskID:
                conversationId = TwilioConversationManager.getInstance().getTaskSid();
                break;
            case conversationTokenID:
                if (TwilioConversationManager.getInstance().conversation != null) {
                    conversationId = TwilioConversationManager.getInstance().conversation.getSid();
                }
                break;
        }
        return conversationId;
    }

    /**
     * Set to print the log information
     *
     * @param hasLog true is open log,else close log
     */
    public static void setLog(Boolean hasLog) {
        ConversationLog.INSTANCE.setLogOpen(hasLog);
    }
}
