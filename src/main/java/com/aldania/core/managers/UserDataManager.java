/*
 * Keeps the signed-in user's profile, accounts, features and session flags, and issues the
 * requests that fill them. Most requests go through the inherited sendWithCallback or sendPacket
 * with a packet, a success and a failure operation code and, where data is kept, a callback that
 * writes the response into these fields. Login, card lock and sign-off enqueue their packets on a
 * network provider directly. Accounts are held one per type in accountsByType, and the primary
 * account id is the accountId of prepaidAccountManager. Feature checks read the primary account
 * through getFeature.
 */
package com.aldania.core.managers;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.braze.Braze;
import com.braze.BrazeUser;
import com.braze.enums.NotificationSubscriptionType;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.aldania.conversationsdk.base.ConversationSDKProvider;
import com.aldania.core.LooptApplication;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LoginSecurityQuestionActivity;
import com.aldania.core.activity.registration.RegistrationSecurityQuestionActivity;
import com.aldania.core.activity.settings.SupportTrustedDevicesActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.UberRewards;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gateway.ReferAFriendContentResponse;
import com.aldania.core.data.gdc.ACHTransferAmountEligibilityFields;
import com.aldania.core.data.gdc.AccountFeatures;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.ProfileAddressFields;
import com.aldania.core.data.gdc.AddressUpdateRequest;
import com.aldania.core.data.gdc.CardFields;
import com.aldania.core.data.gdc.EmailFields;
import com.aldania.core.data.gdc.Feature;
import com.aldania.core.data.gdc.FeeWaiver;
import com.aldania.core.data.gdc.FeeWaiverResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetAuthorizedDevicesCountResponse;
import com.aldania.core.data.gdc.LoginBaseResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.data.gdc.PasswordVerificationCodeRequest;
import com.aldania.core.data.gdc.PhoneFields;
import com.aldania.core.data.gdc.SecurityAnswerValidationRequest;
import com.aldania.core.data.gdc.SecurityChallengeFields;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.data.gdc.SetPushTokenRequest;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.TreatmentInfoMessage;
import com.aldania.core.data.gdc.TreatmentMessage;
import com.aldania.core.data.gdc.UpgradeCapabilityResponse;
import com.aldania.core.data.gdc.UserProfileResponse;
import com.aldania.core.data.gdc.VerificationCodeCheckRequest;
import com.aldania.core.data.gdc.enums.AccountTypeEnum;
import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.data.gdc.enums.CardLockStateEnum;
import com.aldania.core.data.gdc.enums.DeviceTypeEnum;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.data.gdc.enums.OverdraftIneligibleReasonCodeEnum;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.Filterator;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.GDIterable;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.Predicates;
import com.aldania.core.extension.TransactionFilterSettings;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.account.packets.DeAuthorizeDevicesPacket;
import com.aldania.core.network.account.packets.FeeWaiverPacket;
import com.aldania.core.network.account.packets.GetAgreementsForPartnerInducedSubscriptionsPacket;
import com.aldania.core.network.account.packets.GetAuthorizedDevicesCountPacket;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;
import com.aldania.core.network.address.packets.AddressUpdatePacket;
import com.aldania.core.network.gateway.auth.AccessTokenLoginPacket;
import com.aldania.core.network.gateway.auth.AccessTokenLoginValidatePacket;
import com.aldania.core.network.gateway.card.CardLockPacket;
import com.aldania.core.network.notification.packet.SetPushTokenPacket;
import com.aldania.core.network.user.packets.ClientVersionPacket;
import com.aldania.core.network.user.packets.GetSummaryPacket;
import com.aldania.core.network.user.packets.PasswordVerificationCodePacket;
import com.aldania.core.network.user.packets.SendPhoneCodePacket;
import com.aldania.core.network.user.packets.SignOffPacket;
import com.aldania.core.network.user.packets.UpdateSecurityChallengeQuestionPacket;
import com.aldania.core.network.user.packets.UserProfilePacket;
import com.aldania.core.network.user.packets.VerificationCodeCheckPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.ExtensionNameFilter;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;
import app.flow.PushTokenListener;
import app.ui.listeners.NetworkCallbackListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import logging.AppLogger;

public final class UserDataManager extends DataManager implements ILptNetworkListener {
    public String username;
    public String primaryPhone;
    public String homePhone;
    public String cellPhone;
    public String consumerProfileKey;
    public String primaryEmail;
    public String firstName;
    public String lastName;
    public String treatmentMessage;
    public String deviceId;
    /**
     * -1 means not loaded. loadAuthorizedDevicesCount sets it from the server and puts it back to
     * -1 on failure; deauthorizing and clearUserData also reset it to -1.
     */
    public long authorizedDeviceCount;
    public boolean isFeeWaived;
    public ArrayList<FeeWaiver> feeWaivers;
    public boolean isDevicesAuthorized;
    public ACHTransferAmountEligibilityFields achTransferEligibility;
    public ReferAFriendContentResponse referAFriendContent;
    /**
     * These start as empty strings, but clearUserData sets both to null, so readers may see
     * either.
     */
    public String pendingPhoneNumber = "";
    public String pendingEmail = "";
    public UpgradeCapabilityResponse upgradeCapability;

    public boolean isDataLoaded;

    public GDArray<AddressFields> addresses;

    public boolean isEmailVerified;
    public boolean isPhoneVerified;

    public boolean isPasswordReset;
    /** Routing after login opens the add-money screen first when set. */
    public boolean isDepositRequired;
    public boolean isSignInPending = false;

    public boolean isCardsLoaded;
    public boolean isSummaryLoaded;
    public boolean isAccountsLoaded;
    public boolean isSavingsLoaded;
    public boolean isAddressLoaded;
    public boolean isPhoneLoaded;
    public boolean isEmailLoaded;

    public boolean isAccountsStale;
    public boolean isFeaturesStale;
    public boolean hasShownUberPrompt;

    public int maintenanceFlags;

    /**
     * Defaults to a predicate that accepts every transaction; clearUserData restores it along with
     * fresh TransactionFilterSettings.
     */
    public Pred<TransactionFields> transactionFilter;;
    public TransactionFilterSettings transactionFilterSettings;
    public final SessionManager session;
    /**
     * Holds one record per account type, written by AccountAdder. loginWithAccessToken empties it
     * when the device isn't remembered, and clearUserData replaces it with a new map.
     */
    public HashMap<AccountTypeEnum, AccountFields> accountsByType;
    public boolean isRefreshingAccounts = false;
    public long cacheTime;
    /**
     * Monitor for account writes in AccountSummaryCallback and addPrimaryAccount. clearUserData
     * swaps in a new object, so a block already inside holds the old instance while later blocks
     * lock the new one.
     */
    public Object accountLock;

    /**
     * Built from challenge fields by addSecurityQuestions, replaced by setSecurityQuestions and
     * emptied by clearUserData.
     */
    public GDArray<SecurityQuestionFields> securityQuestions;

    /**
     * shouldRefreshSummary is passed into GetSummaryPacket and is set when isSummaryStale times
     * out. needsSummaryRefresh forces the next loadSummary to fetch and adds a balance reload.
     * AccountSummaryCallback clears both flags and stamps lastSummaryTime.
     */
    public boolean shouldRefreshSummary;
    public boolean isSummaryRefreshing = false;
    public long lastSummaryTime;
    public boolean needsSummaryRefresh = false;

    public static boolean isTestMode = false;
    /**
     * Set by ensureBrazePush after its first call whatever the outcome, and cleared by
     * clearUserData.
     */
    public boolean isPushTokenSet = false;

    public String lastError = "";
    public boolean isSessionExpired = false;
    public boolean isOfflineMode = false;

    /**
     * Its accountId is what getPrimaryAccountId returns. It is created by addPrimaryAccount,
     * AccountAdder or getPrepaidAccountDataManager, and dropped by clearUserData.
     */
    public AccountDataManager prepaidAccountManager = null;

    public AccountDataManager savingsAccountManager = null;

    public GetOverdraftEligibilityResponse overdraftEligibility = null;

    // Per-session screen state kept for the dashboard, login and card screens.
    public static boolean isLoggedOut;
    public boolean statusDialogShown;
    public boolean balanceRefreshPending;
    public boolean activateCardPromptShown;
    public boolean familyAdShown;
    public boolean loginAdShown;
    public boolean backupCashVideoShown;
    public boolean showOverdraftPrompt = true;
    public boolean showOverdraftNoDDPrompt = true;
    public boolean bankTransferExit;
    public boolean replacingCard;
    public boolean cardReplaced;
    public boolean isTsysAccount;
    public boolean unlimitedRewards;
    public String cardStatusDetails;
    public String phoneSessionUserName;
    public String phoneSessionUserError;
    public String phoneVerificationCode;

    /**
     * Empty: the requests sent here report through their own callbacks and listeners instead.
     */
    @Override
    public final void onNetworkResponse(int operation, NetworkPacket networkPacket) {

    }

    /**
     * Starts with no accounts, lastSummaryTime 0 and shouldRefreshSummary true, so the first
     * loadSummary always sends a request.
     */
    public UserDataManager() {
        super(10);
        transactionFilter = Predicates.alwaysTrue();
        transactionFilterSettings = new TransactionFilterSettings();
        accountsByType = new HashMap<AccountTypeEnum, AccountFields>();
        accountLock = new Object();
        securityQuestions = new GDArray<SecurityQuestionFields>();
        // The shared SessionManager instance; every packet built here is given it.
        session = SessionManager.instance;
        addresses = new GDArray<AddressFields>();
        authorizedDeviceCount = -1L;
        cacheTime = 0L;
        isCardsLoaded = false;
        isAccountsLoaded = false;
        hasShownUberPrompt = false;
        isRefreshingAccounts = false;
        isSavingsLoaded = false;
        isAddressLoaded = false;
        isPhoneLoaded = false;
        isEmailLoaded = false;
        isSummaryLoaded = false;
        lastError = "";
        isSessionExpired = false;
        isOfflineMode = false;
        lastSummaryTime = 0L;
        shouldRefreshSummary = true;
        isSummaryRefreshing = false;
        isPushTokenSet = false;
        isAccountsStale = true;
        isFeaturesStale = true;
        maintenanceFlags = 0;
    }

    // Returns false only when both values are epoch millis and the current time lies between them.
    public static boolean isOutsideTimeRange(String startMillis, String endMillis) {
        if (!LptUtil.isNullOrEmpty(startMillis) && !LptUtil.isNullOrEmpty(endMillis)) {
            long start;
            long end;
            // A value that doesn't parse as a long counts as outside, the same as a missing one.
            try {
                start = Long.parseLong(startMillis);
                end = Long.parseLong(endMillis);
            } catch (Exception e) {
                return true;
            }
            long now = System.currentTimeMillis();
            // Both ends are inclusive: with start 1000 and end 2000, a now of 1000 through 2000
            // returns false. If start is after end, nothing matches and the result is true.
            if (now >= start && now <= end) {
                return false;
            }
        }
        return true;
    }

    /**
     * Synchronized on this manager. Clears the previous session and data, then starts the remote
     * config fetch and the device token fetch. The listener is notified once, when the later of
     * the two reports back through WaitForAllAsyncResults.
     */
    public final synchronized void initializeSession(ILptServiceListener listener, final int maintenanceFlagsRequest) {
        CoreServices.clearSessionAndData();

        // Tracks the two pending results. RemoteConfigFetchListener and SessionDeviceTokenListener each count down
        // once.
        final WaitForAllAsyncResults results = new WaitForAllAsyncResults(this, listener);

        RemoteConfigFirebase.getInstance().fetch(new RemoteConfigFetchListener(results));

        LooptApplication application = LooptApplication.instance;
        final GatewayAPIManager gatewayManager = GatewayAPIManager.getInstance();

        // maintenanceFlagsRequest goes only to SessionDeviceTokenListener; this method doesn't
        // store it in maintenanceFlags.
        gatewayManager.fetchDeviceToken(application,
                new SessionDeviceTokenListener(this, gatewayManager, application, maintenanceFlagsRequest, results));

    }


    /**
     * Codes 48 and 49 are this request's success and failure operations. The callback copies
     * names, addresses, phones, emails and the first treatment message from the profile response.
     */
    public final void loadUserProfile(ILptServiceListener listener) {
        sendWithCallback(listener,
                new UserProfilePacket(session, consumerProfileKey),
                48,
                49,
                new SuccessCallback() {
                    @Override
                    public boolean isSuccessful(GdcResponse response) {
                        UserProfileResponse profileResponse = (UserProfileResponse)response;

                        ArrayList<ProfileAddressFields> addressList = profileResponse.AddressList;
                        if (addressList != null) {
                            for (ProfileAddressFields profileAddress : addressList) {
                                if (profileAddress != null) {
                                    // Addresses are appended without clearing first; the list is
                                    // only emptied by clearUserData or replaced by a successful
                                    // updateAddress.
                                    addresses.add(new AddressFields(profileAddress));
                                }
                            }
                        }

                        lastName = profileResponse.LastName;
                        firstName = profileResponse.FirstName;

                        TreatmentInfoMessage treatmentInfo = profileResponse.TreatmentInfo;
                        if (treatmentInfo != null) {
                            TreatmentMessage message = treatmentInfo.Message;
                            if (message != null) {
                                GDArray<String> messages = message.Messages;
                                if (messages != null && messages.size() > 0) {
                                    // Only the first message is kept; with no messages the old
                                    // treatmentMessage stays.
                                    treatmentMessage = messages.get(0);
                                }
                            }
                        }

                        if (profileResponse.PhoneList != null) {
                            for (PhoneFields phone : profileResponse.PhoneList) {
                                if (phone != null) {
                                    // A primary phone sets primaryPhone whatever its type. Only a
                                    // Cell number also sets isPhoneVerified, and with several cell
                                    // numbers the last one in the list wins.
                                    if (phone.IsPrimary) {
                                        primaryPhone = phone.PhoneNumber;
                                    }
                                    switch (phone.Type) {
                                        case Home:
                                            homePhone = phone.PhoneNumber;
                                            break;
                                        case Cell:
                                            cellPhone = phone.PhoneNumber;
                                            isPhoneVerified = phone.IsVerified;
                                            break;
                                        default:
                                            Objects.toString(phone.Type);
                                            break;
                                    }
                                }
                            }
                        }
                        // primaryEmail and isEmailVerified both come from the last entry flagged
                        // IsPrimary; non-primary emails are ignored.
                        if (profileResponse.EmailList != null) {
                            for (EmailFields email : profileResponse.EmailList) {
                                if (email != null) {
                                    if (email.IsPrimary) {
                                        primaryEmail = email.EmailAddress;
                                    }
                                }
                            }
                        }
                        if (profileResponse.EmailList != null) {
                            for (EmailFields email : profileResponse.EmailList) {
                                if (email != null) {
                                    if (email.IsPrimary) {
                                        isEmailVerified = email.IsVerified;
                                    }
                                }
                            }
                        }

                        return true;
                    }
                }
        );
    }

    /**
     * Called from onLoginValidated with the login response. It points prepaidAccountManager at the
     * primary account id, stores that id in user state, then starts the session and marks it
     * signed in with the response's session identifier.
     */
    public final void addPrimaryAccount(LoginBaseResponse loginResponse) {
        final String primaryAccountId = loginResponse.PrimaryAccountID;
        synchronized (accountLock) {
            // An existing manager with the same id is kept as is.
            if (prepaidAccountManager == null || !prepaidAccountManager.accountId.equals(primaryAccountId)) {
                prepaidAccountManager = new AccountDataManager(session, primaryAccountId);
            }

            CoreServices.getUserState().setPrepaidAccountID(primaryAccountId);
            // An empty id is logged but still applied: the manager and user state get it, and
            // useAccountId below becomes false.
            if (LptUtil.isNullOrEmpty(primaryAccountId)) {
                AppLogger.logWarning("addPrimaryAccount: accountId is empty.");
                AppHelper.logException("addPrimaryAccount: accountId is empty.",
                        new IllegalStateException("ERROR_ADD_PRIMARY_ACCOUNT"));
            }
        }

        consumerProfileKey = loginResponse.ConsumerProfileKey;

        CoreServices.startSession();
        session.signedIn = true;
        // The signed-in session's values: its identifier signs the user-method packets (GdcPacket),
        // and the locator may ask by the account (LocationsPacket).
        session.userSessionIdentifier = loginResponse.UserSessionIdentifier;
        session.useAccountId = !LptUtil.isNullOrEmpty(primaryAccountId);

        UserState state = CoreServices.getUserState();
        state.countLoginAd();
        state.countLoginUberPrompt();
        AppHelper.setCrashKey("crashlytics_key_app_status", "logged_in");
        AppHelper.logAppStatus("logged_in");
        isPasswordReset = loginResponse.IsPasswordReset;
    }


    /**
     * The stored client token is blanked first; onLoginValidated writes the new one only when
     * rememberDevice is true. The question id is sent as its decimal string, so 7 becomes "7".
     */
    public final void validateAccessToken(LoginSecurityQuestionActivity activity,
                                          int questionId, String answerText, boolean rememberDevice) {
        CoreServices.getUserState().setClientToken("");
        GatewayAPIManager.getInstance();
        String questionIdAsString = Integer.toString(questionId);
        UserAccessTokenLoginValidateListener validateListener = new UserAccessTokenLoginValidateListener(this, rememberDevice, activity);
        // Off the main thread this only logs at debug level; the request is still sent.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            AppLogger.log("GatewayAPIManager", "getAccessToken must be called on the main UI thread", Log.DEBUG);
        }
        AccessTokenLoginValidatePacket packet =
                new AccessTokenLoginValidatePacket(questionIdAsString, answerText, rememberDevice);
        // Bypasses sendWithCallback: the packet goes on the secondary provider, and the response
        // listener is given the packet and the validate listener.
        CoreServices.instance.secondaryNetworkProvider.enqueue(packet, new AccessTokenLoginValidateResponseListener(packet, validateListener));
    }

    /**
     * The session always gets the new client token; user state keeps it only when rememberDevice
     * is true and holds null otherwise.
     */
    public final void onLoginValidated(LoginValidateResponse loginResponse, boolean rememberDevice) {
        addPrimaryAccount(loginResponse);

        session.clientToken = loginResponse.ClientToken;

        CoreServices.getUserState().setClientToken(rememberDevice ? loginResponse.ClientToken : null);
    }

    /**
     * VerificationCodeCheckCallback judges success and needs a verified code that the request
     * actually carried; 18 and 19 are the success and failure operations.
     */
    public final void verifyCode(BaseActivity activity, VerificationCodeCheckRequest request) {
        sendWithCallback(activity,
                new VerificationCodeCheckPacket(session, request),
                18,
                19,
                new VerificationCodeCheckCallback(request));
    }

    /**
     * Flags the summary for reload (see isSummaryStale and AccountSummaryCallback) and expires the
     * cached reward info result.
     */
    public final void expireRewardInfo() {
        needsSummaryRefresh = true;
        GetRewardInfoPacket.cache.expire();
    }

    /**
     * Returns a clone of the first address matching ResidentialAddressPred, so editing it doesn't
     * change the stored list; returns null when none matches. A null list is replaced by an empty
     * one and null is returned.
     */
    public final AddressFields getResidentialAddress() {
        AddressFields addr = null;
        if (addresses != null) {
            addr = addresses.findFirst(new ResidentialAddressPred());
            if (addr != null) {
                addr = addr.clone();
            }
        } else {
            addresses = new GDArray<AddressFields>();
        }
        return addr;
    }

    /**
     * InvalidValue when there is no prepaid record or it has no primary card.
     */
    public final CardLockStateEnum getCardLockState() {
        CardLockStateEnum lockState = CardLockStateEnum.InvalidValue;
        AccountFields prepaidAccount = getPrepaidAccount2();
        if (prepaidAccount != null) {
            CardFields primaryCard = prepaidAccount.getPrimaryCard();
            if (primaryCard != null) {
                lockState = primaryCard.LockCardStatus;
            }
        }
        return lockState;
    }

    /**
     * expireRewardInfo runs before the request is sent, so the summary is flagged stale even if
     * the update fails. The current residential AddressID is copied into the request.
     */
    public final void updateAddress(ILptServiceListener listener, final AddressUpdateRequest request) {
        expireRewardInfo();
        AddressFields addressFields = getResidentialAddress();
        if (addressFields != null) {
            request.Address.AddressID = addressFields.AddressID;
        }
        sendWithCallback(listener,
                new AddressUpdatePacket(session, request),
                16,
                17,
                new SuccessCallback() {
                    @Override
                    public boolean isSuccessful(GdcResponse response) {
                        // On success the stored list holds only a clone of the address just sent;
                        // any other addresses are dropped.
                        addresses.clear();
                        addresses.add(request.Address.clone());
                        return true;
                    }
                });
    }

    public final synchronized void checkClientVersion(ILptServiceListener listener, String installedVersion, String appName) {
        sendPacket(listener,
                new ClientVersionPacket(session, installedVersion, appName),
                28,
                29);
    }

    /**
     * 0 when there is no primary account.
     */
    public final int getDependentAccountCount() {
        AccountFields primaryAccount = getPrimaryAccount();
        int numDependents = 0;
        if (primaryAccount != null) {
            numDependents = primaryAccount.DependentAccountCount;
        }
        return numDependents;
    }

    /**
     * Searches the primary account's features linearly by exact Identifier, and the first match
     * wins. Returns null when there is no primary account, no list or no match.
     */
    public final Feature getFeature(String featureName) {
        AccountFields primaryAccount = getPrimaryAccount();

        if (primaryAccount != null) {
            ArrayList<Feature> featureList = primaryAccount.Features();
            if (featureList != null) {
                for (Feature feature : featureList) {
                    if (feature.Identifier.equals(featureName)) {
                        return feature;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the FlatFee of the first fee entry of the first feature with that identifier. The
     * search stops at that feature even when it has no fees, which gives null.
     */
    public final Money getFeatureFee(String featureName) {
        AccountFields primaryAccount = getPrimaryAccount();

        if (primaryAccount != null) {
            ArrayList<Feature> featureList = primaryAccount.Features();
            if (featureList != null) {
                for (Feature feature : featureList) {
                    if (feature.Identifier.equals(featureName)) {
                        if (feature.Fees != null && feature.Fees.size() > 0) {
                            return feature.Fees.get(0).FlatFee;
                        }
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Both names non-empty gives "First Last". If firstName is null or empty, lastName alone is
     * returned; otherwise, if lastName is null or empty, firstName alone is returned. Both empty
     * returns lastName as it is.
     */
    public final String getFullName() {
        return LptUtil.isNullOrEmpty(firstName) ? lastName : LptUtil.isNullOrEmpty(lastName) ? firstName : String.format(Locale.US, "%s %s", firstName, lastName);
    }

    /**
     * Defaults to 5.95 when the primary account has no fee for WrittenCheck.Order.
     */
    public final Money getWrittenCheckFee() {
        Money writtenCheckFee = getFeatureFee("WrittenCheck.Order");

        if (writtenCheckFee == null) {
            writtenCheckFee = new Money("5.95");
        }

        return writtenCheckFee;
    }

    /**
     * DeauthorizeDevicesCallback resets authorizedDeviceCount to -1 whichever way the request
     * ends.
     */
    public final void deauthorizeDevices(SupportTrustedDevicesActivity activity) {
        sendWithCallback(activity,
                new DeAuthorizeDevicesPacket(session),
                36,
                37,
                new DeauthorizeDevicesCallback(this)
        );
    }

    /**
     * Without a prepaid manager there is no account id to send, so the listener gets failure code
     * 53 via notifyAfterDelay and no request is made. On success both feeWaivers and isFeeWaived
     * are overwritten.
     */
    public final void loadFeeWaiver(ILptServiceListener listener) {
        if (prepaidAccountManager == null) {
            notifyAfterDelay(listener, 53, null);
            return;
        }
        String accountId = prepaidAccountManager.accountId;
        sendWithCallback(listener,
                new FeeWaiverPacket(session, accountId),
                52,
                53,
                new SuccessCallback() {
                    @Override
                    public boolean isSuccessful(GdcResponse response) {

                        FeeWaiverResponse feeWaiverResponse = (FeeWaiverResponse)response;

                        feeWaivers = feeWaiverResponse.FeeWaivers;
                        isFeeWaived = feeWaiverResponse.IsFeeWaived;

                        return true;
                    }
                }
        );
    }

    /**
     * A failed request resets the count to -1 rather than leaving the last loaded value.
     */
    public final void loadAuthorizedDevicesCount(ILptServiceListener listener) {
        sendWithCallback(listener,
                new GetAuthorizedDevicesCountPacket(session),
                38,
                39,
                new NetworkCallback() {
                    @Override
                    public boolean isSuccessful(GdcResponse response) {
                        GetAuthorizedDevicesCountResponse countResp = (GetAuthorizedDevicesCountResponse)response;
                        authorizedDeviceCount = countResp.TotalAuthorizedDevices;
                        return true;
                    }
                    @Override
                    public void onFailure(GdcResponse response) {
                        authorizedDeviceCount = -1;
                    }
                });
    }

    /**
     * Enqueues the sign-off packet and tears down local state without waiting: the conversation is
     * closed, the session reset, the status recorded as logged_out, and the analytics user id and
     * properties cleared. The listener gets code 24 with no payload when any response to the
     * packet arrives.
     */
    public final void signOff(final ILptServiceListener listener) {
        ILptNetworkListener wrappedListener = new ILptNetworkListener() {
            @Override
            public void onNetworkResponse(int operation, NetworkPacket networkPacket) {
                notifyListener(listener, 24, null);
            }
        };
        SignOffPacket packet = new SignOffPacket(session);
        CoreServices.instance.networkProvider.enqueue(packet, wrappedListener);
        ConversationSDKProvider.onDestroyConversation();
        CoreServices.resetSession();
        AppHelper.setCrashKey("crashlytics_key_app_status", "logged_out");
        AppHelper.logAppStatus("logged_out");
        FirebaseAnalytics firebaseAnalytics = MetricsFirebase.getInstance().firebaseAnalytics;
        firebaseAnalytics.setUserId(null);
        firebaseAnalytics.setUserProperty("gd_userId", null);
        firebaseAnalytics.setUserProperty("gd_cardPartner", null);
        firebaseAnalytics.setUserProperty("hasDirectDeposit", null);
    }

    /**
     * Null until a summary has stored a prepaid record.
     */
    public final AccountFields getPrepaidAccount2() {
        AccountFields result = null;
        if (accountsByType.containsKey(AccountTypeEnum.Prepaid)) {
            result = accountsByType.get(AccountTypeEnum.Prepaid);
        }
        return result;
    }

    /**
     * Rebuilds the manager from the prepaid id in user state when it wasn't created during login
     * or summary. If that id is empty too, the manager stays null and the failure is logged.
     */
    public final AccountDataManager getPrepaidAccountDataManager() {
        if (prepaidAccountManager == null) {
            AppLogger.logWarning("mPrepaidAccountDataManager is null");
            String prepaidAccountId = CoreServices.getUserState().getPrepaidAccountID();

            if (LptUtil.isNullOrEmpty(prepaidAccountId)){
                AppLogger.logWarning("No accountId stored in user state");
                AppHelper.logException("No accountId stored in user state, it causes mPrepaidAccountDataManager null!",
                        new IllegalStateException("ERROR_GET_PREPAID_ACCOUNT_DATA_MANAGER_NULL"));
            } else {
                prepaidAccountManager = new AccountDataManager(session, prepaidAccountId);
            }
        }
        LptUtil.checkNotNull(prepaidAccountManager, "Could not create the PrepaidAccountDataManager because the account info was null.");

        if (prepaidAccountManager == null) {
            AppHelper.logException("Could not create the PrepaidAccountDataManager because the account info was null.",
                    new NullPointerException("ERROR_PREPAID_DATA_MANAGER_INIT_FAILED"));
        }

        return prepaidAccountManager;
    }

    /**
     * Prefers the id of the stored prepaid record, then the id in user state; an empty stored id
     * is turned into null.
     */
    public final String getPrepaidAccountId() {
        String result = null;
        if (accountsByType.containsKey(AccountTypeEnum.Prepaid)) {
            AccountFields acctPrepaid = accountsByType.get(AccountTypeEnum.Prepaid);
            result = acctPrepaid.AccountId();
        }
        if (result != null) {
            return result;
        }

        String accountID = CoreServices.getUserState().getPrepaidAccountID();
        return (!LptUtil.isNullOrEmpty(accountID)) ? accountID : null;
    }

    /**
     * Looks among the stored records for the one whose id equals getPrimaryAccountId, using
     * AccountIdPred. Returns null when the map or that id is empty, or when nothing matches; only
     * the first match is taken.
     */
    public final AccountFields getPrimaryAccount() {
        String primaryAccountId = getPrimaryAccountId();
        AccountFields primaryAcct = null;
        if (!LptUtil.isNullOrEmpty(accountsByType) && !LptUtil.isNullOrEmpty(primaryAccountId)) {
            Collection<AccountFields> accounts = accountsByType.values();
            AccountIdPred pred = new AccountIdPred(primaryAccountId);
            LptUtil.checkNotNull(accounts, "unfiltered is null");
            if (accounts != null) {
                GDIterable iterable = new GDIterable<>(accounts);
                LptUtil.checkNotNull(pred, "pred is null");
                Filterator filterator = new Filterator<>(iterable, pred);
                if (filterator.hasNext()) {
                    primaryAcct = (AccountFields) filterator.next;
                    filterator.advance();
                }
            }
        }
        return primaryAcct;
    }

    /**
     * The primary id is the prepaid manager's accountId, read while holding that manager's
     * monitor; null when there is no prepaid manager.
     */
    public final String getPrimaryAccountId() {
        String robotsKryptonite = null;
        if (prepaidAccountManager != null) {
            synchronized(prepaidAccountManager) {
                if (prepaidAccountManager != null) {
                    robotsKryptonite = prepaidAccountManager.accountId;
                } else {
                    AppLogger.logWarning("PrepaidAccountDataManager is null when try to get PrimaryAccountId");
                }
            }
        }

        return robotsKryptonite;
    }

    /**
     * Null until a summary has stored a savings record.
     */
    public final AccountFields getSavingsAccount() {
        AccountFields result = null;
        if (accountsByType.containsKey(AccountTypeEnum.Savings)) {
            result = accountsByType.get(AccountTypeEnum.Savings);
        }
        return result;
    }

    /**
     * True only for a feature that exists, is not allowed, and has at least one allow condition
     * whose Code isn't AllowConditionNone. For example, IsAllowed false with conditions
     * [AllowConditionNone, another code] gives true, while an allowed feature gives false.
     */
    public final boolean hasAllowCondition(String identifier) {
        Feature featureFields = getFeature(identifier);
        if (featureFields != null && !featureFields.IsAllowed &&
                featureFields.AllowConditions != null && !featureFields.AllowConditions.isEmpty()) {
            for (int i = 0; i < featureFields.AllowConditions.size(); ++i) {
                if (featureFields.AllowConditions.get(i).Code !=
                        FeatureAllowConditionEnum.AllowConditionNone) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like hasAllowCondition but matches one given code, and returns false at once for features
     * the client doesn't implement.
     */
    public final boolean hasAllowConditionCode(String featureName, FeatureAllowConditionEnum acCode) {
        if (!AccountFeatures.clientImplemented(featureName)) return false;

        Feature featureFields = getFeature(featureName);
        if (featureFields != null && !featureFields.IsAllowed &&
                featureFields.AllowConditions != null && !featureFields.AllowConditions.isEmpty()) {
            for (int i = 0; i < featureFields.AllowConditions.size(); ++i) {
                if (featureFields.AllowConditions.get(i).Code == acCode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the prepaid record has a partner-induced subscription, the cached agreements
     * show negative balance both enabled and enrolled, and the available balance is below zero. A
     * balance of -3.50 with those flags gives true; a balance of 0 gives false.
     */
    public final boolean hasNegativeBalance() {
        AccountFields prepaidAccount = getPrepaidAccount2();

        if (prepaidAccount == null) {
            return false;
        }

        UberRewards uberRewards = GetAgreementsForPartnerInducedSubscriptionsPacket.cache.get();

        return getPrepaidAccount2() != null && getPrepaidAccount2().HasPartnerInducedSubscription &&
                uberRewards != null && uberRewards.mIsNegativeBalanceEnabled &&
                uberRewards.mIsNegativeBalanceEnrolled && prepaidAccount.getAvailableBalance() != null &&
                prepaidAccount.getAvailableBalance().compareTo(new BigDecimal(0)) < 0;
    }

    /**
     * The feature's IsAllowed wins when present; a missing feature or a null IsAllowed gives
     * defaultAllowed.
     */
    public final boolean isFeatureAllowed(String featureName, boolean defaultAllowed) {
        Feature feature = getFeature(featureName);
        Boolean allowed = defaultAllowed;
        if (feature != null && feature.IsAllowed != null) {
            allowed = feature.IsAllowed;
        }
        return allowed;
    }

    /**
     * A missing prepaid record is only logged. The result then rests on the four feature checks,
     * since the custom image test needs the record.
     */
    public final boolean isManageCardOptionVisible() {
        if (getPrepaidAccount2() == null) {
            StringBuilder exceptionStr = new StringBuilder();
            if (getSavingsAccount() == null) {
                AppLogger.logWarning("Weird case here: getPrepaidAccount() returns null, Neither does getSavingsAccount(), getSuccessfullySignedIn" + session.signedIn);
                exceptionStr.append("getSuccessfullySignedIn=");
                exceptionStr.append(session.signedIn);
                exceptionStr.append("getPrepaidAccount() returns null, Neither does getSavingsAccount()");
            } else {
                AppLogger.logWarning("Weird case here: getPrepaidAccount() returns null, but getSavingsAccount() isn't null, maybe occurs server error here, getSuccessfullySignedIn" + session.signedIn);
                exceptionStr.append("getSuccessfullySignedIn=");
                exceptionStr.append(session.signedIn);
                exceptionStr.append("getPrepaidAccount() returns null, Neither does getSavingsAccount()");
            }
            AppHelper.logException(exceptionStr.toString(),
                    new NullPointerException("ERROR_IS_MANAGE_CARD_OPTION_VISIBLE"));
        }
        // Visible if any of the four card features is enabled or the primary card has a custom
        // image.
        return (
                isFeatureEnabled("Card.OrderCustom")
                        || isFeatureEnabled("Card.ReportLostStolen")
                        || isFeatureEnabled("Card.SetATMPIN")
                        || isFeatureEnabled("Card.LockCard")
                        || (getPrepaidAccount2() != null && getPrepaidAccount2().getPrimaryCard() != null && getPrepaidAccount2().getPrimaryCard().ImageType() == CardImageTypeEnum.Custom)
        );
    }

    /**
     * Setup is needed whenever Card.Initial isn't enabled, including when the client doesn't
     * implement it.
     */
    public final boolean needsCardSetup() {
        return !isFeatureEnabled("Card.Initial");
    }

    /**
     * An unimplemented Funding.Initial always means setup is needed; otherwise a missing feature
     * counts as allowed, so no setup is needed.
     */
    public final boolean needsFundingSetup() {
        if (!AccountFeatures.clientImplemented("Funding.Initial")) {
            return true;
        }
        return !isFeatureAllowed("Funding.Initial", true);
    }

    /**
     * Needs client support plus either IsAllowed true (a missing feature counts as not allowed
     * here) or a blocked feature with an allow condition other than AllowConditionNone.
     */
    public final boolean isFeatureEnabled(String feature) {
        return AccountFeatures.clientImplemented(feature) && (isFeatureAllowed(feature, false) || hasAllowCondition(feature));
    }

    /**
     * The summary is stale once 420000 ms (7 minutes) have passed since lastSummaryTime, when no
     * account is stored, or when a refresh was requested. For example, lastSummaryTime 1,000,000
     * is stale from now 1,420,001 on. A timeout also sets shouldRefreshSummary, which the next
     * GetSummaryPacket carries.
     */
    public final boolean isSummaryStale() {
        long cacheTimeoutDiff = 420000L;
        boolean cacheTimeOut = lastSummaryTime + cacheTimeoutDiff < System.currentTimeMillis();
        if (cacheTimeOut) {
            shouldRefreshSummary = true;
        }
        return cacheTimeOut || LptUtil.isNullOrEmpty(accountsByType) || needsSummaryRefresh;
    }

    /**
     * Appends and skips null entries; setSecurityQuestions replaces the list instead.
     */
    public final void addSecurityQuestions(GDArray<SecurityChallengeFields> challenges) {
        if (challenges != null) {
            for (SecurityChallengeFields challenge : challenges) {
                if (challenge != null) {
                    securityQuestions.add(new SecurityQuestionFields(challenge.Challenge(), challenge.ChallengeID()));
                }
            }
        }
    }

    /**
     * When the summary isn't stale, no request is sent and the listener gets code 0 with no
     * payload via notifyAfterDelay. Otherwise 0 and 1 are the success and failure operations, and
     * AccountSummaryCallback stores the accounts.
     */
    public final void loadSummary(ILptServiceListener listener, String accountId, SummaryType summaryType) {
        if (!isSummaryStale()) {
            notifyAfterDelay(listener, 0, null);
            return;
        }
        sendWithCallback(listener,
                new GetSummaryPacket(session, accountId, summaryType, shouldRefreshSummary),
                0,
                1,
                new AccountSummaryCallback(this, listener));
    }

    /**
     * Same staleness rule as loadSummary, asking for a Partial summary of the given prepaid
     * account.
     */
    public final void loadPartialSummary(ILptServiceListener listener, String prepaidAccountId) {
        loadSummary(listener, prepaidAccountId, SummaryType.Partial);
    }
    public final void sendPhoneCode(ILptServiceListener listener, SendPhoneCodeRequest codeCheckRequest) {
        sendPacket(listener,
                new SendPhoneCodePacket(session, codeCheckRequest, true, false),
                22,
                23);
    }

    /**
     * Runs the subscription update at most once until clearUserData, passing whether Braze feature
     * 2 is enabled as the push choice. The flag is set whether or not a token was sent.
     */
    public final void ensureBrazePush(NetworkCallbackListener listener ) {
        if (!isPushTokenSet) {
            updateBrazePushSubscription(GDBrazeManager.isBrazeFeatureEnabled(2), listener);
            isPushTokenSet = true;
        }
    }

    /**
     * Only when Braze feature 1 or 2 is enabled, switches the Braze user to the primary account
     * id, which is null without a prepaid manager.
     */
    public static void syncBrazeUser() {
        if (GDBrazeManager.isBrazeFeatureEnabled(1)
                || GDBrazeManager.isBrazeFeatureEnabled(2)) {
            MetricsBraze.getInstance();
            Braze.getInstance(LooptApplication.instance).changeUser(
                    CoreServices.getUserDataManager().getPrimaryAccountId());

            Braze.getInstance(LooptApplication.instance).getRegisteredPushToken();
        }
    }

    /**
     * Opting in needs a Braze user with a non-empty id, isPush true and Braze feature 2 enabled;
     * otherwise a stored user is set to UNSUBSCRIBED. On opt-in, the registered token is sent to
     * the server only when it differs from the cached one and the session is signed in with a
     * primary account id.
     */
    public static void updateBrazePushSubscription(Boolean isPush, NetworkCallbackListener listener) {
        syncBrazeUser();

        BrazeUser currentUser = Braze.getInstance(LooptApplication.instance).getCurrentUser();

        boolean isCurrentUserStored = currentUser != null &&
                currentUser.getUserId() != null &&
                !currentUser.getUserId().isEmpty();
        // The choice is recorded before any check, so it sticks even when nothing is sent.
        GDBrazeManager.defaultPushEnabled = isPush;

        if (isCurrentUserStored && (isPush && GDBrazeManager.isBrazeFeatureEnabled(2))) {
            currentUser.setPushNotificationSubscriptionType(NotificationSubscriptionType.OPTED_IN);
            String brazeDeviceToken = Braze.getInstance(LooptApplication.instance)
                    .getRegisteredPushToken();

            if (CoreServices.getUserState() != null && !LptUtil.isNullOrEmpty(brazeDeviceToken)) {
                String cachedBrazeToken = CoreServices.getUserState().getBrazePushDeviceToken();
                if (LptUtil.isNullOrEmpty(cachedBrazeToken) || !cachedBrazeToken.equals(brazeDeviceToken)) {
                    UserDataManager dataManager = CoreServices.getUserDataManager();
                    if (dataManager != null) {
                        // The cached token is cleared before the request; PushTokenListener is
                        // given the new token and the caller's listener.
                        CoreServices.getUserState().clearBrazePushDeviceToken();

                        PushTokenListener pushTokenListener = new PushTokenListener(brazeDeviceToken, listener);
                        SetPushTokenRequest request = new SetPushTokenRequest();
                        request.Device = DeviceTypeEnum.Android;
                        request.Token = brazeDeviceToken;
                        SessionManager session = SessionManager.instance;

                        if (session != null && session.signedIn) {
                            String accountId = dataManager.getPrimaryAccountId();
                            // With no primary account id, nothing is sent and nothing is logged.
                            if (!LptUtil.isNullOrEmpty(accountId)) {
                                SetPushTokenPacket packet = new SetPushTokenPacket(session, accountId, request);
                                CoreServices.instance.networkProvider.enqueue(packet, pushTokenListener);
                            }
                        } else {
                            // Reached when the session is missing or not signed in; both cases are
                            // reported as exceptions.
                            AppLogger.logWarning("Can not set the push token");
                            if (session != null) {
                                AppLogger.logWarning("Is the session signed in? " + session.signedIn);
                                AppHelper.logException("Is the session signed in? " + session.signedIn,
                                        new RuntimeException("ERROR_CANNOT_SET_PUSH_TOKEN"));
                            } else {
                                AppHelper.logException("Is the session object == null ? true",
                                        new RuntimeException("ERROR_CANNOT_SET_PUSH_TOKEN"));
                            }
                        }
                    }
                }
            }
        } else {
            if (isCurrentUserStored) {
                currentUser.setPushNotificationSubscriptionType(NotificationSubscriptionType.UNSUBSCRIBED);
            }
        }
    }

    /**
     * 10 and 11 are the success and failure operations; UpdateSecurityQuestionCallback is given
     * the question id.
     */
    public final void updateSecurityQuestion(int questionId, RegistrationSecurityQuestionActivity fragment, String answerText) {
        SecurityAnswerValidationRequest question = new SecurityAnswerValidationRequest();
        question.QuestionID = questionId;
        question.Answer = answerText;
        sendWithCallback(fragment,
                new UpdateSecurityChallengeQuestionPacket(session, question),
                10,
                11,
                new UpdateSecurityQuestionCallback(this, questionId));
    }

    /**
     * True only when the prepaid record has a partner-induced subscription, the cached agreements
     * show negative balance or cash-back rewards enabled but not enrolled, the prompt hasn't been
     * shown in this session, and the stored login prompt counter is 0.
     */
    public final boolean shouldShowUberPrompt() {
        int loginUberPromptCounter = CoreServices.getUserState().getLoginUberPromptCounter();

        boolean hasUberAccount = false;
        if (getPrepaidAccount2() != null) {
            UberRewards uberRewards = GetAgreementsForPartnerInducedSubscriptionsPacket.cache.get();
            hasUberAccount = getPrepaidAccount2() != null &&
                    getPrepaidAccount2().HasPartnerInducedSubscription &&
                    uberRewards != null &&
                    (uberRewards.mIsNegativeBalanceEnabled &&
                            !uberRewards.mIsNegativeBalanceEnrolled
                    || uberRewards.mIsCashBackRewardsEnabled &&
                            !uberRewards.mIsCashBackRewardsEnrolled);
        }

        boolean shouldShowPrompt = hasUberAccount && !hasShownUberPrompt && loginUberPromptCounter == 0;

        return shouldShowPrompt;
    }

    /**
     * Sent without a callback, with 32 and 33 as its operations.
     */
    public final void requestPasswordVerificationCode(BaseActivity activity, String username) {
        PasswordVerificationCodeRequest requestPacket = new PasswordVerificationCodeRequest(username);
        sendPacket(activity,
                new PasswordVerificationCodePacket(session, requestPacket),
                32,
                33);
    }

    /**
     * Without rememberDevice, the stored account records are emptied before the request. Like
     * validateAccessToken, it only logs when called off the main thread, and it sends on the
     * secondary provider, here to UserAccessTokenLoginListener.
     */
    public final void loginWithAccessToken(final ILptServiceListener listener, String clientToken, String sessionToken, Boolean rememberDevice) {
        if (!rememberDevice) {
            accountsByType.clear();
        }

        GatewayAPIManager.getInstance();
        boolean remember = rememberDevice;
        UserAccessTokenLoginListener loginListener = new UserAccessTokenLoginListener(this, clientToken, listener);
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            AppLogger.log("GatewayAPIManager", "getAccessToken must be called on the main UI thread", Log.DEBUG);
        }
        AccessTokenLoginPacket packet = new AccessTokenLoginPacket(clientToken, sessionToken, remember);
        CoreServices.instance.secondaryNetworkProvider.enqueue(packet, new AccessTokenLoginResponseListener(packet, loginListener));
    }

    /**
     * Reads the response from the packet object. On success the primary card's LockCardStatus is
     * updated locally, and LockCardDate only when the response has one, then the listener gets 56;
     * otherwise it gets 57. The response is passed either way.
     */
    public final void setCardLocked(final ILptServiceListener listener, boolean isLocked) {
        final CardLockPacket cardLockPacket = new CardLockPacket(session, isLocked);

        CoreServices.instance.secondaryNetworkProvider.enqueue(cardLockPacket, new ILptNetworkListener() {
            @Override
            public void onNetworkResponse(int status, NetworkPacket packet) {
                CardLockPacket.CardLockResponse networkResponse = (CardLockPacket.CardLockResponse) cardLockPacket.getGdcResponse();
                boolean success = LptUtil.isSuccess(networkResponse);

                if (success) {
                    AccountFields account = getPrepaidAccount2();

                    if (account != null) {
                        CardFields card = account.getPrimaryCard();

                        if (card != null) {
                            card.LockCardStatus = networkResponse.lockstatus;

                            if(networkResponse.lockcarddate != null) {
                                card.LockCardDate = networkResponse.lockcarddate;
                            }
                        }
                    }

                    notifyListener(listener, 56, networkResponse);
                } else {
                    notifyListener(listener, 57, networkResponse);
                }
            }
        });
    }

    // Clear all user data.
    // If `force` is false, the stored user state is only blanked when the device is not remembered.
    public final void clearUserData(boolean force) {
        username = null;
        primaryPhone = null;
        homePhone = null;
        cellPhone = null;
        primaryEmail = null;

        firstName = null;
        lastName = null;
        treatmentMessage = null;
        deviceId = null;

        // addresses is cleared in place, while accountsByType and securityQuestions get new
        // objects.
        addresses.clear();
        cacheTime = 0L;
        isEmailVerified = false;
        isPhoneVerified = false;

        consumerProfileKey = null;
        isPasswordReset = false;;
        isSignInPending = false;
        isPushTokenSet = false;

        maintenanceFlags = 0;

        accountsByType = new HashMap<>();

        securityQuestions = new GDArray<>();

        prepaidAccountManager = null;
        savingsAccountManager = null;

        if (force || !CoreServices.getUserState().getRememberDevice()) {
            UserState.blankUserState();
        }

        authorizedDeviceCount = -1;
        cacheTime = 0L;

        isCardsLoaded = false;
        isAccountsLoaded = false;

        // Of the per-session screen flags, only familyAdShown and loginAdShown are reset here; the
        // others, such as statusDialogShown and replacingCard, keep their values.
        hasShownUberPrompt = false;
        familyAdShown = false;
        loginAdShown = false;
        isRefreshingAccounts = false;
        isSavingsLoaded = false;
        isAddressLoaded = false;
        isPhoneLoaded = false;
        isEmailLoaded = false;

        // Clear up last user data.
        deleteFilesMatching(new ExtensionNameFilter(".pdf"));
        deleteFilesMatching(new ExtensionNameFilter(".check_image"));
        deleteFilesMatching(new ExtensionNameFilter(".paper_check_image"));

        // A new lock object; see accountLock for what this means to blocks already holding the old
        // one.
        accountLock = new Object();
        transactionFilterSettings = new TransactionFilterSettings();
        transactionFilter = Predicates.alwaysTrue();
        lastSummaryTime = 0;
        needsSummaryRefresh = false;
        shouldRefreshSummary = true;

        overdraftEligibility = null;

        isAccountsStale = true;
        isFeaturesStale = true;
        isDevicesAuthorized = false;

        pendingPhoneNumber = null;
        pendingEmail = null;
        upgradeCapability = null;
        referAFriendContent = null;
    }

    /**
     * Clears the card replacement flags before a new replacement request.
     */
    public final void resetCardState() {
        replacingCard = false;
        cardReplaced = false;
    }

    /**
     * Registration counts as complete once the user is signed in.
     */
    public final boolean isRegistrationComplete() {
        return isLoggedIn();
    }

    public final boolean isLoggedIn() {
        return session.signedIn;
    }

    /**
     * The signed-in user is identified by the primary account id.
     */
    public final String getCurrentUserId() {
        return getPrimaryAccountId();
    }

    public final String getAccountUserId() {
        return getPrimaryAccountId();
    }

    public final boolean isOverdraftLoaded() {
        return overdraftEligibility != null;
    }

    /**
     * Eligible means the response qualifies the account for an overdraft tier.
     */
    public final boolean isOverdraftEligible() {
        // A null QualifiedTier counts as not eligible, as does NoTier.
        return overdraftEligibility != null && overdraftEligibility.QualifiedTier != null
                && overdraftEligibility.QualifiedTier != OverdraftTierEnum.NoTier;
    }

    /**
     * Opted in but not yet given a tier.
     */
    public final boolean isOverdraftEligibilityInProgress() {
        // Compared with Boolean.TRUE, so a null OptinStatus counts as not opted in.
        return overdraftEligibility != null && Boolean.TRUE.equals(overdraftEligibility.OptinStatus)
                && overdraftEligibility.CurrentTier == OverdraftTierEnum.NoTier;
    }

    /**
     * BalanceNegative when the prepaid available balance is below zero; null for any other reason.
     */
    public final OverdraftIneligibleReasonCodeEnum getOverdraftEligibleCodeEnum() {
        AccountFields prepaidAccount = getPrepaidAccount2();
        if (prepaidAccount != null && prepaidAccount.getAvailableBalance() != null
                && prepaidAccount.getAvailableBalance().compareTo(new BigDecimal(0)) < 0) {
            return OverdraftIneligibleReasonCodeEnum.BalanceNegative;
        }
        return null;
    }

    // Other names callers use for the members above.
    public final AccountFields getPrepaidAccount() {
        return getPrepaidAccount2();
    }

    public final AccountFields getAccountFields() {
        return getPrepaidAccount2();
    }

    public final AccountFields getVaultAccount() {
        return getSavingsAccount();
    }

    public final AccountDataManager getAccountDataManager() {
        return getPrepaidAccountDataManager();
    }

    public final AccountFields getPrepaidAccountFields() {
        return getPrepaidAccount2();
    }

    public final String getAccountId() {
        return getPrepaidAccountId();
    }

    public final void clear() {
        clearUserData(false);
    }

    public final boolean getFeatureFlag(String featureName, boolean defaultAllowed) {
        return isFeatureAllowed(featureName, defaultAllowed);
    }

    /**
     * Returns the same as hasFeatureRestriction, since both map to hasAllowCondition.
     */
    public final boolean hasFeatureAccess(String identifier) {
        return hasAllowCondition(identifier);
    }

    public final boolean hasFeatureRestriction(String identifier) {
        return hasAllowCondition(identifier);
    }

    public final boolean isFeatureAvailable(String feature) {
        return isFeatureEnabled(feature);
    }

    public final boolean hasFeature(String feature) {
        return isFeatureEnabled(feature);
    }

    public final boolean getBooleanSetting(String feature) {
        return isFeatureEnabled(feature);
    }

    public final boolean canManageCard() {
        return isManageCardOptionVisible();
    }

    public final boolean isSummaryExpired() {
        return isSummaryStale();
    }

    public static boolean isOutsideWindow(String startMillis, String endMillis) {
        return isOutsideTimeRange(startMillis, endMillis);
    }

    public final boolean hasBackupCash() {
        return hasNegativeBalance();
    }

    public final boolean needsUberEnrollment() {
        return shouldShowUberPrompt();
    }

    public final void expireCachedData() {
        expireRewardInfo();
    }

    public final void prepareRequest() {
        expireRewardInfo();
    }

    /**
     * Reloads only the fee waivers.
     */
    public final void requestRefresh(ILptServiceListener listener) {
        loadFeeWaiver(listener);
    }

    public static void updateBrazeUser() {
        syncBrazeUser();
    }

    /**
     * Always asks for push opt-in.
     */
    public final void updatePushRegistration(NetworkCallbackListener listener) {
        updateBrazePushSubscription(Boolean.TRUE, listener);
    }

    public final void postResult(ILptServiceListener listener, int responseCode, Object object) {
        notifyListener(listener, responseCode, object);
    }

    /**
     * Replaces the stored questions with the given ones.
     */
    public final void setSecurityQuestions(GDArray<SecurityChallengeFields> challenges) {
        securityQuestions = new GDArray<SecurityQuestionFields>();
        addSecurityQuestions(challenges);
    }


    /**
     * Deletes regular files whose names match the filter from the top level of the app's private
     * files directory. Directories are skipped, and a null listing, which File.list gives when the
     * directory can't be read, deletes nothing.
     */
    public static void deleteFilesMatching(ExtensionNameFilter filter) {
        // Get an instance of the Application context
        Context application = CoreServices.instance.application;

        // Create a file pointer to the top level of the files directory
        File filesDir = application.getFilesDir();

        // Get an array of file names matching the desired extension
        String[] fileNames = filesDir.list(filter);
        if (fileNames != null) {
            // Iterate through each file name
            for (String file : fileNames) {
                if (file != null) {
                    // Create a file pointer and, if it points to a file, delete it
                    File tempFile = new File(filesDir, file);
                    if (tempFile.isFile()) {
                        application.deleteFile(file);
                    }
                }
            }
        }
    }
}
