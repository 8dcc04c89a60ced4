package app.json;

import android.content.Intent;

import com.aldania.core.activity.utils.SpannableStringUtil;
import com.aldania.core.flow.IntentWrapper;

import java.util.ArrayList;
<<<<<<< ours
||||||| base
import java.util.concurrent.CountDownLatch;

import i4.e_2;
import i4.i_2;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.i1_2;

import n4.a_2;
import n4.c_2;
import n4.d_2;
=======
import java.util.concurrent.CountDownLatch;

import i4.e_2;
import i4.i_2;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Job;

import n4.a_2;
import n4.c_2;
import n4.d_2;
>>>>>>> theirs

/**
 * Shared callback implementation; {@code type} selects the behaviour where one interface
 * method serves several callbacks. Left here are the two the app creates: type 20, the eSign
 * screen's link listener (LinkClickSpan reads its target), and type 21, the eCash flow's intent
 * wrapper. The others were library and chat-SDK callbacks merged into this class; those set their
 * own.
 */
public final class MultiCallbackHandler implements SpannableStringUtil.SpannableClickListener, IntentWrapper {
    /**
     * Most interface methods ignore type and cast target directly, so only the type-switched
     * methods accept several target classes; the rest assume one fixed target class.
     */
    public final int type;
    public final Object target;

    /**
     * Each target must be paired with the interface it will be called through; nothing checks this
     * until a callback casts target.
     */
    public MultiCallbackHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * The ArrayList cast resolves to the Serializable putExtra overload, so the list elements must
     * be serializable when the intent is parceled.
     */
    public final void configureIntent(Intent intent) {
        intent.putExtra("intent_extra_ecash_retailer_list", (ArrayList) target);
    }
<<<<<<< ours
||||||| base

    public final void b() {
        BaseFeedCardView.b((BaseFeedCardView) target);
    }

    /**
     * Ignores type; target must be an i1_2.
     */
    public final void cancel() {
        Messages.UnsentMessageImpl.a((i1_2) target);
    }

    public final void onRemoteConfigUpdateFinished(AFd1aSDK sdk) {
        AFb1zSDK.a((AFb1zSDK) target, sdk);
    }

    /**
     * Type 9 routes to InAppMessageStreamManager; every other type, not one specific value, falls
     * through to RemoteConfigManager.
     */
    public final void onFailure(Exception exc) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 9:
                InAppMessageStreamManager.t((i_2) target, exc);
                return;
            default:
                RemoteConfigManager.b((RemoteConfigManager) target, exc);
                return;
        }
    }

    public final void run() {
        DisplayCallbacksImpl.e((DisplayCallbacksImpl) target);
    }

    public final Object execute() {
        return WorkInitializer.a((WorkInitializer) target);
    }

    public final void onEventTrigger(String str) {
        ProgrammaticContextualTriggerFlowableModule.b((e_2) target, str);
    }

    /**
     * Of the two then overloads this one takes the success value; it is cast to Void, so any
     * non-null value throws ClassCastException.
     */
    public final Task then(Object obj) {
        return FirebaseRemoteConfig.f((FirebaseRemoteConfig) target, (Void) obj);
    }

    /**
     * Types 5 and 6 expect a TaskCompletionSource and a CountDownLatch target; any other type
     * treats target as a Task.
     */
    public final Object then(Task task) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 5:
                return Utils.d((TaskCompletionSource) target, task);
            case 6:
                return Utils.c((CountDownLatch) target, task);
            default:
                return FirebaseRemoteConfig.h((Task) target, task);
        }
    }

    public final boolean test(Object obj) {
        return CampaignCacheClient.c((CampaignCacheClient) target, (FetchEligibleCampaignsResponse) obj);
    }

    public final void notifyChanged(Object obj) {
        AgentConnectionService.handleEndConversationResponse((IGenericCallback) target, (ConversationResponse) obj);
    }

    public final void onComplete(Task task) {
        m1_2.b((m1_2) target, task);
    }

    public final Object apply(Object obj) {
        return RateLimiterClient.g((RateLimiterClient) target, (RateLimitProto.RateLimit) obj);
    }

    public final void onActivityResult(Object obj) {
        int type = this.type;
        Object target = this.target;
        // Type 16 handles the photo result; any other type is read as the custom-card image
        // result.
        switch (type) {
            case 16:
                BaseChatFragment.onTakePhotoResult((BaseChatFragment) target, (ActivityResult) obj);
                return;
            default:
                ActivityResult activityResult = (ActivityResult) obj;
                int requestCode = CustomCardOptionActivity.defaultRequestCode;
                CustomCardOptionActivity customCardOptionActivity = (CustomCardOptionActivity) target;
                // getClass() makes a null target fail here with NullPointerException before the
                // result is inspected.
                customCardOptionActivity.getClass();
                // -1 is Activity.RESULT_OK; cancelled or other results return without calling the
                // activity.
                if (activityResult.getResultCode() == -1) {
                    customCardOptionActivity.handleImageResult(11, activityResult.getData());
                    return;
                }
                return;
        }
    }

    public final void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) target, provider);
    }
=======

    public final void b() {
        BaseFeedCardView.b((BaseFeedCardView) target);
    }

    /**
     * Ignores type; target must be a Job.
     */
    public final void cancel() {
        Messages.UnsentMessageImpl.a((Job) target);
    }

    public final void onRemoteConfigUpdateFinished(AFd1aSDK sdk) {
        AFb1zSDK.a((AFb1zSDK) target, sdk);
    }

    /**
     * Type 9 routes to InAppMessageStreamManager; every other type, not one specific value, falls
     * through to RemoteConfigManager.
     */
    public final void onFailure(Exception exc) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 9:
                InAppMessageStreamManager.t((i_2) target, exc);
                return;
            default:
                RemoteConfigManager.b((RemoteConfigManager) target, exc);
                return;
        }
    }

    public final void run() {
        DisplayCallbacksImpl.e((DisplayCallbacksImpl) target);
    }

    public final Object execute() {
        return WorkInitializer.a((WorkInitializer) target);
    }

    public final void onEventTrigger(String str) {
        ProgrammaticContextualTriggerFlowableModule.b((e_2) target, str);
    }

    /**
     * Of the two then overloads this one takes the success value; it is cast to Void, so any
     * non-null value throws ClassCastException.
     */
    public final Task then(Object obj) {
        return FirebaseRemoteConfig.f((FirebaseRemoteConfig) target, (Void) obj);
    }

    /**
     * Types 5 and 6 expect a TaskCompletionSource and a CountDownLatch target; any other type
     * treats target as a Task.
     */
    public final Object then(Task task) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 5:
                return Utils.d((TaskCompletionSource) target, task);
            case 6:
                return Utils.c((CountDownLatch) target, task);
            default:
                return FirebaseRemoteConfig.h((Task) target, task);
        }
    }

    public final boolean test(Object obj) {
        return CampaignCacheClient.c((CampaignCacheClient) target, (FetchEligibleCampaignsResponse) obj);
    }

    public final void notifyChanged(Object obj) {
        AgentConnectionService.handleEndConversationResponse((IGenericCallback) target, (ConversationResponse) obj);
    }

    public final void onComplete(Task task) {
        m1_2.b((m1_2) target, task);
    }

    public final Object apply(Object obj) {
        return RateLimiterClient.g((RateLimiterClient) target, (RateLimitProto.RateLimit) obj);
    }

    public final void onActivityResult(Object obj) {
        int type = this.type;
        Object target = this.target;
        // Type 16 handles the photo result; any other type is read as the custom-card image
        // result.
        switch (type) {
            case 16:
                BaseChatFragment.onTakePhotoResult((BaseChatFragment) target, (ActivityResult) obj);
                return;
            default:
                ActivityResult activityResult = (ActivityResult) obj;
                int requestCode = CustomCardOptionActivity.defaultRequestCode;
                CustomCardOptionActivity customCardOptionActivity = (CustomCardOptionActivity) target;
                // getClass() makes a null target fail here with NullPointerException before the
                // result is inspected.
                customCardOptionActivity.getClass();
                // -1 is Activity.RESULT_OK; cancelled or other results return without calling the
                // activity.
                if (activityResult.getResultCode() == -1) {
                    customCardOptionActivity.handleImageResult(11, activityResult.getData());
                    return;
                }
                return;
        }
    }

    public final void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) target, provider);
    }
>>>>>>> theirs
}
