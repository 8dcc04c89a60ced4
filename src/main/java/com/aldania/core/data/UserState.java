/*
 * Holds the signed-in user's session and preference state as one process-wide instance, and
 * mirrors each field into storage through GDPreferenceManager. getCurrentState builds that
 * instance lazily from stored values, then builds a User-Agent string from device, locale and
 * telephony data; later calls return the same object. Most setters update the in-memory field and
 * write it straight through. Values scoped to an account are written under the current account ID
 * and are skipped when that ID is null or empty. setPrepaidAccountID switches the account and
 * reloads those flags, so it must run before account-scoped getters return that account's values.
 */
package com.aldania.core.data;

import app.analytics.AppHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.solretix.greendot.R;
import com.aldania.core.managers.GDPreferenceManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.DeviceInfo;
import com.aldania.core.util.LptUtil;

import java.security.SecureRandom;
import java.util.Locale;

public class UserState {
	/**
	 * Matches the limit of 2 that getShowOverDraftPrompt and
	 * getShowOverDraftNotEnrollIneligibleForNoDDPrompt compare against.
	 */
	public static final int DEFAULT_SHOW_OVERDRAFT_NOT_ENROLL_DIALOG_MAX_COUNTS = 2;

	/**
	 * Used when no timeout is stored, when a stored value reads back as 0, and when blankUserState
	 * resets the session.
	 */
	private static final int DEFAULT_TIMEOUT_MINUTES = 10;
	/**
	 * The string values below are the key names actually written to storage, so changing a value
	 * strands data already saved under the old name, whatever the constant is called.
	 */
	private static final String KEY_HAS_EVER_LOGGED_IN = "u_has_ever_logged_in";
	private static final String KEY_USER_ID = "u_email";
	private static final String KEY_CLIENT_TOKEN = "u_gdc_client_token";
	private static final String KEY_ACCOUNT_ID = "u_gdc_account_id";
	private static final String KEY_CARD_KEY = "u_card_key";
	/**
	 * These five keys back the Compaign* fields; their setters write them one at a time, and
	 * saveToSharedPreferences writes all five together.
	 */
	private static final String KEY_COMPAIGN_SOURCE = "u_compaign_source";
	private static final String KEY_COMPAIGN_MEDIUM = "u_compaign_medium";
	private static final String KEY_COMPAIGN_TERM = "u_compaign_term";
	private static final String KEY_COMPAIGN_CONTENT = "u_compaign_content";
	private static final String KEY_COMPAIGN_NAME = "u_compaign_name";
	private static final String KEY_TIMEOUT_MINUTES = "u_timeout_minutes";
	private static final String KEY_MONEY_VAULT_TUTORIAL = "u_moneyvault_tutorial";
	private static final String KEY_HAS_SEEN_DEPOSIT_CHECK_LANDING = "u_has_seen_deposit_check_landing";
	private static final String KEY_HAS_SEEN_ACH_PULL_INTRO = "u_has_seen_ach_pull_intro";

	/** The product chosen in the product selector, for this process. */
	public String productCode;
	/**
	 * Account-scoped and never cached in a field, so every getOverdraftDeepLinkLogin call reads
	 * storage again.
	 */
	private static final String KEY_OVERDRAFT_DEEP_LINK_LOGIN = "u_deep_link_login";

	//CardInfo
	private static final String KEY_SHOW_CUSTOM_CARD = "u_show_custom_card";
	/**
	 * Stores the CustomCardImageTest value as its int, and findByAbbr maps it back to the enum on
	 * load.
	 */
	private static final String KEY_CUSTOM_CARD_AB_TEST = "u_custom_card_ab_test";

	/**
	 * The stored key name differs from the constant's name; the string value is what existing
	 * installs have on disk.
	 */
	private static final String KEY_HAS_SHOW_MAKE_THE_SWITCH = "u_has_initial_funding";
	private static final String KEY_REMEMBER_DEVICE = "u_remember_device";
	private static final String KEY_QUICK_BALANCE = "u_quick_balance";
	private static final String KEY_JUST_COMPLETED_REGISTRATION = "u_just_completed_registration";
	/**
	 * Read and written as a long through the raw "loopt_preference" SharedPreferences rather than
	 * through GDPreferenceManager.
	 */
	private static final String KEY_REGISTRATION_COPPA_LOCKOUT_TIME = "u_registration_coppa_lockout_time";
	private static final String KEY_CURRENT_SERVER = "u_current_server";
	private static final String KEY_FINGERPRINT_LOGIN = "u_fingerprint_login";
	private static final String KEY_NEED_SHOW_RATE_PROMPT = "u_should_show_rate_prompt";
	/**
	 * Also a raw long in "loopt_preference"; getLastRatePromptDate and setIsFirstPreAuthCheckFalse
	 * seed it with the current time when it is absent.
	 */
	private static final String KEY_LAST_RATE_PROMPT_DATE = "u_last_rate_prompt_date";
	/**
	 * Reads as true until setIsFirstPreAuthCheckFalse writes false; nothing in this class writes
	 * true.
	 */
	private static final String KEY_FIRST_PREAUTH_CHECK = "u_first_pre_auth_check";
	private static final String KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION = "u_seen_custom_card_check_notification";
	/**
	 * Saved per account, but loadFromSharedPreferences first reads it from "loopt_preference" and
	 * then overrides that with the account value.
	 */
	private static final String KEY_SEEN_VIDEO_TUTORIALS = "key_seen_video_tutorials";
	private static final String KEY_BRAZE_DEVICE_TOKEN = "u_braze_device_token";

	/**
	 * Counts how often each overdraft dialog has been shown to an account; the prompt methods stop
	 * at 2.
	 */
	private static final String KEY_OVERDRAFT_NOT_ENROLL_AND_REASON_NO_DD_SHOW_DIALOG_COUNT = "u_overdraft_not_enroll_and_reason_no_dd_show_dialog_count";
	private static final String KEY_OVERDRAFT_NOT_ENROLL_ELIGIBLE_AND_NOT_NEGATIVE_BALANCE_SHOW_DIALOG_COUNT = "u_overdraft_not_enroll_eligible_and_not_negative_balance_show_dialog_count";

		/**
		 * Account-scoped counter that reads as 0 when nothing is stored.
		 */
		private final static String KEY_FAMILY_ACCOUNT_AD_COUNT = "u_family_account_ad_count";
		/**
		 * Account-scoped counter that cycles through 0, 1 and 2 in countLoginUberPrompt and starts
		 * at 2 when unset.
		 */
		private final static String KEY_LOGIN_UBER_PROMPT_COUNT = "u_login_uber_prompt_count";
		public final static String KEY_LOGIN_SECURED_CREDIT_CARD_AD_COUNT = "u_login_secured_credit_card_ad_count";

	/**
	 * Codes returned by getCarrierCode for recognised operator names; CARRIER_UNKNOWN covers a
	 * null name and any name that matches none of them.
	 */
	private static final int CARRIER_SPRINT = 1001;
	private static final int CARRIER_ATT = 410;
	private static final int CARRIER_VERIZON = 1002;
	private static final int CARRIER_TMOBILE = 260;
	private static final int CARRIER_METROPCS = 1003;
	private static final int CARRIER_NEXTEL = 10;
	private static final int CARRIER_ALLTEL = 1005;
	private static final int CARRIER_UNKNOWN = 9999;

	/**
	 * Persisted as its int value; Undefined (0) means no variant has been picked yet, which makes
	 * getCustomCardABTest pick one at random.
	 */
	public enum CustomCardImageTest {
		Undefined(0), LandscapeImages(1), PeopleImages(2);
		private final int value;

		private CustomCardImageTest(int value) {
			this.value = value;
		}

		/**
		 * Linear search over the three constants; an int outside 0..2, such as 5, yields null
		 * rather than Undefined.
		 */
		public static CustomCardImageTest findByAbbr(int abbr) {
			for (CustomCardImageTest v : values())
				if (abbr == v.value)
					return v;

			return null;
		}
	}

	private static final String TAG = "UserState";

	/**
	 * Assigned only in loadFromSharedPreferences, from the context passed to the first
	 * getCurrentState call; every later read and write in this class goes through it.
	 */
	private Context mContext;

	/**
	 * The "" initial values hold only until loadFromSharedPreferences overwrites them with
	 * whatever getString returns.
	 */
	private String mUserID = "";
	private String mClientToken = "";
	private String mAccountID = "";
	private String mCardKey = "";
	private boolean mRememberDevice = true;
	private boolean mQuickBalance = false;
	/**
	 * Built once in initDeviceInfo during the first getCurrentState call and not rebuilt
	 * afterwards.
	 */
	private String userAgentStr;
	private String mFingerprintLoginData = "";

	private boolean mJustCompletedRegistration = false;
	private int mTimeoutMinutes = DEFAULT_TIMEOUT_MINUTES;
	/**
	 * Persisted as an int and narrowed back to a byte when loaded.
	 */
	private byte mCurrentServer = 0;

	/**
	 * The single shared instance; it stays null until the first getCurrentState call.
	 */
	private static UserState mCurrentState;
	private boolean mAccountShowCustomCard = true;
	private boolean mAccountHasEverLoggedIn = false;
	private boolean mSeenCustomCardCheckNotification = false;
	private boolean mAccountMoneyVaultTutorialSeen = false;
	private boolean mHasSeenDepositCheckIntro = false;
	/**
	 * Has no initializer, so it is false until it is loaded for an account or set.
	 */
	private boolean mAccountHasShowTheSwitch;
	/**
	 * Kept in memory only; nothing writes it to storage, so it is gone when the process restarts.
	 */
	private Point mAccuratePreviewSize;

	private CustomCardImageTest mAccountCustomCardABTest = CustomCardImageTest.Undefined;

	private boolean mSeenVideoTutorials = false;
	private boolean mIsNeedShowRatePrompt = false;

	private String mCompaignSource = "";
	private String mCompaignMedium = "";
	private String mCompaignTerm = "";
	private String mCompaignContent = "";
	private String mCompaignName = "";

	/**
	 * Get user state
     */
	public static synchronized UserState getCurrentState(Context context) {
		// The method is synchronized on the class, so concurrent first callers cannot build two
		// instances, and only the first caller's context is kept.
		if(mCurrentState==null) {
			mCurrentState = loadFromSharedPreferences(context);
			// Must follow the load because initDeviceInfo reads mContext, which
			// loadFromSharedPreferences assigns.
			mCurrentState.initDeviceInfo(context);
		}
		return mCurrentState;
	}
	/**
	 * Save infomration
	 */
	public void saveToSharedPreferences() {
		// Rewrites every persisted field, including those the setters have already written
		// through; account-scoped flags are written only when an account ID is set.
		GDPreferenceManager.putLooptString(mContext, KEY_USER_ID, mUserID);
		GDPreferenceManager.putLooptString(mContext, KEY_CLIENT_TOKEN, mClientToken);
		GDPreferenceManager.putLooptString(mContext, KEY_ACCOUNT_ID, mAccountID);
		GDPreferenceManager.putLooptString(mContext, KEY_CARD_KEY, mCardKey);

		GDPreferenceManager.putLooptString(mContext, KEY_COMPAIGN_SOURCE, mCompaignSource);
		GDPreferenceManager.putLooptString(mContext, KEY_COMPAIGN_MEDIUM, mCompaignMedium);
		GDPreferenceManager.putLooptString(mContext, KEY_COMPAIGN_TERM, mCompaignTerm);
		GDPreferenceManager.putLooptString(mContext, KEY_COMPAIGN_CONTENT, mCompaignContent);
		GDPreferenceManager.putLooptString(mContext, KEY_COMPAIGN_NAME, mCompaignName);

		GDPreferenceManager.putLooptString(mContext, KEY_FINGERPRINT_LOGIN, mFingerprintLoginData);

		// putLooptInt takes the value before the key, the reverse of the putLooptString order
		// above.
		GDPreferenceManager.putLooptInt(mContext, mCurrentServer, KEY_CURRENT_SERVER);
		GDPreferenceManager.putLooptInt(mContext, mTimeoutMinutes, KEY_TIMEOUT_MINUTES);
		GDPreferenceManager.putLooptBoolean(mContext, KEY_JUST_COMPLETED_REGISTRATION, mJustCompletedRegistration);
		GDPreferenceManager.putLooptBoolean(mContext,KEY_REMEMBER_DEVICE, mRememberDevice);
		GDPreferenceManager.putLooptBoolean(mContext,KEY_QUICK_BALANCE, mQuickBalance);

		GDPreferenceManager.putLooptBoolean(mContext,KEY_HAS_EVER_LOGGED_IN, mAccountHasEverLoggedIn);
		if (!LptUtil.isNullOrEmpty(mAccountID)) {
			// Persists the enum's int value, the same value findByAbbr decodes on the next load.
			GDPreferenceManager.putInt(mContext, mAccountCustomCardABTest.value, mAccountID, KEY_CUSTOM_CARD_AB_TEST);
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_HAS_SHOW_MAKE_THE_SWITCH, mAccountHasShowTheSwitch);
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_MONEY_VAULT_TUTORIAL, mAccountMoneyVaultTutorialSeen);
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_SEEN_VIDEO_TUTORIALS, mSeenVideoTutorials);
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_HAS_SEEN_DEPOSIT_CHECK_LANDING, mHasSeenDepositCheckIntro);
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_SHOW_CUSTOM_CARD, mAccountShowCustomCard);
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION, mSeenCustomCardCheckNotification);
		}

	}

	/** Kept per account; without an account ID nothing is stored. */
	public void setHasSeenAchPullIntroScreen(boolean hasSeen) {
		if(!LptUtil.isNullOrEmpty(mAccountID)) {
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_HAS_SEEN_ACH_PULL_INTRO, hasSeen);
		}
	}

	/**
	 * The field changes even without an account ID, but in that case the flag lives only in
	 * memory.
	 */
	public void setHasSeenDepositCheckLandingScreen(boolean hasSeenDepositCheckIntroScreen) {
		mHasSeenDepositCheckIntro = hasSeenDepositCheckIntroScreen;
		if(!LptUtil.isNullOrEmpty(mAccountID)) {
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_HAS_SEEN_DEPOSIT_CHECK_LANDING, mHasSeenDepositCheckIntro);
		}
	}

	public void setHasEverLoggedIn(boolean mAccountHasEverLoggedIn) {
		this.mAccountHasEverLoggedIn = mAccountHasEverLoggedIn;
		// Written to "loopt_preference" rather than under the account ID, so it persists across
		// account switches.
		GDPreferenceManager.putLooptBoolean(mContext, KEY_HAS_EVER_LOGGED_IN, mAccountHasEverLoggedIn);
	}

	public void setOverdraftDeepLinkLogin(boolean isDeepLinkLogin) {
		if (!LptUtil.isNullOrEmpty(mAccountID))
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_OVERDRAFT_DEEP_LINK_LOGIN, isDeepLinkLogin);
	}

	public boolean getOverdraftDeepLinkLogin() {
		// Reads storage on each call and defaults to false when nothing has been saved for the
		// current account.
		return GDPreferenceManager.getBooleanOrDefault(mContext, mAccountID, KEY_OVERDRAFT_DEEP_LINK_LOGIN, false);
	}

	public void setIsFirstPreAuthCheckFalse() {
		// The first pre-auth check also starts the rate-prompt clock: if no rate-prompt time
		// exists yet, it is seeded with now before the flag is cleared.
		SharedPreferences sp = mContext.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
		if(!sp.contains(KEY_LAST_RATE_PROMPT_DATE))
			setLastRatePromptDate();
		GDPreferenceManager.putLooptBoolean(mContext, KEY_FIRST_PREAUTH_CHECK,false);
	}

	public boolean getIsFirstPreAuthCheck() {
		// Defaults to true, so a fresh install reports its first pre-auth check until
		// setIsFirstPreAuthCheckFalse runs.
		return GDPreferenceManager.getBooleanOrDefault(mContext, "loopt_preference", KEY_FIRST_PREAUTH_CHECK, true);
	}

	public void setLastRatePromptDate() {
		long curTime = System.currentTimeMillis();
		SharedPreferences sp = mContext.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(KEY_LAST_RATE_PROMPT_DATE, curTime);
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a getLong right after this sees the new time.
		editor.apply();
	}

	/**
	 * Seeds the key with now when it is missing, so the first call at time T stores T and returns
	 * T, and later calls return that same T.
	 */
	public long getLastRatePromptDate() {
		SharedPreferences sp = mContext.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
		if(!sp.contains(KEY_LAST_RATE_PROMPT_DATE))
			setLastRatePromptDate();
		long curTime = System.currentTimeMillis();
		sp = mContext.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
		// Falls back to the current time if the key is missing or the store reference is null.
		return sp != null ? sp.getLong(KEY_LAST_RATE_PROMPT_DATE, curTime) : curTime;
	}

	/**
	 * Showing the prompt also counts it, so call this once per display decision. Stored 0 returns
	 * true and stores 1, 1 returns true and stores 2, and 2 returns false from then on.
	 */
	public boolean getShowOverDraftPrompt(){
		int count = getOverDraftNotEnrollCounter();
		if(count < 2){
			count++;
			setOverDraftNotEnrollCounter(count);
			return true;
		}
		return false;
	}

	/**
	 * Same show-twice rule as getShowOverDraftPrompt, applied to the separate no-direct-deposit
	 * counter.
	 */
	public boolean getShowOverDraftNotEnrollIneligibleForNoDDPrompt(){
		int count = getOverDraftNotEnrollIneligibleForNoDDCounter();
		if(count < 2){
			count++;
			setOverDraftNotEnrollIneligibleForNoDDCounter(count);
			return true;
		}
		return false;
	}

	public int getOverDraftNotEnrollIneligibleForNoDDCounter(){
		// Defaults to 0 when this account has no stored count.
		return GDPreferenceManager.getIntOrDefault(mContext, 0, mAccountID, KEY_OVERDRAFT_NOT_ENROLL_AND_REASON_NO_DD_SHOW_DIALOG_COUNT);
	}

	public void setOverDraftNotEnrollIneligibleForNoDDCounter(int count){
		if(!LptUtil.isNullOrEmpty(mAccountID)){
			GDPreferenceManager.putInt(mContext,count,mAccountID,KEY_OVERDRAFT_NOT_ENROLL_AND_REASON_NO_DD_SHOW_DIALOG_COUNT);
		}
	}

	public int getOverDraftNotEnrollCounter(){
		// Defaults to 0 when this account has no stored count.
		return GDPreferenceManager.getIntOrDefault(mContext, 0, mAccountID, KEY_OVERDRAFT_NOT_ENROLL_ELIGIBLE_AND_NOT_NEGATIVE_BALANCE_SHOW_DIALOG_COUNT);
	}

	public void setOverDraftNotEnrollCounter(int count){
		if(!LptUtil.isNullOrEmpty(mAccountID)){
			GDPreferenceManager.putInt(mContext,count,mAccountID,KEY_OVERDRAFT_NOT_ENROLL_ELIGIBLE_AND_NOT_NEGATIVE_BALANCE_SHOW_DIALOG_COUNT);
		}
	}

	//Fingerprint Login stuff
	public void setFingerprintLoginData(String data) {
		// Writes both memory and storage, so both getFingerprintLoginData and the next load see
		// the new value.
		mFingerprintLoginData = data;
		GDPreferenceManager.putLooptString(mContext, KEY_FINGERPRINT_LOGIN, mFingerprintLoginData);
	}

	public String getFingerprintLoginData() {
		return mFingerprintLoginData;
	}

	public void setCurrentServer(byte server) {
		mCurrentServer = server;
		// Stored widened to an int; loadFromSharedPreferences casts it back to a byte.
		GDPreferenceManager.putLooptInt(mContext, mCurrentServer, KEY_CURRENT_SERVER);
	}

	public byte getCurrentServer() {
		return mCurrentServer;
	}

	public boolean getHasEverLoggedIn() {
		return mAccountHasEverLoggedIn;
	}

	public void setClientToken(String clientToken) {
		mClientToken = clientToken;
		GDPreferenceManager.putLooptString(mContext, KEY_CLIENT_TOKEN, mClientToken);
	}

	public String getClientToken() {
		return mClientToken;
	}

	public void setUserID(String userID) {
		mUserID = userID;
		// Stored under the "u_email" key name whatever kind of ID is passed in.
		GDPreferenceManager.putLooptString(mContext, KEY_USER_ID, mUserID);
	}

	public String getUserID() {
		return mUserID;
	}

	public void setCardKey(String cardKey) {
		mCardKey = cardKey;
		GDPreferenceManager.putLooptString(mContext, KEY_CARD_KEY, mCardKey);
	}

	public String getCardKey() {
		return mCardKey;
	}

	/**
	 * Cycles the stored counter modulo 3: the default 2 becomes 0, then 1, then 2, then back to 0.
	 * A stored -1 is left untouched, which freezes the counter.
	 */
	public void countLoginAd() {
		int counter = getLoginAdCounter();
		if (counter != -1) {
			counter++;
			//loginAd show every 3 times
			setLoginAdCounter(counter % 3);
		}
	}

	public int getLoginAdCounter() {
		// The key name comes from the R.string.ad_type resource, so changing that resource
		// switches which stored counter is used.
		String key = mContext.getString(R.string.ad_type);
		return GDPreferenceManager.getIntOrDefault(mContext, 2, mAccountID, key);
	}

	public void setLoginAdCounter(int loginAdCounter) {
		String key = mContext.getString(R.string.ad_type);
		if (!LptUtil.isNullOrEmpty(mAccountID))
			GDPreferenceManager.putInt(mContext, loginAdCounter, mAccountID, key);
	}

	public void setPrepaidAccountID(String accountID) {
		mAccountID = accountID;
		GDPreferenceManager.putLooptString(mContext, KEY_ACCOUNT_ID, mAccountID);
		// Must run after mAccountID is assigned, because the reload reads the account-scoped keys
		// under the new ID.
		reloadPerUserPreferences();
	}

	public String getPrepaidAccountID() {
		return mAccountID;
	}

	/**
	 * Refreshes the account-scoped fields from storage for the current account ID. When the ID is
	 * null or empty, the fields keep whatever values they already hold.
	 */
	private void reloadPerUserPreferences() {
		String userID = mAccountID;
		if (!LptUtil.isNullOrEmpty(userID)) {
			mAccountMoneyVaultTutorialSeen = GDPreferenceManager.getBoolean(mContext, userID, KEY_MONEY_VAULT_TUTORIAL);
			mHasSeenDepositCheckIntro = GDPreferenceManager.getBoolean(mContext, userID, KEY_HAS_SEEN_DEPOSIT_CHECK_LANDING);
			mAccountShowCustomCard = GDPreferenceManager.getBooleanOrDefault(mContext, userID, KEY_SHOW_CUSTOM_CARD, true);
			// findByAbbr returns null for a stored int outside 0..2, and that null is stored in
			// the field as is.
			mAccountCustomCardABTest = CustomCardImageTest.findByAbbr(GDPreferenceManager.getInt(mContext, userID, KEY_CUSTOM_CARD_AB_TEST));
			mAccountHasShowTheSwitch = GDPreferenceManager.getBoolean(mContext, userID, KEY_HAS_SHOW_MAKE_THE_SWITCH);
			mSeenCustomCardCheckNotification = GDPreferenceManager.getBoolean(mContext, userID, KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION);
			mSeenVideoTutorials = GDPreferenceManager.getBoolean(mContext, userID, KEY_SEEN_VIDEO_TUTORIALS);
		}
	}

	public void setHasShowMakeTheSwitch(boolean has_shown_switch) {
		mAccountHasShowTheSwitch = has_shown_switch;
		// Persisted only when an account is set, and under that account's ID.
		if (!LptUtil.isNullOrEmpty(mAccountID))
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_HAS_SHOW_MAKE_THE_SWITCH, mAccountHasShowTheSwitch);
	}

	public boolean hasShowMakeTheSwitch() {
		return mAccountHasShowTheSwitch;
	}

	public void setCompaignSource(String compaignSource) {
		// Each Compaign setter writes through immediately, so the value survives even if
		// saveToSharedPreferences never runs.
		mCompaignSource = compaignSource;
		GDPreferenceManager.putLooptString(mContext, KEY_COMPAIGN_SOURCE, mCompaignSource);
	}

	public String getCompaignSource() {
		return mCompaignSource;
	}

	public void setCompaignMedium(String compaignMedium) {
		mCompaignMedium = compaignMedium;
		GDPreferenceManager.putLooptString(mContext, KEY_COMPAIGN_MEDIUM, mCompaignMedium);
	}

	public String getCompaignMedium() {
		return mCompaignMedium;
	}

	public void setCompaignTerm(String compaignTerm) {
		mCompaignTerm = compaignTerm;
		GDPreferenceManager.putLooptString(mContext, KEY_COMPAIGN_TERM, mCompaignTerm);
	}

	public void setCompaignContent(String compaignContent) {
		mCompaignContent = compaignContent;
		GDPreferenceManager.putLooptString(mContext, KEY_COMPAIGN_CONTENT, mCompaignContent);
	}

	public String getCompaignContent() {
		return mCompaignContent;
	}

	public void setCompaignName(String compaignName) {
		mCompaignName = compaignName;
		GDPreferenceManager.putLooptString(mContext, KEY_COMPAIGN_NAME, mCompaignName);
	}

	public String getCompaignName() {
		return mCompaignName;
	}

	public boolean getRememberDevice() {
		return mRememberDevice;
	}

	public void setRememberDevice(boolean rememberDevice) {
		mRememberDevice = rememberDevice;
		GDPreferenceManager.putLooptBoolean(mContext, KEY_REMEMBER_DEVICE, mRememberDevice);
	}

	public boolean getQuickBalance() {
		return mQuickBalance;
	}

	public void setQuickBalance(boolean enabled) {
		// Logs the analytics event only when the feature is turned on, not when it is turned off.
		if (enabled)
			AppHelper.logEvent("slideForBalance.state.enabled", null);
		mQuickBalance = enabled;
		GDPreferenceManager.putLooptBoolean(mContext, KEY_QUICK_BALANCE, mQuickBalance);
	}

	public void setShowCustomCardOnDashboard(boolean show) {
		mAccountShowCustomCard = show;
		if(!LptUtil.isNullOrEmpty(mAccountID))
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_SHOW_CUSTOM_CARD, mAccountShowCustomCard);
	}

	public boolean getShowCustomCardOnDashboard() {
		return mAccountShowCustomCard;
	}

	public boolean getMoneyVaultTutorialSeen() {
		return mAccountMoneyVaultTutorialSeen;
	}

	public void setMoneyVaultTutorialSeen(boolean Seen) {
		mAccountMoneyVaultTutorialSeen = Seen;
		if(!LptUtil.isNullOrEmpty(mAccountID))
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_MONEY_VAULT_TUTORIAL, mAccountMoneyVaultTutorialSeen);
	}

	public void setIfNeedShowRatePrompt(boolean isNeedShowRatePrompt) {
		mIsNeedShowRatePrompt = isNeedShowRatePrompt;
		// Stored in "loopt_preference"; on load, a missing value reads as true.
		GDPreferenceManager.putLooptBoolean(mContext, KEY_NEED_SHOW_RATE_PROMPT, mIsNeedShowRatePrompt);
	}

	public boolean getIfNeedShowRatePrompt() {
		return mIsNeedShowRatePrompt;
	}

	public boolean getJustCompletedRegistration() {
		return mJustCompletedRegistration;
	}

	public void setJustCompletedRegistration(boolean completed) {
		mJustCompletedRegistration = completed;
		GDPreferenceManager.putLooptBoolean(mContext, KEY_JUST_COMPLETED_REGISTRATION, mJustCompletedRegistration);
	}

	/**
	 * The caller supplies the start time in milliseconds; nothing here checks or converts it.
	 */
	public void setRegistrationCOPPALockoutTime(long startTimeInMS){
		SharedPreferences sp = mContext.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(KEY_REGISTRATION_COPPA_LOCKOUT_TIME,startTimeInMS);
		editor.apply();
	}

	public long getRegistrationCOPPALockoutTime(){
		SharedPreferences sp = mContext.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
		// Returns 0 both when no lockout time was ever stored and when no store is returned.
		if(sp != null){
			return sp.getLong(KEY_REGISTRATION_COPPA_LOCKOUT_TIME,0);
		}
		return 0;
	}

	public int getTimeoutMinutes() {
		return mTimeoutMinutes;
	}

	public void setTimeoutMinutes(int mTimeoutMinutes) {
		this.mTimeoutMinutes = mTimeoutMinutes;
		GDPreferenceManager.putLooptInt(mContext, mTimeoutMinutes, KEY_TIMEOUT_MINUTES);
	}

	/**
	 * Resets the session fields of the existing singleton and saves them, so getCurrentState must
	 * have run first. The account ID is emptied before the save, so the save skips account-scoped
	 * keys and the old account's stored flags stay on disk. Remember-device, the Compaign fields,
	 * the server and the ever-logged-in flag keep their values.
	 */
	public static UserState blankUserState() {
		mCurrentState.mUserID = "";
		mCurrentState.mClientToken = "";
		mCurrentState.mAccountID = "";
		mCurrentState.mCardKey = "";
		mCurrentState.mQuickBalance = false;
		mCurrentState.mFingerprintLoginData = "";

		mCurrentState.mAccountShowCustomCard = true;
		mCurrentState.mTimeoutMinutes = DEFAULT_TIMEOUT_MINUTES;
		mCurrentState.mAccountHasShowTheSwitch = false;
		mCurrentState.mAccountCustomCardABTest = CustomCardImageTest.Undefined;

		mCurrentState.mJustCompletedRegistration = false;

		mCurrentState.saveToSharedPreferences();
		return mCurrentState;
	}

	/**
	 * Returns false when there is no ConnectivityManager, no active network, or the active network
	 * is not connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isOnline = false;
		if(cm != null) {
			NetworkInfo networkinfo = cm.getActiveNetworkInfo();
			if(networkinfo != null && networkinfo.isConnected()) {
				isOnline = true;
			}
		}

		return isOnline;
	}

	/**
	 * Loads settings shared across accounts from "loopt_preference", then overrides the
	 * account-scoped ones with values stored under the saved account ID, if there is one.
	 */
	private static UserState loadFromSharedPreferences(Context context) {
		UserState userState = new UserState();
		userState.mContext = context;
		userState.mUserID = GDPreferenceManager.getString(context, "loopt_preference", KEY_USER_ID);
		userState.mClientToken = GDPreferenceManager.getString(context, "loopt_preference", KEY_CLIENT_TOKEN);
		userState.mAccountID = GDPreferenceManager.getString(context, "loopt_preference", KEY_ACCOUNT_ID);
		userState.mCardKey = GDPreferenceManager.getString(context, "loopt_preference", KEY_CARD_KEY);
		userState.mRememberDevice = GDPreferenceManager.getBooleanOrDefault(context, "loopt_preference", KEY_REMEMBER_DEVICE, true);
		userState.mQuickBalance = GDPreferenceManager.getBooleanOrDefault(context, "loopt_preference", KEY_QUICK_BALANCE, false);
		userState.mFingerprintLoginData = GDPreferenceManager.getString(context, "loopt_preference", KEY_FINGERPRINT_LOGIN);

		userState.mCompaignSource = GDPreferenceManager.getString(context, "loopt_preference", KEY_COMPAIGN_SOURCE);
		userState.mCompaignMedium = GDPreferenceManager.getString(context, "loopt_preference", KEY_COMPAIGN_MEDIUM);
		userState.mCompaignTerm = GDPreferenceManager.getString(context, "loopt_preference", KEY_COMPAIGN_TERM);
		userState.mCompaignContent = GDPreferenceManager.getString(context, "loopt_preference", KEY_COMPAIGN_CONTENT);
		userState.mCompaignName = GDPreferenceManager.getString(context, "loopt_preference", KEY_COMPAIGN_NAME);

		userState.mJustCompletedRegistration = GDPreferenceManager.getBoolean(context, "loopt_preference", KEY_JUST_COMPLETED_REGISTRATION);

		// These two shared values are provisional; when an account ID exists, the block below
		// overwrites them with that account's values.
		userState.mSeenCustomCardCheckNotification = GDPreferenceManager.getBoolean(context, "loopt_preference", KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION);
		userState.mSeenVideoTutorials = GDPreferenceManager.getBoolean(context, "loopt_preference", KEY_SEEN_VIDEO_TUTORIALS);
		userState.mAccountHasEverLoggedIn = GDPreferenceManager.getBoolean(context, "loopt_preference", KEY_HAS_EVER_LOGGED_IN);

		// per-account preferences are stored under the account ID
		if (!LptUtil.isNullOrEmpty(userState.mAccountID)) {
			userState.mAccountHasShowTheSwitch = GDPreferenceManager.getBoolean(context, userState.mAccountID, KEY_HAS_SHOW_MAKE_THE_SWITCH);
			userState.mAccountMoneyVaultTutorialSeen = GDPreferenceManager.getBoolean(context, userState.mAccountID, KEY_MONEY_VAULT_TUTORIAL);
			userState.mHasSeenDepositCheckIntro = GDPreferenceManager.getBoolean(context, userState.mAccountID, KEY_HAS_SEEN_DEPOSIT_CHECK_LANDING);
			userState.mSeenVideoTutorials = GDPreferenceManager.getBoolean(context, userState.mAccountID, KEY_SEEN_VIDEO_TUTORIALS);

			//CustomCard
			userState.mAccountShowCustomCard = GDPreferenceManager.getBooleanOrDefault(context, userState.mAccountID, KEY_SHOW_CUSTOM_CARD, true);
			userState.mSeenCustomCardCheckNotification = GDPreferenceManager.getBoolean(context, userState.mAccountID, KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION);
			userState.mAccountCustomCardABTest = CustomCardImageTest.findByAbbr(GDPreferenceManager.getInt(context, userState.mAccountID, KEY_CUSTOM_CARD_AB_TEST));
		}

		// A stored 0 is treated as unset and replaced with the 10-minute default, so a timeout of
		// 0 cannot be kept.
		userState.mTimeoutMinutes = GDPreferenceManager.getInt(context, "loopt_preference", KEY_TIMEOUT_MINUTES);
		if (userState.mTimeoutMinutes == 0)
			userState.mTimeoutMinutes = DEFAULT_TIMEOUT_MINUTES;
		// Narrowing cast: a stored value outside -128..127 wraps, for example 200 becomes -56.
		userState.mCurrentServer = (byte) GDPreferenceManager.getIntOrDefault(context, 0, "loopt_preference",
																KEY_CURRENT_SERVER);
		userState.mIsNeedShowRatePrompt = GDPreferenceManager.getBooleanOrDefault(context, "loopt_preference", KEY_NEED_SHOW_RATE_PROMPT, true);
		return userState;
	}

	/**
	 * Lower-cases the name with Locale.US and strips all spaces, then returns the code of the
	 * first substring that matches. Branch order matters: after spaces are removed, a name
	 * containing "att" maps to that code even if it would also match a later branch.
	 */
	private int getCarrierCode(String carrierName) {
		if (carrierName == null)
			return CARRIER_UNKNOWN;

		carrierName = carrierName.toLowerCase(Locale.US);
		// remove all spaces
		int index = carrierName.indexOf(' ');
		if (index != -1) {
			int length = carrierName.length();
			StringBuilder sb = new StringBuilder(length);
			int start = 0;
			// Copies the text between spaces; for "a b c" it appends "a", then "b", and the tail
			// check below adds "c", giving "abc".
			for (; index != -1; index = carrierName.indexOf(' ', start)) {
				sb.append(carrierName.substring(start, index));
				start = index + 1;
			}
			// Skipped when the name ends with a space, because start then already equals the
			// length.
			if (start != length)
				sb.append(carrierName.substring(start, length));
			carrierName = sb.toString();
		}
		if (carrierName.contains("at&t") || carrierName.contains("att"))
			return CARRIER_ATT;
		else if (carrierName.contains("verizon"))
			return CARRIER_VERIZON;
		else if (carrierName.contains("sprint"))
			return CARRIER_SPRINT;
		else if (carrierName.contains("t-mobile") || carrierName.contains("tmobile"))
			return CARRIER_TMOBILE;
		else if (carrierName.contains("metropcs"))
			return CARRIER_METROPCS;
		else if (carrierName.contains("nextel"))
			return CARRIER_NEXTEL;
		else if (carrierName.contains("alltel"))
			return CARRIER_ALLTEL;
		else
			return CARRIER_UNKNOWN;
	}

	/**
	 * Builds the User-Agent string in the form "Android <app name> (<device name>; <release>/<SDK
	 * int>; <language>-<country>; <model> Build/<build id>; <OPERATOR NAME>)".
	 */
	private void initDeviceInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int mcc = mContext.getResources().getConfiguration().mcc;
		int mnc = getCarrierCode(tm.getNetworkOperatorName());

		String sku = Build.DEVICE;
		String model = Build.MANUFACTURER;
		int phonetype = tm.getPhoneType();
		// build the User-Agent string
		StringBuilder sb = new StringBuilder();
		sb.append("Android ");
		sb.append(context.getString(R.string.app_name));
		sb.append(" (");
		sb.append(DeviceInfo.getDeviceName(context));
		sb.append("; ");

		sb.append(Build.VERSION.RELEASE);
		sb.append("/" + Build.VERSION.SDK_INT);

		sb.append("; ");
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		// Language and country are lower-cased with Locale.US so the result does not depend on the
		// device locale's casing rules; "en" is used only when the language is null.
		if (language != null) {
			language = language.toLowerCase(Locale.US);
			sb.append(language);

			String country = locale.getCountry();
			if (country != null) {
				sb.append("-");
				country = country.toLowerCase(Locale.US);
				sb.append(country);
			}
		} else
			sb.append("en");

		sb.append("; ");

		sb.append(Build.MODEL);
		sb.append(" Build/" + Build.ID);

		sb.append("; ");

		// The operator name is upper-cased here, separately from the lower-cased copy that
		// getCarrierCode uses for matching.
		sb.append(tm.getNetworkOperatorName().toUpperCase(Locale.US));

		sb.append(")");
		userAgentStr = sb.toString();
	}

	public String getUserAgent() {
		return userAgentStr;
	}

	public void setFamilyAccountAdCounter(int counter) {
		if (!LptUtil.isNullOrEmpty(mAccountID))
			GDPreferenceManager.putInt(mContext, counter, mAccountID, KEY_FAMILY_ACCOUNT_AD_COUNT);
	}

	public int getFamilyAccountAdCounter() {
		return GDPreferenceManager.getIntOrDefault(mContext, 0, mAccountID, KEY_FAMILY_ACCOUNT_AD_COUNT);
	}

	/**
	 * Same modulo-3 cycle as countLoginAd: 2 becomes 0, then 1, then 2; a stored -1 is never
	 * changed.
	 */
	public void countLoginUberPrompt() {
		int counter = getLoginUberPromptCounter();
		if (counter != -1) {
			counter++;
			setLoginUberPromptCounter(counter % 3);
		}
	}

	public int getLoginUberPromptCounter() {
		return GDPreferenceManager.getIntOrDefault(mContext, 2, mAccountID, KEY_LOGIN_UBER_PROMPT_COUNT);
	}

	public void setLoginUberPromptCounter(int counter) {
		if (!LptUtil.isNullOrEmpty(mAccountID))
			GDPreferenceManager.putInt(mContext, counter, mAccountID, KEY_LOGIN_UBER_PROMPT_COUNT);
	}

	public final boolean hasSeenCustomCardCheckNotification() {
		return mSeenCustomCardCheckNotification;
	}

	public void setHasSeenCustomCardCheckNotification(boolean seenCustomCardCheckNotification) {
		// Updates memory only; the value reaches storage under the account ID the next time
		// saveToSharedPreferences runs.
		this.mSeenCustomCardCheckNotification = seenCustomCardCheckNotification;
	}

	/**
	 * Picks a variant lazily and keeps it: nextInt(2) gives 0 or 1, and adding 1 gives 1
	 * (LandscapeImages) or 2 (PeopleImages). When an account is set, the choice is stored so later
	 * loads return the same variant.
	 */
	public CustomCardImageTest getCustomCardABTest() {
		if (mAccountCustomCardABTest == CustomCardImageTest.Undefined) {
			SecureRandom rand = new SecureRandom();
			int rand_num = rand.nextInt(2) + 1;
			mAccountCustomCardABTest = CustomCardImageTest.findByAbbr(rand_num);

			// save the A/B test value
			if (!LptUtil.isNullOrEmpty(mAccountID))
				GDPreferenceManager.putInt(mContext, mAccountCustomCardABTest.value, mAccountID, KEY_CUSTOM_CARD_AB_TEST);
		}
		return mAccountCustomCardABTest;
	}

	public void setHasSeenVideoTutorials(boolean seen) {
		mSeenVideoTutorials = seen;
		// Written under the account ID, which is where loadFromSharedPreferences gives this flag
		// priority.
		if (!LptUtil.isNullOrEmpty(mAccountID))
			GDPreferenceManager.putBoolean(mContext, mAccountID, KEY_SEEN_VIDEO_TUTORIALS, mSeenVideoTutorials);
	}

	public boolean getHasSeenVideoTutorials() {
		return mSeenVideoTutorials;
	}

	public boolean getHasSeenDepositCheckLandingScreen() {
		return mHasSeenDepositCheckIntro;
	}

	public Point getAccuratePreviewSize() {
		return mAccuratePreviewSize;
	}

	public void setAccuratePreviewSize(Point accuratePreviewSize) {
		// Memory only, like the field it sets.
		this.mAccuratePreviewSize = accuratePreviewSize;
	}

	public void setBrazePushDeviceToken(String device_token) {
		// Stored under the account that is current at the time of the call, so after an account
		// switch getBrazePushDeviceToken reads the new account's entry.
		GDPreferenceManager.putString(mContext, mAccountID, KEY_BRAZE_DEVICE_TOKEN, device_token);
	}

    public void clearBrazePushDeviceToken() {
		// Removes only the entry under the current account ID.
		GDPreferenceManager.remove(mContext, mAccountID, KEY_BRAZE_DEVICE_TOKEN);
	}

	public String getBrazePushDeviceToken() {
		return GDPreferenceManager.getString(mContext, mAccountID, KEY_BRAZE_DEVICE_TOKEN);
	}


}
