/*
 * Runs the data loads needed after login and has no UI of its own. On creation it registers as a
 * listener with the user data and gateway managers, starts a summary load, a profile load and two
 * gateway checks, and sets a countdown of five. Each result is posted to the UI thread, where some
 * are copied into the shared UserDataManager and counted by completeRequest. When the count
 * reaches zero, the progress dialog is hidden and finishCallback.onSuccess runs. Failure statuses
 * go through finishWithFailure instead, and onDestroy unregisters from every manager the fragment
 * joined.
 */
package com.aldania.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.CheckIsDAAUserResponse;
import com.aldania.core.data.gdc.CheckIsTSYSAccountResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.UpgradeCapabilityResponse;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.ActivityRoutingManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.MetricsFirebase;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.account.CheckIsDAAUserPacket;
import com.aldania.core.network.gateway.account.CheckIsTSYSAccountPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import config.AppDefaults;

public class GetPostLoginDataFragment extends BaseFragment
        implements ILptServiceListener
{
    public static final int placeholderCode = 0;
    public UserDataManager userDataManager;
    public GatewayAPIManager gatewayApiManager;
    /**
     * Outstanding completions still expected; set to 5 in onCreate and lowered only by
     * completeRequest.
     */
    public int pendingRequests;
    /**
     * Receives the single success or failure outcome; may be null, in which case outcomes are
     * dropped after the dialog is hidden.
     */
    public onFinishCallback finishCallback;
    /**
     * Message resource passed to the blocking-issue handler when request 10 fails with status 1.
     */
    public int errorResId;
    /**
     * Message resource used instead of errorResId when request 10 fails with status 49.
     */
    public int fallbackErrorResId;

    public interface onFinishCallback
    {
        void onFailure(int code);

        void onSuccess();
    }

    /**
     * Static so the anonymous Runnable can report failure for a given fragment: it hides the
     * progress dialog if the fragment is still attached, then hands the code to the callback. It
     * does not touch pendingRequests.
     */
    public static void finishWithFailure(GetPostLoginDataFragment fragment, int errorCode)
    {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        if (activity != null)
        {
            activity.hideProgressDialog();
        }
        if (fragment.finishCallback != null)
        {
            fragment.finishCallback.onFailure(errorCode);
        }
    }

    // Counts down the outstanding requests and reports success once all have answered.
    public final synchronized void completeRequest()
    {
        pendingRequests--;
        if (pendingRequests <= 0)
        {
            // Clamped so that extra calls never drive the count negative; with five outstanding,
            // the fifth call takes it from 1 to 0 and fires onSuccess.
            pendingRequests = 0;
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null)
            {
                activity.hideProgressDialog();
            }
            if (this.finishCallback != null)
            {
                this.finishCallback.onSuccess();
            }
        }
    }

    @Override
    public final void onServiceResult(final int requestId, final int statusCode,
                                        final Object data) {
        // A result that arrives while the fragment is detached is dropped without counting down or
        // failing.
        if ((BaseActivity) getActivity() == null || !isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                GetPostLoginDataFragment fragment = GetPostLoginDataFragment.this;
                if (requestId == 10) {
                    switch (statusCode) {
                        // The summary success takes two slots of the countdown: one here, and one
                        // either immediately below or later once agreements are loaded.
                        case 0:
                            fragment.completeRequest();
                            Pair<Boolean, AccountDataManager> pair;
                            // The pair's first value decides whether agreements are loaded; a
                            // restricted status, or a null account manager, skips the load.
                            if (ActivityRoutingManager.hasRestrictedStatus(fragment.userDataManager)) {
                                pair = new Pair<>(Boolean.FALSE, null);
                            } else {
                                AccountDataManager accountDataManager =
                                        fragment.userDataManager.getAccountDataManager();
                                pair = new Pair<>(accountDataManager != null, accountDataManager);
                            }
                            if (pair.first) {
                                // Registering as a listener before calling loadAgreements lets
                                // that manager's results reach onServiceResult as well.
                                pair.second.addListener(fragment);
                                pair.second.loadAgreements(fragment);
                            } else {
                                // Nothing more to load, so the second slot reserved for agreements
                                // is released at once.
                                fragment.completeRequest();
                            }
                            break;
                        case 1:
                            GdcResponse gdcResponse = (GdcResponse)data;
                            // The failure code comes from the response before the blocking-issue
                            // message is shown with errorResId.
                            finishWithFailure(fragment, GdcResponse.getCode(gdcResponse));
                            LptNetworkErrorMessage.handleBlockingIssue(fragment.getActivity(),
                                    gdcResponse, fragment.errorResId);
                            break;
                        case 48:
                            fragment.completeRequest();
                            break;
                        case 49:
                            GdcResponse failureResponse = (GdcResponse)data;
                            finishWithFailure(fragment, GdcResponse.getCode(failureResponse));
                            LptNetworkErrorMessage.handleBlockingIssue(fragment.getActivity(),
                                    failureResponse, fragment.fallbackErrorResId);
                            break;
                        default:
                            // Any status not listed for request 10 reports failure with a fixed
                            // code.
                            finishWithFailure(fragment, 99999999);
                    }
                } else if (requestId == 201) {
                    switch (statusCode) {
                        case 216:
                            CheckIsDAAUserResponse daaUserResponse =
                                    (CheckIsDAAUserResponse) data;
                            UserDataManager manager = fragment.userDataManager;
                            // Response fields are copied onto the shared manager as they stand, so
                            // later readers of these fields see this check's answer.
                            manager.isDevicesAuthorized = daaUserResponse.isdaauser;
                            manager.pendingPhoneNumber = daaUserResponse.productkey;
                            manager.pendingEmail = daaUserResponse.membershipgroup;
                            MetricsFirebase metricsFirebase = MetricsFirebase.getInstance();
                            String productKey = daaUserResponse.productkey;
                            String userId = CoreServices.getUserDataManager().getPrimaryAccountId();
                            boolean userIdEmpty = LptUtil.isNullOrEmpty(userId);
                            FirebaseAnalytics firebaseAnalytics = metricsFirebase.firebaseAnalytics;
                            // The analytics user id is set only when a primary account id exists,
                            // but the card-partner property is set from productkey every time.
                            if (!userIdEmpty) {
                                firebaseAnalytics.setUserId(userId);
                                firebaseAnalytics.setUserProperty("gd_userId", userId);
                            }
                            firebaseAnalytics.setUserProperty("gd_cardPartner", productKey);
                            break;
                        case 220:
                            UpgradeCapabilityResponse upgradeCapability =
                                    (UpgradeCapabilityResponse) data;
                            fragment.userDataManager.upgradeCapability = upgradeCapability;
                            break;
                        case 228:
                            CheckIsTSYSAccountResponse isTsysResponse =
                                    (CheckIsTSYSAccountResponse) data;
                            fragment.userDataManager.isTsysAccount = isTsysResponse.IsTsys;
                            break;
                    }
                    // Every status of request 201 counts as one completion, including 217 and 229,
                    // which the switch above does not list. A failed DAA or TSYS check therefore
                    // never blocks success.
                    fragment.completeRequest();
                } else if (requestId == 40) {
                    // For request 40, only 111 and 112 count down. Any other status neither
                    // completes nor fails, so the countdown stays above zero.
                    switch (statusCode) {
                        case 111:
                        case 112:
                            fragment.completeRequest();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);
        gatewayApiManager = GatewayAPIManager.getInstance();
        gatewayApiManager.addListener(this);
        // Must equal the number of completeRequest calls the started loads will produce. Two come
        // from the summary path and one from each 201 answer.
        pendingRequests = 5;
        Boolean summaryEnabled = AppDefaults.oldSummaryCallEnabled;
        userDataManager.loadSummary(this, null, SummaryType.Full);
        userDataManager.loadUserProfile(this);
        // 216 and 228 are the statuses handled under request 201 above; their paired codes fall
        // through to the shared countdown.
        gatewayApiManager.sendPacket(this, new CheckIsDAAUserPacket(), 216, 217);
        gatewayApiManager.sendPacket(this, new CheckIsTSYSAccountPacket(), 228, 229);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering keeps results that arrive after destruction from reaching this fragment.
        userDataManager.removeListener(this);
        gatewayApiManager.removeListener(this);
        // The field, not getAccountDataManager(), which throws when no account is loaded.
        AccountDataManager accountDataManager = userDataManager.prepaidAccountManager;
        if (accountDataManager != null) {
            accountDataManager.removeListener(this);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A null view keeps the fragment headless; it exists only to receive service results.
        return null;
    }
}
