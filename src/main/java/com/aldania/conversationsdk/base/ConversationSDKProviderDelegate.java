/*
 * Keeps one process-wide chat state for the SDK: a weakly held application context, a fragment
 * manager, LiveData slots for the host's theme, network, event hooks and loaded configuration,
 * one-shot LiveData for access token, conversation id and configs, the conversation state, and a
 * map of messages still loading. isUninitialized stays true until init has stored a context and
 * the theme, network and event LiveData hold values. The request methods hand this delegate to the
 * posted network, and the setChat and setConversationConfigs methods post results as one-shot
 * values for observers. State writes go through the synchronized setConversationState and
 * updateConversationState, which refuse to leave four terminal states. release clears the per-chat
 * fields between sessions.
 */
package com.aldania.conversationsdk.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.common.TwilioConversationManager;
import com.aldania.conversationsdk.config3.ChatConfigLoader;
import com.aldania.conversationsdk.status.ConversationState;
import com.aldania.conversationsdk.iface.IConversationEvent;
import com.aldania.conversationsdk.iface.IConversationNetwork;
import com.aldania.conversationsdk.iface.IGenericCallback;
import com.aldania.conversationsdk.model.ConversationResponse;
import com.aldania.conversationsdk.model2.ChatMessageItem;
import com.aldania.conversationsdk.overlay.FloatingViewManager;
import com.aldania.conversationsdk.settings.ChatSettings;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.ui.OneShot;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ConversationSDKProviderDelegate {
    /**
     * Lazily created by getInstance; volatile so the double-checked locking there publishes a
     * fully built object to other threads.
     */
    public volatile static ConversationSDKProviderDelegate instance = null;

    /**
     * Holds the application context weakly; getAppContext returns null once it is cleared, which
     * also makes isUninitialized true.
     */
    public WeakReference<Context> appContext = null;
    public FragmentManager fragmentManager = null;
    /**
     * Bound to the main looper, so anything posted here, including callbacks arriving on worker
     * threads, runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MutableLiveData<ITheme> themeLiveData = new MutableLiveData<>();
    public final MutableLiveData<ChatConfigLoader> conversationDataLiveData = new MutableLiveData<>();
    public final MutableLiveData<IConversationNetwork> networkLiveData = new MutableLiveData<>();
    public final MutableLiveData<IConversationEvent> eventLiveData = new MutableLiveData<>();
    /**
     * Token, id and configs are wrapped in a new OneShot on each post, so each posted value is a
     * fresh object even when the same string is posted twice.
     */
    public final MutableLiveData<OneShot<String>> accessTokenLiveData = new MutableLiveData<>();
    public final MutableLiveData<OneShot<String>> conversationIdLiveData = new MutableLiveData<>();
    public final MutableLiveData<OneShot<ConversationConfigs>> configsLiveData = new MutableLiveData<>();
    /**
     * Written with postValue, so getValue here can lag behind requestedState until the main thread
     * applies the post.
     */
    public final MutableLiveData<ConversationState> stateLiveData = new MutableLiveData<>();
    /**
     * The state most recently requested through setConversationState, before the posted value
     * has been applied.
     */
    private ConversationState requestedState = null;
    /**
     * Messages still loading, keyed by the caller's unique key; empty keys are never stored, and a
     * duplicate key replaces the earlier item.
     */
    public final HashMap<String, ChatMessageItem> loadingMessages = new HashMap<>();
    public ConversationUIBuilder uiBuilder = new ConversationUIBuilder();
    /**
     * Read and written only through isActive and setActive, and reset to false by release.
     */
    public boolean active = false;

    /**
     * Empty until a two-argument setter stores a value; the one-argument setters reset it to
     * empty.
     */
    public String accessToken = "";
    public String conversationId = "";
    /**
     * Error codes of the last failed token and conversation id requests, reported when the empty
     * value arrives.
     */
    public int tokenErrorCode = 0;
    public int idErrorCode = 0;

    /**
     * The unlocked read skips locking once the instance exists; the second check inside the lock
     * stops two racing threads from each creating one.
     */
    public static ConversationSDKProviderDelegate getInstance() {
        if (instance == null) {
            synchronized (ConversationSDKProviderDelegate.class) {
                if (instance == null) {
                    instance = new ConversationSDKProviderDelegate();
                }
            }
        }
        return instance;
    }

    public static boolean isFloatViewEnabled() {
        return !getInstance().uiBuilder.getDisableFloatView();
    }

    public static boolean isUninitialized() {
        // True while any hook the chat needs is missing, e.g. init was called but no network has
        // been posted yet.
        return getAppContext() == null ||
                getInstance().themeLiveData.getValue() == null ||
                getInstance().networkLiveData.getValue() == null ||
                getInstance().eventLiveData.getValue() == null;
    }

    public static boolean isActive() {
        return getInstance().active;
    }

    public static void setActive(boolean active) {
        getInstance().active = active;
    }

    public static boolean isShadowShown() {
        return getInstance().uiBuilder.getShadowShown();
    }

    public static boolean isActionBarIntegrated() {
        return getInstance().uiBuilder.getActionBarIntegrated();
    }

    public static boolean isBackPressAllowed() {
        return getInstance().uiBuilder.isBackPressKeyAllowed();
    }

    public static boolean isCustomLoadingAnimationEnabled() {
        return getInstance().uiBuilder.getCustomLoadingAnimationEnabled();
    }

    public static boolean isFitImmersiveStatusBar() {
        return getInstance().uiBuilder.getFitImmersiveStatusBar();
    }

    @Nullable
    public static Context getAppContext() {
        // Null both when init never ran and when the weak reference has been cleared.
        return getInstance().appContext != null && getInstance().appContext.get() != null ?
                getInstance().appContext.get() : null;
    }

    public static Handler getHandler() {
        return getInstance().handler;
    }

    @Nullable
    public static FragmentManager getFragmentManager() {
        return getInstance().fragmentManager;
    }

    public static String getAccessToken() {
        return getInstance().accessToken;
    }

    public static String getConversationId() {
        return getInstance().conversationId;
    }

    @Nullable
    public static ChatSettings getConversationSession() {
        return getInstance().conversationDataLiveData.getValue() == null ? null :
                getInstance().conversationDataLiveData.getValue().getSettings();
    }

    public static ConversationState getConversationState() {
        ConversationState result = getInstance().stateLiveData.getValue();
        // An unset state, including the null posted by release, reads as STATE_CONNECTING_AGENT,
        // the same default updateConversationState uses.
        return result == null ? ConversationState.STATE_CONNECTING_AGENT : result;
    }

    /**
     * Returned as text; "0" when no failure was recorded, e.g. after release.
     */
    public static String getTokenErrorCode() {
        return String.valueOf(getInstance().tokenErrorCode);
    }

    public static String getIDErrorCode() {
        return String.valueOf(getInstance().idErrorCode);
    }

    public static LiveData<OneShot<String>> getAccessTokenLiveData() {
        return getInstance().accessTokenLiveData;
    }

    public static LiveData<OneShot<String>> getConversationIdLiveData() {
        return getInstance().conversationIdLiveData;
    }

    public static LiveData<OneShot<ConversationConfigs>> getConfigsLiveData() {
        return getInstance().configsLiveData;
    }

    public void showFloatView(Application application) {
        // Nothing is installed when the builder disables the float view or no application is
        // given.
        if (!uiBuilder.getDisableFloatView() && application != null) {
            FloatingViewManager.getInstance().install(application, null);
        }
    }

    public void removeContentWindow() {
        // The top activity's fragment manager is tried first; the one set through
        // setFragmentManager is only a fallback.
        FragmentActivity activity = FloatingViewManager.getInstance().getTopActivity();
        FragmentManager fragmentManager = null;
        if (activity != null) {
            fragmentManager = activity.getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            fragmentManager = getInstance().fragmentManager;
        }
        if (fragmentManager == null) {
            ConversationLog.INSTANCE.d("Exception: remove page failure! because of that cannot found valid fragmentManager.");
            return;
        }
        Fragment contentFragment = fragmentManager.findFragmentByTag("ContentWindow");
        if (contentFragment == null) {
            ConversationLog.INSTANCE.d("Exception: remove page failure! because it doesn't exist.");
            return;
        }
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        mFragmentTransaction.remove(contentFragment);
        // Allowing state loss lets the removal go through even after the activity has saved its
        // state, where a plain commit would throw.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    public static LiveData<ITheme> getThemeLiveData() {
        return getInstance().themeLiveData;
    }

    public static LiveData<IConversationEvent> getEventLiveData() {
        return getInstance().eventLiveData;
    }

    public void init(Context context) {
        if (context == null) {
            // Fails fast on null; only the application context is kept, so an activity passed in
            // is not retained.
            throw new NullPointerException("ConversationSDK not initialized yet, or context is null, please check.");
        }
        getInstance().appContext = new WeakReference<>(context.getApplicationContext());
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Records the request synchronously and posts it for the main thread, so
     * updateConversationState sees it at once while observers get it later.
     */
    public synchronized void setConversationState(ConversationState state) {
        requestedState = state;
        stateLiveData.postValue(state);
    }

    /**
     * 当前状态如果是不可重置状态，则忽略本次状态更新请求
     *
     * @param newState 要变更的新状态
     * @return 本次请求之后生效的状态
     */
    public synchronized ConversationState updateConversationState(ConversationState newState) {
        // An unset state reads as STATE_CONNECTING_AGENT, which is resettable. The last requested
        // state is read rather than the posted one, so quick calls see each other's writes.
        ConversationState lastState = requestedState == null ? ConversationState.STATE_CONNECTING_AGENT : requestedState;
        // Example: last request STATE_CONVERSATION_DELETED and new STATE_CONNECTING_AGENT gives no
        // post and returns DELETED; with no request yet, any new state is posted and returned.
        if (isStateResettable(lastState)) {
            ConversationLog.INSTANCE.d("TwilioConversation", "reset ConversationState from lastState: " + lastState + " to: " + newState);
            setConversationState(newState);
        } else {
            ConversationLog.INSTANCE.d("TwilioConversation", "Conditions not met, abandon resetting ConversationState, lastState: " + lastState + " currentState: " + newState);
            // The return then shows the state still in force rather than the refused one.
            newState = lastState;
        }
        return newState;
    }

    public void setUiBuilder(ConversationUIBuilder uiBuilder) {
        // Only disabling is acted on: turning the float view off unregisters the floating
        // manager's lifecycle if that manager exists; enabling it again registers nothing here.
        this.uiBuilder = uiBuilder;
        if (FloatingViewManager.instance != null) {
            if (this.uiBuilder.getDisableFloatView()) {
                FloatingViewManager.instance.unregisterLifecycle();
            }
        }
    }

    public void setChatAccessToken(String accessToken) {
        ConversationLog.INSTANCE.d("---> setChatAccessToken--1");
        // The stored token is cleared while the argument itself is posted as the one-shot value.
        this.accessToken = "";
        accessTokenLiveData.postValue(new OneShot<>(accessToken));
    }

    public void setChatConversationId(String conversationId) {
        ConversationLog.INSTANCE.d("---> setChatConversationId--1");
        // Same as the one-argument token setter: the stored id is cleared and the argument is
        // posted.
        this.conversationId = "";
        conversationIdLiveData.postValue(new OneShot<>(conversationId));
    }

    public void setChatAccessToken(String identity, String accessToken) {
        ConversationLog.INSTANCE.d("---> setChatAccessToken--2");
        // Stores the token for getAccessToken while observers receive the identity, not the token.
        this.accessToken = accessToken;
        accessTokenLiveData.postValue(new OneShot<>(identity));
    }

    public void setChatConversationId(String identity, String conversationId) {
        ConversationLog.INSTANCE.d("---> setChatConversationId--2");
        // Same split as the two-argument token setter: the id is stored and the identity is
        // posted.
        this.conversationId = conversationId;
        conversationIdLiveData.postValue(new OneShot<>(identity));
    }

    public void setConversationConfigs(ConversationConfigs configs) {
        ConversationLog.INSTANCE.d("---> setConversationConfigs");
        configsLiveData.postValue(new OneShot<>(configs));
    }

    public void requestAccessToken() {
        // With no network posted yet the request is skipped without any report; otherwise the
        // network is handed this delegate.
        IConversationNetwork network = networkLiveData.getValue();
        if (network != null) {
            network.startRequestAccessToken(this);
        }
    }

    public void requestConversationId() {
        IConversationNetwork network = networkLiveData.getValue();
        if (network != null) {
            network.startRequestConversationId(this);
        }
    }


    public void requestConfiguration() {
        IConversationNetwork network = networkLiveData.getValue();
        if (network != null) {
            network.requestConfiguration(this);
        }
    }

    public final boolean isStateResettable(ConversationState state) {
        // Four terminal states are final; every other value, null included, may be replaced.
        return !(state == ConversationState.STATE_CONVERSATION_INIT_TIMEOUT
                || state == ConversationState.STATE_CONVERSATION_DELETED
                || state == ConversationState.STATE_CONVERSATION_TOKEN_EXPIRED
                || state == ConversationState.STATE_CONVERSATION_RETRIEVING_FAILURE);
    }

    public final boolean isMainThread() {
        // Compares the current thread with the main looper's thread, so it gives the right answer
        // when called from any thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private void dispatchCallback(IGenericCallback<ConversationResponse> callback, ConversationResponse response) {
        // Runs the callback inline on the main thread and otherwise posts it through handler, so
        // the callback always runs on the UI thread.
        if (isMainThread()) {
            callback.notifyChanged(response);
        } else {
            handler.post(() -> callback.notifyChanged(response));
        }
    }

    private void postCallback(IGenericCallback<ConversationResponse> callback, ConversationResponse response) {
        // Same main-thread delivery as dispatchCallback, used for endConversation.
        if (isMainThread()) {
            callback.notifyChanged(response);
        } else {
            handler.post(() -> callback.notifyChanged(response));
        }
    }

    public void leaveMessage(String text, IGenericCallback<ConversationResponse> callback) {
        IConversationNetwork network = networkLiveData.getValue();
        // Without a network the callback is never invoked.
        if (network != null) {
            network.leaveMessage(text, response -> dispatchCallback(callback, response));
        }
    }

    public void endConversation(String conversationId, String reasonId, IGenericCallback<ConversationResponse> callback) {
        IConversationNetwork network = networkLiveData.getValue();
        if (network != null) {
            network.endConversation(conversationId, reasonId, response -> postCallback(callback, response));
        }
    }

    /**
     * Ends the chat session held here: tokens, ids, error codes, pending messages and the state,
     * which returns to unset so the next chat starts from connecting. The host's network, event,
     * theme and configuration hooks stay.
     */
    public void release() {
        // Used between chats; the token, id and configs LiveData keep their last posted values.
        active = false;
        fragmentManager = null;
        accessToken = "";
        conversationId = "";
        tokenErrorCode = 0;
        idErrorCode = 0;
        loadingMessages.clear();
        // Also clears requestedState, so updateConversationState accepts any new state even after
        // a terminal one.
        setConversationState(null);
    }

    public void clearLoadingMessages() {
        loadingMessages.clear();
    }

    @Nullable
    public static ChatMessageItem takeLoadingMessage(String uniqueKeyName, boolean isRemove, String from) {
        // An empty or null key returns null without touching the map; from only tags the log
        // lines.
        if (TextUtils.isEmpty(uniqueKeyName)) {
            ConversationLog.INSTANCE.d("getLoadingMsg uniqueKeyName=null,please check params of 'msgId',source:" + from);
            return null;
        }
        ChatMessageItem valueResult = getInstance().loadingMessages.get(uniqueKeyName);
        // The item is read before removal, so a removing take still returns it.
        if (isRemove) {
            getInstance().loadingMessages.remove(uniqueKeyName);
        }
        ConversationLog.INSTANCE.d("getLoadingMsg uniqueKeyName=" + uniqueKeyName + "|valueId="
                + (valueResult == null ? "" : valueResult.getMessageId()) + "|leftSize=" +
                getInstance().loadingMessages.size() + "|source:" + from);
        return valueResult;
    }

    public static void putLoadingMessage(String uniqueKeyName, ChatMessageItem value) {
        // Empty keys are dropped; value must be non-null because its message id is read for the
        // log.
        if (TextUtils.isEmpty(uniqueKeyName)) {
            return;
        }
        ConversationLog.INSTANCE.d("putLoadingMsg uniqueKeyName=" + uniqueKeyName + "|valueId=" +
                value.getMessageId());
        getInstance().loadingMessages.put(uniqueKeyName, value);
    }

    public Boolean hasChatSession() {
        // Needs both a posted token whose peek() is non-null and a non-empty task sid from the
        // Twilio manager; either missing gives false.
        return getInstance().accessTokenLiveData.getValue() != null &&
                getInstance().accessTokenLiveData.getValue().peek() != null &&
                (TwilioConversationManager.getInstance().getTaskSid() != null && !TwilioConversationManager.getInstance().getTaskSid().isEmpty());
    }
}
