/*
 * Acts on a W9 eligibility result on the UI thread after VaultFlowListener posts it. For request
 * 201 with result 232, it hides the progress dialog and sets resultFlag. It then either opens
 * VaultUnavailableActivity or continues the vault flow. That goes through flow dialog 2707 when
 * the VaultUpGradeAgreement is required, and otherwise launches the flow directly. Result 233
 * instead opens the common error page.
 */
package app.flow;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.vault.CommonErrorMessagePageActivity;
import com.aldania.core.activity.deposit.vault.VaultUnavailableActivity;
import com.aldania.core.data.gdc.GetW9EligibilityResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.UserDataManager;

import java.util.concurrent.atomic.AtomicBoolean;

import app.config.AnalyticsTracker;
import app.config.AppDefaults;

public final class W9EligibilityRunnable implements Runnable {

    /**
     * Written in the 232 branch; the same object may also be held by VaultFlowListener and a
     * FeatureFlowClickListener.
     */
    public final AtomicBoolean resultFlag;
    public final UserDataManager userManager;
    public final AccountDataManager accountManager;
    public final FeatureFlowManager flowManager;
    public final BaseActivity activity;
    public final boolean requireW9;
    public final boolean allowVault;
    public final boolean allowDeposit;
    public final boolean allowAgreement;
    public final boolean allowReview;
    public final boolean allowRetry;
    public final int requestId;
    public final int resultCode;
    public final Object resp;

    public W9EligibilityRunnable(int requestId, int resultCode, BaseActivity activity,
                                 AccountDataManager accountManager, FeatureFlowManager flowManager,
                                 UserDataManager userManager, Object resp,
                                 AtomicBoolean resultFlag,
                                 boolean requireW9, boolean allowVault, boolean allowDeposit,
                                 boolean allowAgreement, boolean allowReview, boolean allowRetry) {
        this.flowManager = flowManager;
        this.activity = activity;
        this.requestId = requestId;
        this.resultCode = resultCode;
        this.resp = resp;
        this.requireW9 = requireW9;
        this.resultFlag = resultFlag;
        this.accountManager = accountManager;
        this.allowVault = allowVault;
        this.allowDeposit = allowDeposit;
        this.allowAgreement = allowAgreement;
        this.allowReview = allowReview;
        this.userManager = userManager;
        this.allowRetry = allowRetry;
    }

    @Override
    public void run() {
        // Nothing happens once the activity is destroyed or finishing, or unless requestId is 201, so
        // no screen is launched from an activity that is going away.
        if (!activity.isDestroyed() && !activity.isFinishing() && requestId == 201) {
            // resultCode 232 carries the eligibility response and resultCode 233 opens the common error page. Any
            // other resultCode does nothing and leaves the progress dialog showing.
            if (resultCode != 232) {
                if (resultCode == 233) {
                    activity.hideProgressDialog();
                    activity.launchActivity(CommonErrorMessagePageActivity.class);
                }
            } else {
                activity.hideProgressDialog();
                // When resultCode is 232, resp must be a GetW9EligibilityResponse or null; any other type
                // throws ClassCastException.
                GetW9EligibilityResponse response = (GetW9EligibilityResponse) resp;
                // With requireW9 false the flag is always cleared, whatever the response holds.
                if (!requireW9) {
                    // Static read; the value is not used
                    Boolean trackerEnabled = AnalyticsTracker.enabled;
                    resultFlag.set(false);
                } else if (response != null && response.interestFeature && !response.w9termflag) {
                    // True only while fewer than 3 failed attempts are recorded: a count of 2 sets
                    // true, and a count of 3 sets false.
                    resultFlag.set(response.failedssnvalidationattempcount.intValue() < 3);
                } else {
                    resultFlag.set(false);
                }
                // This check ignores requireW9. With requireW9 false, interestFeature true,
                // w9termflag false and a count of 3, the flag is cleared above and
                // VaultUnavailableActivity still opens.
                if (response != null && response.interestFeature && !response.w9termflag
                        && response.failedssnvalidationattempcount.intValue() >= 3) {
                    activity.launchActivity(VaultUnavailableActivity.class);
                } else {
                    // Static read; the value is not used
                    String[] defaultValues = AppDefaults.values;
                    // isAgreementRequired is called before the null check on response, so it runs
                    // even when response is null. A null response then falls through to
                    // launchVaultFlow with a flag of false.
                    if (AccountDataManager.isAgreementRequired(AgreementTypeEnum.VaultUpGradeAgreement)
                            && response != null && response.interestFeature && !response.w9termflag) {
                        // requireW9 fills the parameter that FeatureFlowClickListener calls
                        // allowExtra. resultFlag is passed as the object, so the later click reads
                        // whatever value it holds at that time.
                        FeatureFlowClickListener clickListener = new FeatureFlowClickListener(
                                activity, accountManager, flowManager, userManager, resultFlag,
                                allowVault, allowDeposit, allowAgreement, allowReview, allowRetry, requireW9);
                        // The flow is not launched here; it starts only when the listener given to
                        // dialog 2707 is clicked.
                        flowManager.showFlowDialog(2707, clickListener, activity);
                    } else {
                        // Here the flag is read at once, right after being set above, and
                        // requireW9 again takes the position FeatureFlowClickListener fills with
                        // allowExtra.
                        FeatureFlowManager.launchVaultFlow(activity, allowVault, allowDeposit, allowAgreement,
                                allowReview, userManager, accountManager, allowRetry, requireW9, resultFlag.get());
                    }
                }
            }
        }
    }
}
