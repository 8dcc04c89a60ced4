/*
 * Receives a service result for the vault flow and hands it to the UI thread. Each call builds a
 * new W9EligibilityRunnable that carries the result together with every option and manager given
 * at construction. It posts that runnable with the activity's runOnUiThread. The shared resultFlag
 * is the same object the runnable later writes, so every holder of it sees that outcome.
 */
package app.flow;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.UserDataManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VaultFlowListener implements ILptServiceListener {

    /**
     * Not read here; it is passed by reference, so the runnable's set calls reach every holder of
     * this AtomicBoolean.
     */
    public final AtomicBoolean resultFlag;
    public final UserDataManager userManager;
    public final AccountDataManager accountManager;
    public final FeatureFlowManager flowManager;
    public final BaseActivity activity;
    /**
     * Goes to the runnable, which puts it in the position that FeatureFlowClickListener fills with
     * allowExtra, both for that listener and for launchVaultFlow.
     */
    public final boolean requireW9;
    public final boolean allowVault;
    public final boolean allowDeposit;
    public final boolean allowAgreement;
    public final boolean allowReview;
    public final boolean allowRetry;

    public VaultFlowListener(BaseActivity activity, AccountDataManager accountManager,
                             FeatureFlowManager flowManager, UserDataManager userManager,
                             AtomicBoolean resultFlag,
                             boolean requireW9, boolean allowVault, boolean allowDeposit,
                             boolean allowAgreement, boolean allowReview, boolean allowRetry) {
        this.flowManager = flowManager;
        this.activity = activity;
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

    /**
     * The response moves to the UI thread because the runnable hides dialogs and launches
     * activities. runOnUiThread runs it at once when already on that thread. requestId, resultCode and resp
     * pass through unchanged.
     */
    @Override
    public void onServiceResult(int requestId, int resultCode, Object resp) {
        // Options are passed in the order the runnable's constructor declares, which matches this
        // constructor from requireW9 to allowRetry.
        W9EligibilityRunnable runnable = new W9EligibilityRunnable(
                requestId, resultCode, activity, accountManager, flowManager,
                userManager, resp, resultFlag,
                requireW9, allowVault, allowDeposit, allowAgreement, allowReview, allowRetry);
        activity.runOnUiThread(runnable);
    }
}
